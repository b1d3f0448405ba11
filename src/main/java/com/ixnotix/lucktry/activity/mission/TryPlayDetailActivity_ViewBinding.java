/*
 * Connects TryPlayDetailActivity to its layout for ButterKnife: the constructor looks up each view
 * by id in the source view, stores it in the matching field of the activity, and sends clicks on
 * the try-play, install and back views to the activity's onClick through
 * DebouncingOnClickListener. The three clickable views are also kept here so unbind can detach
 * their listeners after clearing the activity's fields.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class TryPlayDetailActivity_ViewBinding implements Unbinder {
  private TryPlayDetailActivity target;

  private View viewTryPlay;

  private View viewInstall;

  private View viewBack;

  @UiThread
  public TryPlayDetailActivity_ViewBinding(TryPlayDetailActivity target) {
    // With no source given, views are looked up in the window's decor view, which holds the whole
    // layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TryPlayDetailActivity_ViewBinding(final TryPlayDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.tryPlayDetailTvMsg = Utils.findRequiredViewAsType(source, R.id.try_play_detail_tv_msg, "field 'tryPlayDetailTvMsg'", TextView.class);
    target.tryPlayDetailAppIcon = Utils.findRequiredViewAsType(source, R.id.try_play_detail_appIcon, "field 'tryPlayDetailAppIcon'", ImageView.class);
    target.tryPlayDetailTvAppName = Utils.findRequiredViewAsType(source, R.id.try_play_detail_tv_appName, "field 'tryPlayDetailTvAppName'", TextView.class);
    target.tryPlayDetailTvCost = Utils.findRequiredViewAsType(source, R.id.try_play_detail_tv_cost, "field 'tryPlayDetailTvCost'", TextView.class);
    target.tryPlayDetailTvContent = Utils.findRequiredViewAsType(source, R.id.try_play_detail_tv_content, "field 'tryPlayDetailTvContent'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.try_play_detail_pb, "field 'progressBar'", ProgressBar.class);
    target.tryPlayDetailTvPb = Utils.findRequiredViewAsType(source, R.id.try_play_detail_tv_pb, "field 'tryPlayDetailTvPb'", TextView.class);
    // These views need both a field and a listener, so the plain View is looked up first and then
    // cast separately for the field.
    view = Utils.findRequiredView(source, R.id.try_play_detail_btn_tryPlay, "field 'tryPlayDetailBtnTryPlay' and method 'onClick'");
    target.tryPlayDetailBtnTryPlay = Utils.castView(view, R.id.try_play_detail_btn_tryPlay, "field 'tryPlayDetailBtnTryPlay'", Button.class);
    viewTryPlay = view;
    // ButterKnife's debouncing listener drops a second click that arrives before the first has
    // been handled, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.try_play_detail_btn_install, "field 'tryPlayDetailBtnInstall' and method 'onClick'");
    target.tryPlayDetailBtnInstall = Utils.castView(view, R.id.try_play_detail_btn_install, "field 'tryPlayDetailBtnInstall'", Button.class);
    viewInstall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ll_taskHelp = Utils.findRequiredViewAsType(source, R.id.try_play_detail_ll_help, "field 'll_taskHelp'", LinearLayout.class);
    // The back view has no field in the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TryPlayDetailActivity target = this.target;
    // A null target means unbind has already run, so a second call throws instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.tryPlayDetailTvMsg = null;
    target.tryPlayDetailAppIcon = null;
    target.tryPlayDetailTvAppName = null;
    target.tryPlayDetailTvCost = null;
    target.tryPlayDetailTvContent = null;
    target.progressBar = null;
    target.tryPlayDetailTvPb = null;
    target.tryPlayDetailBtnTryPlay = null;
    target.tryPlayDetailBtnInstall = null;
    target.ll_taskHelp = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous classes.
    viewTryPlay.setOnClickListener(null);
    viewTryPlay = null;
    viewInstall.setOnClickListener(null);
    viewInstall = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
