/*
 * Binds CPCTaskDetailActivity's six annotated view fields from a root view and routes clicks on
 * the title back row to the activity's onClick; unbind nulls those fields and detaches the
 * listener. The single-argument constructor takes the window's decor view as the root, so it works
 * only after setContentView, and the activity binds right after setting its layout. Each required
 * lookup throws, naming the field, if the id is missing or the view is of another type.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.tencent.smtt.sdk.WebView;

public class CPCTaskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind finds it null and throws.
   */
  private CPCTaskDetailActivity target;

  /**
   * Kept only so unbind can remove the listener, because the back row has no field in the
   * activity.
   */
  private View viewTitleBack;

  @UiThread
  public CPCTaskDetailActivity_ViewBinding(CPCTaskDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CPCTaskDetailActivity_ViewBinding(final CPCTaskDetailActivity target, View source) {
    this.target = target;

    View view;
    target.cpc_task_web = Utils.findRequiredViewAsType(source, R.id.cpc_task_web, "field 'cpc_task_web'", WebView.class);
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    target.cpc_task_pb_web = Utils.findRequiredViewAsType(source, R.id.cpc_task_pb_web, "field 'cpc_task_pb_web'", ProgressBar.class);
    target.cpc_task_iv_time = Utils.findRequiredViewAsType(source, R.id.cpc_task_iv_time, "field 'cpc_task_iv_time'", ImageView.class);
    target.cpc_task_tv_time = Utils.findRequiredViewAsType(source, R.id.cpc_task_tv_time, "field 'cpc_task_tv_time'", TextView.class);
    target.cpc_task_ll_hurl = Utils.findRequiredViewAsType(source, R.id.cpc_task_ll_hurl, "field 'cpc_task_ll_hurl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    // Debounced, so a quick double tap calls onClick once.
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
    CPCTaskDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cpc_task_web = null;
    target.title_tv_name = null;
    target.cpc_task_pb_web = null;
    target.cpc_task_iv_time = null;
    target.cpc_task_tv_time = null;
    target.cpc_task_ll_hurl = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
