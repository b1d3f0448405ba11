/*
 * Binds BigCourtNewbieActivity's views from a root view into its fields and sends clicks on the
 * title back row to its OnClick method; unbind undoes this. The one-argument constructor uses the
 * window's decor view as the root, so the activity's layout must already be set. Each required
 * lookup throws an exception naming the field if the id is absent or the view has a different
 * type.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.tencent.smtt.sdk.WebView;

public class BigCourtNewbieActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target means the bindings were already released, so a second unbind
   * throws.
   */
  private BigCourtNewbieActivity target;

  /**
   * Held only so unbind can detach the click listener from the back row.
   */
  private View viewTitleBack;

  @UiThread
  public BigCourtNewbieActivity_ViewBinding(BigCourtNewbieActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigCourtNewbieActivity_ViewBinding(final BigCourtNewbieActivity target, View source) {
    this.target = target;

    View view;
    target.wv_newbieHelp = Utils.findRequiredViewAsType(source, R.id.wv_newbieHelp, "field 'wv_newbieHelp'", WebView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'title_ll_back' and method 'OnClick'");
    target.title_ll_back = Utils.castView(view, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
    viewTitleBack = view;
    // DebouncingOnClickListener drops clicks that follow a previous one too quickly, so a fast
    // double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    target.ll_newbieHelp = Utils.findRequiredViewAsType(source, R.id.ll_newbieHelp, "field 'll_newbieHelp'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BigCourtNewbieActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wv_newbieHelp = null;
    target.title_ll_back = null;
    target.title_tv_name = null;
    target.ll_newbieHelp = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
