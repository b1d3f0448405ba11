/*
 * Looks up the title bar's back LinearLayout and name TextView in a view tree and stores them in
 * an AwardListActivity's fields. unbind clears those fields and throws if it is called a second
 * time.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class AwardListActivity_ViewBinding implements Unbinder {
  private AwardListActivity target;

  @UiThread
  public AwardListActivity_ViewBinding(AwardListActivity target) {
    // Searches from the window's decor view, so the activity must already have set its content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AwardListActivity_ViewBinding(AwardListActivity target, View source) {
    this.target = target;

    target.titleLlBack = Utils.findRequiredViewAsType(source, R.id.title_ll_back, "field 'titleLlBack'", LinearLayout.class);
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AwardListActivity target = this.target;
    // The target field also works as the "still bound" flag. It is nulled before the views are
    // cleared, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLlBack = null;
    target.titleTvName = null;
  }
}
