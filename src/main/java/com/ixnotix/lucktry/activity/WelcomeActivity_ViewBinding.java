/*
 * Connects WelcomeActivity's four views by id from a view tree and fails if any is missing or has
 * the wrong type. There are no click listeners here. unbind only nulls those fields, and it may
 * run once.
 */
package com.ixnotix.lucktry.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The decor view is the lookup root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // The splash container is bound as a plain ViewGroup, so any layout type works under that id.
    target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
    target.iv_app_logo = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'iv_app_logo'", ImageView.class);
    target.rl_noviceGuide = Utils.findRequiredViewAsType(source, R.id.welcome_rl_noviceGuide, "field 'rl_noviceGuide'", RelativeLayout.class);
    target.tv_startMakeMoney = Utils.findRequiredViewAsType(source, R.id.welcome_tv_startMakeMoney, "field 'tv_startMakeMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.iv_app_logo = null;
    target.rl_noviceGuide = null;
    target.tv_startMakeMoney = null;
  }
}
