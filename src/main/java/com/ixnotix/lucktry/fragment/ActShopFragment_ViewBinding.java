/*
 * Binds nine views from an inflated activity-shop layout into fields of ActShopFragment and later
 * clears them. The constructor looks up each view by resource id and stores it on the fragment,
 * and unbind() nulls those same fields so the fragment no longer holds the view tree. The
 * constructor must run before unbind(), and unbind() may run only once.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ActShopFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value here is how a second unbind() call
   * is detected.
   */
  private ActShopFragment target;

  /**
   * Every lookup is required, so if source lacks any id or holds the wrong widget type, the
   * library throws and no later field is assigned.
   */
  @UiThread
  public ActShopFragment_ViewBinding(ActShopFragment target, View source) {
    this.target = target;

    target.shopListView = Utils.findRequiredViewAsType(source, R.id.ll_shoplist, "field 'shopListView'", ListView.class);
    target.noll_blank = Utils.findRequiredViewAsType(source, R.id.act_shop_ll_blank, "field 'noll_blank'", LinearLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.act_shop_pb_wait, "field 'pb'", ProgressBar.class);
    target.llScore = Utils.findRequiredViewAsType(source, R.id.rl_score, "field 'llScore'", LinearLayout.class);
    target.tvGetScore = Utils.findRequiredViewAsType(source, R.id.tv_actscore, "field 'tvGetScore'", TextView.class);
    target.tv_invitationNum = Utils.findRequiredViewAsType(source, R.id.tv_invitationNum, "field 'tv_invitationNum'", TextView.class);
    target.tv_effectiveNum = Utils.findRequiredViewAsType(source, R.id.tv_effectiveNum, "field 'tv_effectiveNum'", TextView.class);
    target.tv_loanNum = Utils.findRequiredViewAsType(source, R.id.tv_loanNum, "field 'tv_loanNum'", TextView.class);
    target.tvRemain = Utils.findRequiredViewAsType(source, R.id.tv_remainscore, "field 'tvRemain'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ActShopFragment target = this.target;
    // Guards against a repeated call: the first call clears this reference, so the second finds
    // null and fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the nine fields the constructor filled, so no view outlives the fragment's
    // view.
    target.shopListView = null;
    target.noll_blank = null;
    target.pb = null;
    target.llScore = null;
    target.tvGetScore = null;
    target.tv_invitationNum = null;
    target.tv_effectiveNum = null;
    target.tv_loanNum = null;
    target.tvRemain = null;
  }
}
