/*
 * Binds the views of ScreenShotDetailActivity into its fields, finding each by id under a root
 * view. It routes clicks on five views to the activity's single onClick through ButterKnife's
 * DebouncingOnClickListener. The constructor must run after the content view is set. unbind
 * reverses the work once: it clears the fields, removes every listener and drops the activity.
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

public class ScreenShotDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which both releases the activity and lets a second unbind call be
   * detected.
   */
  private ScreenShotDetailActivity target;

  /**
   * The clickable views are kept here only so unbind can take their listeners off; the back row
   * and the two text links have no activity field, so these are their only handles.
   */
  private View viewBtnInstall;

  private View viewBtnScreenshot;

  private View viewTitleBack;

  private View viewTvHtd;

  private View viewTvShot;

  @UiThread
  public ScreenShotDetailActivity_ViewBinding(ScreenShotDetailActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's content or binding throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScreenShotDetailActivity_ViewBinding(final ScreenShotDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the quoted field when the id is absent or the view has
    // another type, so a layout change fails here at bind time rather than later as a null.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.screenShotDetailAppIcon = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_appIcon, "field 'screenShotDetailAppIcon'", ImageView.class);
    target.screenShotDetailTvTask = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_tv_task, "field 'screenShotDetailTvTask'", TextView.class);
    target.screenShotDetailTvCost = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_tv_cost, "field 'screenShotDetailTvCost'", TextView.class);
    target.screenShotDetailTvContent = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_tv_content, "field 'screenShotDetailTvContent'", TextView.class);
    target.screenShotDetailPb = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_pb, "field 'screenShotDetailPb'", ProgressBar.class);
    target.screenShotDetailTvPb = Utils.findRequiredViewAsType(source, R.id.screen_shot_detail_tv_pb, "field 'screenShotDetailTvPb'", TextView.class);
    // Found once as a plain View, then cast for the field, so the same instance gets both the
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.screen_shot_detail_btn_install, "field 'screenShotDetailBtnInstall' and method 'onClick'");
    target.screenShotDetailBtnInstall = Utils.castView(view, R.id.screen_shot_detail_btn_install, "field 'screenShotDetailBtnInstall'", Button.class);
    viewBtnInstall = view;
    // All five listeners forward to the same onClick, which must tell the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_shot_detail_btn_screenshot, "field 'screenShotDetailBtnScreen' and method 'onClick'");
    target.screenShotDetailBtnScreen = Utils.castView(view, R.id.screen_shot_detail_btn_screenshot, "field 'screenShotDetailBtnScreen'", Button.class);
    viewBtnScreenshot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound for its click only; no activity field points at this view.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_shot_detail_tv_htd, "method 'onClick'");
    viewTvHtd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screen_shot_detail_tv_shot, "method 'onClick'");
    viewTvShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenShotDetailActivity target = this.target;
    // A second call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields drops its hold on this view tree.
    target.titleTvName = null;
    target.screenShotDetailAppIcon = null;
    target.screenShotDetailTvTask = null;
    target.screenShotDetailTvCost = null;
    target.screenShotDetailTvContent = null;
    target.screenShotDetailPb = null;
    target.screenShotDetailTvPb = null;
    target.screenShotDetailBtnInstall = null;
    target.screenShotDetailBtnScreen = null;

    // Each anonymous listener captures the activity through the final target parameter, so
    // removing them drops that reference too.
    viewBtnInstall.setOnClickListener(null);
    viewBtnInstall = null;
    viewBtnScreenshot.setOnClickListener(null);
    viewBtnScreenshot = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTvHtd.setOnClickListener(null);
    viewTvHtd = null;
    viewTvShot.setOnClickListener(null);
    viewTvShot = null;
  }
}
