/*
 * Looks up the detail screen's views inside a root view, stores them in the activity's fields, and
 * sends clicks on five of them to the activity's single onClick method. Binding happens in the
 * constructor, and unbind reverses it by nulling the fields and detaching each listener. The five
 * clicked views are kept here because the activity holds fields for only two of them, so unbind
 * needs its own references to clear listeners. unbind may run only once per binding.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class HighCourtDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private HighCourtDetailActivity target;

  /**
   * One field per click target, so unbind can remove its listener even from views the activity
   * never stores.
   */
  private View viewFromPhoto;

  private View viewPb;

  private View viewBack;

  private View viewHtd;

  private View viewShot;

  @UiThread
  public HighCourtDetailActivity_ViewBinding(HighCourtDetailActivity target) {
    // With no explicit root, the whole window's decor view is searched, so the activity's content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HighCourtDetailActivity_ViewBinding(final HighCourtDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.highCourtDetailMsg = Utils.findRequiredViewAsType(source, R.id.high_court_detail_tv_msg, "field 'highCourtDetailMsg'", TextView.class);
    target.ivDetailIcon = Utils.findRequiredViewAsType(source, R.id.high_court_detail_appIcon, "field 'ivDetailIcon'", ImageView.class);
    target.highCourtDetailtvTask = Utils.findRequiredViewAsType(source, R.id.high_court_detail_tv_task, "field 'highCourtDetailtvTask'", TextView.class);
    target.highCourtDetailTvCost = Utils.findRequiredViewAsType(source, R.id.high_court_detail_tv_cost, "field 'highCourtDetailTvCost'", TextView.class);
    target.highCourtDetailTvContent = Utils.findRequiredViewAsType(source, R.id.high_court_detail_tv_content, "field 'highCourtDetailTvContent'", TextView.class);
    target.highCourtDetailTvRedpack = Utils.findRequiredViewAsType(source, R.id.high_court_detail_tv_return_redpack, "field 'highCourtDetailTvRedpack'", TextView.class);
    // The plain lookup comes before the cast because the same view feeds both a typed field and a
    // click listener.
    view = Utils.findRequiredView(source, R.id.screen_shot_detail_btn_from_photo, "field 'btnScreenshotFromPhoto' and method 'onClick'");
    target.btnScreenshotFromPhoto = Utils.castView(view, R.id.screen_shot_detail_btn_from_photo, "field 'btnScreenshotFromPhoto'", Button.class);
    viewFromPhoto = view;
    // The debouncing listener ignores clicks that come too close after an earlier one, then passes
    // the clicked view to target.onClick, so the activity must tell the five targets apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_court_detail_tv_pb, "field 'tvhighCourtDetailPb' and method 'onClick'");
    target.tvhighCourtDetailPb = Utils.castView(view, R.id.high_court_detail_tv_pb, "field 'tvhighCourtDetailPb'", TextView.class);
    viewPb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.high_court_detail_pb, "field 'progressBar'", ProgressBar.class);
    // The back, htd and shot views get listeners only, because no activity field holds them.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_court_detail_tv_htd, "method 'onClick'");
    viewHtd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.high_court_detail_tv_shot, "method 'onClick'");
    viewShot = view;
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
    HighCourtDetailActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referencing the activity even though the
    // work below continues.
    this.target = null;

    target.titleTvName = null;
    target.highCourtDetailMsg = null;
    target.ivDetailIcon = null;
    target.highCourtDetailtvTask = null;
    target.highCourtDetailTvCost = null;
    target.highCourtDetailTvContent = null;
    target.highCourtDetailTvRedpack = null;
    target.btnScreenshotFromPhoto = null;
    target.tvhighCourtDetailPb = null;
    target.progressBar = null;

    // Removing a listener drops its anonymous class, and each of those classes captures the target
    // activity.
    viewFromPhoto.setOnClickListener(null);
    viewFromPhoto = null;
    viewPb.setOnClickListener(null);
    viewPb = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewHtd.setOnClickListener(null);
    viewHtd = null;
    viewShot.setOnClickListener(null);
    viewShot = null;
  }
}
