/*
 * Binds CPCTaskListActivity's list, title and two layout fields from a root view and forwards
 * debounced clicks on the title back row to onClick; unbind clears the fields and removes the
 * listener. With one argument the root is the window's decor view, so setContentView must come
 * first. A missing id or a wrong view type makes construction throw with the field named.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class CPCTaskListActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so calling unbind twice throws.
   */
  private CPCTaskListActivity target;

  /**
   * Used only to detach the click listener in unbind.
   */
  private View viewTitleBack;

  @UiThread
  public CPCTaskListActivity_ViewBinding(CPCTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CPCTaskListActivity_ViewBinding(final CPCTaskListActivity target, View source) {
    this.target = target;

    View view;
    target.lv_cpcList = Utils.findRequiredViewAsType(source, R.id.cpc_task_lv, "field 'lv_cpcList'", ListView.class);
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    target.cpc_task_ll_blank = Utils.findRequiredViewAsType(source, R.id.cpc_task_ll_blank, "field 'cpc_task_ll_blank'", LinearLayout.class);
    target.cpc_task_ll_help = Utils.findRequiredViewAsType(source, R.id.cpc_task_ll_help, "field 'cpc_task_ll_help'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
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
    CPCTaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_cpcList = null;
    target.title_tv_name = null;
    target.cpc_task_ll_blank = null;
    target.cpc_task_ll_help = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
