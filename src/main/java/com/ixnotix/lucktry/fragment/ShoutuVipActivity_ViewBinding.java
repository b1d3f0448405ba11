/*
 * Binds ShoutuVipActivity's title text and two click targets through ButterKnife, routing both
 * clicks to the activity's OnClick, which tells them apart by id. unbind clears the field and both
 * listeners and throws if called a second time.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ShoutuVipActivity_ViewBinding implements Unbinder {
  private ShoutuVipActivity target;

  private View viewConnVip;
  private View viewBack;

  @UiThread
  public ShoutuVipActivity_ViewBinding(ShoutuVipActivity target) {
    // With no source given, lookups start from the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShoutuVipActivity_ViewBinding(final ShoutuVipActivity target, View source) {
    this.target = target;

    View view;
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shoutu_btn_connVIP, "method 'OnClick'");
    viewConnVip = view;
    // Debouncing drops a click that arrives while an earlier bound click is still being
    // dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoutuVipActivity target = this.target;
    // Guards against a second unbind, which would otherwise touch views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;

    viewConnVip.setOnClickListener(null);
    viewConnVip = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
