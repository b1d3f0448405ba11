/*
 * Connects ShoutuRuleFragment to its inflated layout through ButterKnife. The constructor finds
 * each required view in source and stores the ten display views in the fragment's fields. It gives
 * seven clickable views a debouncing listener that forwards to the fragment's onClick, which
 * chooses the action by view id. Those seven views are kept so that unbind can remove their
 * listeners; unbind also nulls every field it set and may run only once.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ShoutuRuleFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as a sign that it has already run.
   */
  private ShoutuRuleFragment target;

  /**
   * The seven clickable views, held only so that unbind can detach their listeners.
   */
  private View viewLevelDetail;
  private View viewQq;
  private View viewQzone;
  private View viewWeixin;
  private View viewCircle;
  private View viewCopyInviteNum;
  private View viewCopyLink;

  @UiThread
  public ShoutuRuleFragment_ViewBinding(final ShoutuRuleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the layout lacks the id or the view is not of the given
    // class, and names the field in the message.
    target.shoutuTvLevel = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_level, "field 'shoutuTvLevel'", TextView.class);
    target.shoutuTvIncome = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_income, "field 'shoutuTvIncome'", TextView.class);
    target.shoutuTvTudi = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_tudi, "field 'shoutuTvTudi'", TextView.class);
    target.shoutuTvTusun = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_tusun, "field 'shoutuTvTusun'", TextView.class);
    target.shoutuLlLink = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_link, "field 'shoutuLlLink'", TextView.class);
    target.shoutuLlLevel = Utils.findRequiredViewAsType(source, R.id.shoutu_ll_level, "field 'shoutuLlLevel'", LinearLayout.class);
    target.shoutu_tv_inviteNum = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_inviteNum, "field 'shoutu_tv_inviteNum'", TextView.class);
    target.shoutu_act_description = Utils.findRequiredViewAsType(source, R.id.shoutu_act_description, "field 'shoutu_act_description'", TextView.class);
    target.shoutu_rl_gotoJoin = Utils.findRequiredViewAsType(source, R.id.shoutu_rl_gotoJoin, "field 'shoutu_rl_gotoJoin'", RelativeLayout.class);
    target.shoutu_tv_goJoin = Utils.findRequiredViewAsType(source, R.id.shoutu_tv_goJoin, "field 'shoutu_tv_goJoin'", TextView.class);
    // Click targets are looked up as plain View because the handler receives the clicked view and
    // switches on its id.
    view = Utils.findRequiredView(source, R.id.shoutu_ll_level_detail, "method 'onClick'");
    viewLevelDetail = view;
    // The debouncing listener drops a click that arrives while an earlier bound click is still
    // being dispatched; the fragment adds its own 2-second check for the share buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_ll_qq, "method 'onClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_ll_qzone, "method 'onClick'");
    viewQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_ll_weixin, "method 'onClick'");
    viewWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_ll_circle, "method 'onClick'");
    viewCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copyInviteNum, "method 'onClick'");
    viewCopyInviteNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_copyLink, "method 'onClick'");
    viewCopyLink = view;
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
    ShoutuRuleFragment target = this.target;
    // A second unbind throws here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Stops the fragment from holding the destroyed views; code that reads these fields afterwards
    // gets null.
    target.shoutuTvLevel = null;
    target.shoutuTvIncome = null;
    target.shoutuTvTudi = null;
    target.shoutuTvTusun = null;
    target.shoutuLlLink = null;
    target.shoutuLlLevel = null;
    target.shoutu_tv_inviteNum = null;
    target.shoutu_act_description = null;
    target.shoutu_rl_gotoJoin = null;
    target.shoutu_tv_goJoin = null;

    // Each stored view has its listener removed before the reference is dropped, so a late click
    // cannot reach the fragment.
    viewLevelDetail.setOnClickListener(null);
    viewLevelDetail = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewQzone.setOnClickListener(null);
    viewQzone = null;
    viewWeixin.setOnClickListener(null);
    viewWeixin = null;
    viewCircle.setOnClickListener(null);
    viewCircle = null;
    viewCopyInviteNum.setOnClickListener(null);
    viewCopyInviteNum = null;
    viewCopyLink.setOnClickListener(null);
    viewCopyLink = null;
  }
}
