/*
 * Connects ShouTuListActivity's title text and two tab text views to the layout, routes clicks on
 * both tabs and the back area to target.onClick, and reverses this on unbind. Each required view
 * is looked up once by id, cast where it backs a field, and kept so unbind can detach its
 * listener. Clicks pass through a debouncing listener before they reach onClick.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ShouTuListActivity_ViewBinding implements Unbinder {
  private ShouTuListActivity target;

  private View viewShoutuListTvTudi;
  private View viewShoutuListTvTusun;
  private View viewTitleLlBack;

  @UiThread
  public ShouTuListActivity_ViewBinding(ShouTuListActivity target) {
    // Binds against the window's decor view, so setContentView must come before this, as in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShouTuListActivity_ViewBinding(final ShouTuListActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    // Each tab is both a field and a click source, so the view found here is cast for the field
    // and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.shoutu_list_tv_tudi, "field 'shoutuListTvTudi' and method 'onClick'");
    target.shoutuListTvTudi = Utils.castView(view, R.id.shoutu_list_tv_tudi, "field 'shoutuListTvTudi'", TextView.class);
    viewShoutuListTvTudi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_list_tv_tusun, "field 'shoutuListTvTusun' and method 'onClick'");
    target.shoutuListTvTusun = Utils.castView(view, R.id.shoutu_list_tv_tusun, "field 'shoutuListTvTusun'", TextView.class);
    viewShoutuListTvTusun = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back area only gets a listener; no field in the activity holds it.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleLlBack = view;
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
    ShouTuListActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.shoutuListTvTudi = null;
    target.shoutuListTvTusun = null;

    viewShoutuListTvTudi.setOnClickListener(null);
    viewShoutuListTvTudi = null;
    viewShoutuListTvTusun.setOnClickListener(null);
    viewShoutuListTvTusun = null;
    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
  }
}
