/*
 * Connects OnlineServiceActivity's annotated fields and its onClick handler to views in its
 * layout. The constructor looks up each required view by id, fills the three view fields, and
 * gives each of the three clickable views a listener that forwards to target.onClick. It keeps
 * those clickable views so unbind can detach their listeners. unbind clears everything and can run
 * only once; a second call throws.
 */
package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class OnlineServiceActivity_ViewBinding implements Unbinder {
  private OnlineServiceActivity target;

  private View viewBack;

  private View viewQq;

  private View viewWx;

  @UiThread
  public OnlineServiceActivity_ViewBinding(OnlineServiceActivity target) {
    // Searches the whole window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnlineServiceActivity_ViewBinding(final OnlineServiceActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's lookup throws with the quoted field description if the id is absent or the
    // view has another type, so a layout change fails at bind time rather than later.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.olserviceIvMm = Utils.findRequiredViewAsType(source, R.id.olservice_iv_mm, "field 'olserviceIvMm'", ImageView.class);
    target.olserviceTvWxNum = Utils.findRequiredViewAsType(source, R.id.olservice_tv_wxNum, "field 'olserviceTvWxNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewBack = view;
    // ButterKnife's debouncing listener ignores further clicks until a posted re-enable has run on
    // the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three listeners call the same method, which tells them apart by the clicked view's
        // id.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.olservice_btn_qq, "method 'onClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.olservice_btn_wx, "method 'onClick'");
    viewWx = view;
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
    OnlineServiceActivity target = this.target;
    // target is cleared just below, so this guard makes a repeated unbind fail instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.olserviceIvMm = null;
    target.olserviceTvWxNum = null;

    // The anonymous listeners capture target, so removing them keeps the views from holding on to
    // the activity after unbinding.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
  }
}
