/*
 * Binds the six TextViews of ShouTuFragment from the view the fragment inflated. It routes taps on
 * ten clickable views to the fragment's single OnClick, each through a DebouncingOnClickListener.
 * The clickable views are held here only so unbind can take their listeners off. unbind also
 * clears the TextView fields, and it can succeed only once.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ShouTuFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private ShouTuFragment target;

  /**
   * One field per clickable view; the fragment stores none of them, so these are the only handles
   * for removing the listeners.
   */
  private View viewIncomeDetail;

  private View viewCopy;

  private View viewQq;

  private View viewWx;

  private View viewPyq;

  private View viewQzone;

  private View viewQrCode;

  private View viewScore;

  private View viewLink;

  private View viewBeVip;

  @UiThread
  public ShouTuFragment_ViewBinding(final ShouTuFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException with the quoted field name when the id is missing from that
    // layout or is not a TextView.
    target.tv_reward = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_reward, "field 'tv_reward'", TextView.class);
    target.tv_tudiNum = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_tudiNum, "field 'tv_tudiNum'", TextView.class);
    target.tv_invitationCode = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_invitationCode, "field 'tv_invitationCode'", TextView.class);
    target.tv_str1 = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_str1, "field 'tv_str1'", TextView.class);
    target.tv_str2 = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_str2, "field 'tv_str2'", TextView.class);
    target.tv_str3 = Utils.findRequiredViewAsType(source, R.id.shoutu_new_tv_str3, "field 'tv_str3'", TextView.class);
    // Found as a plain View with no cast, since the fragment keeps no field for it and only the
    // click is bound.
    view = Utils.findRequiredView(source, R.id.shoutu_new_tv_incomeDetail, "method 'OnClick'");
    viewIncomeDetail = view;
    // Every listener forwards to the same OnClick, which switches on the view id, so a new
    // clickable view needs both a case there and a binding here.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_iv_copy, "method 'OnClick'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_qq, "method 'OnClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_wx, "method 'OnClick'");
    viewWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_pyq, "method 'OnClick'");
    viewPyq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_qzone, "method 'OnClick'");
    viewQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_qrCode, "method 'OnClick'");
    viewQrCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_score, "method 'OnClick'");
    viewScore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_ll_link, "method 'OnClick'");
    viewLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shoutu_new_iv_beVip, "method 'OnClick'");
    viewBeVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShouTuFragment target = this.target;
    // A second call fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the fragment's hold on the old view tree.
    target.tv_reward = null;
    target.tv_tudiNum = null;
    target.tv_invitationCode = null;
    target.tv_str1 = null;
    target.tv_str2 = null;
    target.tv_str3 = null;

    // Each listener captures the fragment through the final target parameter, so removing them
    // also releases it from these views.
    viewIncomeDetail.setOnClickListener(null);
    viewIncomeDetail = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWx.setOnClickListener(null);
    viewWx = null;
    viewPyq.setOnClickListener(null);
    viewPyq = null;
    viewQzone.setOnClickListener(null);
    viewQzone = null;
    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewScore.setOnClickListener(null);
    viewScore = null;
    viewLink.setOnClickListener(null);
    viewLink = null;
    viewBeVip.setOnClickListener(null);
    viewBeVip = null;
  }
}
