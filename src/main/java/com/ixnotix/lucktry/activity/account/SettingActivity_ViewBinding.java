/*
 * Wires SettingActivity's five annotated view fields and its single onClick handler to the layout.
 * The constructor resolves each required view by id, assigns the fields, and installs one
 * forwarding click listener on each of the five clickable rows and buttons, keeping a reference to
 * each. unbind reverses this: it nulls the target's fields, detaches and forgets every listener,
 * and refuses to run a second time.
 */
package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View viewBack;

  private View viewDownloadTips;

  private View viewAcceptNewMsg;

  private View viewDeleteApk;

  private View viewClean;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, which only holds the layout once
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field in its message, when the id is missing or the view is
    // not the declared type, so a mismatched layout fails as soon as binding starts.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.settingCbDownloadTips = Utils.findRequiredViewAsType(source, R.id.setting_cb_download_tips, "field 'settingCbDownloadTips'", CheckBox.class);
    target.settingCbAcceptNewMsg = Utils.findRequiredViewAsType(source, R.id.setting_cb_accept_newMsg, "field 'settingCbAcceptNewMsg'", CheckBox.class);
    target.settingCbDeleteApk = Utils.findRequiredViewAsType(source, R.id.setting_cb_delete_apk, "field 'settingCbDeleteApk'", CheckBox.class);
    target.settingCleanSize = Utils.findRequiredViewAsType(source, R.id.setting_clean_size, "field 'settingCleanSize'", TextView.class);
    // The view is kept in its own field because the local variable is reused for the next lookup
    // and unbind needs every clicked view.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewBack = view;
    // The debouncing listener drops clicks that arrive before its posted re-enable runs, so one
    // fast double tap on a row does not toggle it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every row forwards to the same onClick, which branches on the clicked view's id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl_download_tips, "method 'onClick'");
    viewDownloadTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl_accept_newMsg, "method 'onClick'");
    viewAcceptNewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_rl_delete_apk, "method 'onClick'");
    viewDeleteApk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_ll_clean, "method 'onClick'");
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.settingCbDownloadTips = null;
    target.settingCbAcceptNewMsg = null;
    target.settingCbDeleteApk = null;
    target.settingCleanSize = null;

    // The listeners hold the final target from the constructor, so each is removed to drop the
    // views' reference to the activity; the view fields are then nulled as well.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDownloadTips.setOnClickListener(null);
    viewDownloadTips = null;
    viewAcceptNewMsg.setOnClickListener(null);
    viewAcceptNewMsg = null;
    viewDeleteApk.setOnClickListener(null);
    viewDeleteApk = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
  }
}
