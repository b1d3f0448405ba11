/*
 * Connects BindPhoneActivity's annotated fields to views in its layout and routes clicks on the
 * obtain, back and bind views to its onClick. The constructor looks up each view by id under the
 * given root, failing if a required view is missing. It keeps the clickable views so that unbind
 * can detach their listeners. unbind nulls the fields and listeners, and a second call throws
 * IllegalStateException.
 */
package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View viewBindPhoneBtnObtain;

  private View viewTitleLlBack;

  private View viewBindPhoneBtnBind;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // The one-argument form searches from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.bindPhoneEtNum = Utils.findRequiredViewAsType(source, R.id.bind_phone_et_num, "field 'bindPhoneEtNum'", EditText.class);
    target.bindPhoneEtCode = Utils.findRequiredViewAsType(source, R.id.bind_phone_et_code, "field 'bindPhoneEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bind_phone_btn_obtain, "field 'bindPhoneBtnObtain' and method 'onClick'");
    target.bindPhoneBtnObtain = Utils.castView(view, R.id.bind_phone_btn_obtain, "field 'bindPhoneBtnObtain'", Button.class);
    viewBindPhoneBtnObtain = view;
    // The debouncing wrapper lets one click through at a time and forwards the view to the
    // activity's onClick switch, which branches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_phone_btn_bind, "method 'onClick'");
    viewBindPhoneBtnBind = view;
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
    BindPhoneActivity target = this.target;
    // A null target marks a binding that has already been undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.bindPhoneEtNum = null;
    target.bindPhoneEtCode = null;
    target.bindPhoneBtnObtain = null;

    viewBindPhoneBtnObtain.setOnClickListener(null);
    viewBindPhoneBtnObtain = null;
    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
    viewBindPhoneBtnBind.setOnClickListener(null);
    viewBindPhoneBtnBind = null;
  }
}
