/*
 * Binds MissionActivity's @BindView fields: the constructors look up each id in a view tree and
 * assign the matching field, and unbind clears them again. ButterKnife.bind(this) in
 * MissionActivity.onCreate reaches the one-argument constructor, which searches the window's decor
 * view. Binding has to finish before any of the activity's init methods touch the views.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class MissionActivity_ViewBinding implements Unbinder {
  private MissionActivity target;

  @UiThread
  public MissionActivity_ViewBinding(MissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MissionActivity_ViewBinding(MissionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name appears in that error message.
    target.titleLlBack = Utils.findRequiredViewAsType(source, R.id.title_ll_back, "field 'titleLlBack'", LinearLayout.class);
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.missionTabTryPlay = Utils.findRequiredViewAsType(source, R.id.mission_tab_try_play, "field 'missionTabTryPlay'", TextView.class);
    target.missionTabHighCourt = Utils.findRequiredViewAsType(source, R.id.mission_tab_high_court, "field 'missionTabHighCourt'", TextView.class);
    target.missionTabQianDao = Utils.findRequiredViewAsType(source, R.id.mission_tab_qian_dao, "field 'missionTabQianDao'", TextView.class);
    target.missionTabScreenShot = Utils.findRequiredViewAsType(source, R.id.mission_tab_screen_shot, "field 'missionTabScreenShot'", TextView.class);
    target.ivCursor = Utils.findRequiredViewAsType(source, R.id.iv_cursor, "field 'ivCursor'", ImageView.class);
    target.tryPlayVp = Utils.findRequiredViewAsType(source, R.id.try_play_vp, "field 'tryPlayVp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MissionActivity target = this.target;
    // A second call to unbind fails here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the check above catches any later call.
    this.target = null;

    // Dropping these references lets the views be garbage-collected while the activity object
    // still exists.
    target.titleLlBack = null;
    target.titleTvName = null;
    target.missionTabTryPlay = null;
    target.missionTabHighCourt = null;
    target.missionTabQianDao = null;
    target.missionTabScreenShot = null;
    target.ivCursor = null;
    target.tryPlayVp = null;
  }
}
