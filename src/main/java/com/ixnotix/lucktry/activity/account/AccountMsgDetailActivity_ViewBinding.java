/*
 * Connects AccountMsgDetailActivity to its layout: the constructor looks up each view by id,
 * stores it in the activity's fields, and gives the head, back, edit, bind-WeChat and bind-phone
 * views click listeners that all call the activity's single onClick. The clickable views are also
 * kept here so that unbind can detach their listeners. ButterKnife.bind in the activity creates
 * this object, and unbind undoes each assignment.
 */
package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class AccountMsgDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private AccountMsgDetailActivity target;

  /**
   * The view fields here are kept only so unbind can remove the listeners set in the constructor.
   */
  private View headView;

  private View backView;

  private View editView;

  private View bindWeixinView;

  private View bindPhoneView;

  @UiThread
  public AccountMsgDetailActivity_ViewBinding(AccountMsgDetailActivity target) {
    // Binds against the window's decor view, so the activity's content must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountMsgDetailActivity_ViewBinding(final AccountMsgDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field or method in the error message.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_detail_head, "field 'accountDetailHead' and method 'onClick'");
    // The head view is both a field and a click source, so it is found once, cast, then given a
    // listener.
    target.accountDetailHead = Utils.castView(view, R.id.account_detail_head, "field 'accountDetailHead'", ImageView.class);
    headView = view;
    // DebouncingOnClickListener drops a second click posted before the first has finished, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.accountDetailEtName = Utils.findRequiredViewAsType(source, R.id.account_detail_et_name, "field 'accountDetailEtName'", EditText.class);
    target.accountDetailIvWeixin = Utils.findRequiredViewAsType(source, R.id.account_detail_iv_weixin, "field 'accountDetailIvWeixin'", ImageView.class);
    target.accountDetailTvWeixin = Utils.findRequiredViewAsType(source, R.id.account_detail_tv_weixin, "field 'accountDetailTvWeixin'", TextView.class);
    target.accountDetailIvPhone = Utils.findRequiredViewAsType(source, R.id.account_detail_iv_phone, "field 'accountDetailIvPhone'", ImageView.class);
    target.accountDetailTvPhone = Utils.findRequiredViewAsType(source, R.id.account_detail_tv_phone, "field 'accountDetailTvPhone'", TextView.class);
    // The back view has no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_detail_btn_edit, "method 'onClick'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_detail_bind_weixin, "method 'onClick'");
    bindWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_detail_bind_phone, "method 'onClick'");
    bindPhoneView = view;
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
    AccountMsgDetailActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are null, any later use of them in the activity fails instead of touching a
    // stale view.
    target.titleTvName = null;
    target.accountDetailHead = null;
    target.accountDetailEtName = null;
    target.accountDetailIvWeixin = null;
    target.accountDetailTvWeixin = null;
    target.accountDetailIvPhone = null;
    target.accountDetailTvPhone = null;

    // Removing the listeners stops later clicks from reaching the activity after unbind.
    headView.setOnClickListener(null);
    headView = null;
    backView.setOnClickListener(null);
    backView = null;
    editView.setOnClickListener(null);
    editView = null;
    bindWeixinView.setOnClickListener(null);
    bindWeixinView = null;
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
  }
}
