/*
 * Finds TryPlayMissionFragment's loading image in the inflated view and stores it in iv_loading;
 * unbind nulls that field and throws if the bindings were already cleared.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class TryPlayMissionFragment_ViewBinding implements Unbinder {
  private TryPlayMissionFragment target;

  @UiThread
  public TryPlayMissionFragment_ViewBinding(TryPlayMissionFragment target, View source) {
    this.target = target;

    // Throws when the layout lacks this id or the view is not an ImageView.
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.try_play_loading, "field 'iv_loading'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TryPlayMissionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_loading = null;
  }
}
