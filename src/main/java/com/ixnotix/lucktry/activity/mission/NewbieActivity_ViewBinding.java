/*
 * Connects NewbieActivity's annotated fields to views found by id and sends clicks on the get
 * button and the back row to its onClick. The constructor fills the fields and keeps both
 * clickable views so that unbind can detach their listeners. unbind clears every reference and may
 * be called only once.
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
import com.ixnotix.lucktry.view.ListViewForScrollView;

public class NewbieActivity_ViewBinding implements Unbinder {
  private NewbieActivity target;

  private View newbieBtnGetView;

  private View titleBackView;

  @UiThread
  public NewbieActivity_ViewBinding(NewbieActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewbieActivity_ViewBinding(final NewbieActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.newbieLl = Utils.findRequiredViewAsType(source, R.id.newbie_ll, "field 'newbieLl'", LinearLayout.class);
    target.newbiePbWait = Utils.findRequiredViewAsType(source, R.id.newbie_pb_wait, "field 'newbiePbWait'", ProgressBar.class);
    // A required lookup throws if the id is missing. The description string names the field and
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.newbie_btn_get, "field 'newbieBtnGet' and method 'onClick'");
    target.newbieBtnGet = Utils.castView(view, R.id.newbie_btn_get, "field 'newbieBtnGet'", Button.class);
    newbieBtnGetView = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession before it calls
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.newbieIvTop = Utils.findRequiredViewAsType(source, R.id.newbie_iv_top, "field 'newbieIvTop'", ImageView.class);
    target.newbie_lv_task = Utils.findRequiredViewAsType(source, R.id.newbie_lv_task, "field 'newbie_lv_task'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    titleBackView = view;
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
    NewbieActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.newbieLl = null;
    target.newbiePbWait = null;
    target.newbieBtnGet = null;
    target.newbieIvTop = null;
    target.newbie_lv_task = null;

    // Clearing the listeners stops the views from holding references to the activity.
    newbieBtnGetView.setOnClickListener(null);
    newbieBtnGetView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
