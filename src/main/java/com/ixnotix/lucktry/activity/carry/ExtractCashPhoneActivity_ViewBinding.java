/*
 * Connects ExtractCashPhoneActivity's annotated fields and its click handler to the views of a
 * layout, and later disconnects them. The constructor looks up each required view under a root
 * view, stores it in the matching activity field, and routes clicks on the back area and the carry
 * button to the activity's single onClick. unbind reverses this by nulling every field and
 * detaching both listeners. The constructor has to run after the activity's content view is set,
 * because each lookup is required and fails when its id is not found.
 */
package com.ixnotix.lucktry.activity.carry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ExtractCashPhoneActivity_ViewBinding implements Unbinder {
  private ExtractCashPhoneActivity target;

  /**
   * Kept only so that unbind can later detach the listener from the title back view.
   */
  private View viewTitleBack;

  private View viewCarry;

  @UiThread
  public ExtractCashPhoneActivity_ViewBinding(ExtractCashPhoneActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCashPhoneActivity_ViewBinding(final ExtractCashPhoneActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the id is missing or the view has
    // another type.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ecPhoneTvTips = Utils.findRequiredViewAsType(source, R.id.ec_phone_tv_tips, "field 'ecPhoneTvTips'", TextView.class);
    target.ecPhoneEtNum = Utils.findRequiredViewAsType(source, R.id.ec_phone_et_num, "field 'ecPhoneEtNum'", EditText.class);
    target.ecPhoneGv = Utils.findRequiredViewAsType(source, R.id.ec_phone_gv, "field 'ecPhoneGv'", GridView.class);
    target.ecPhoneTvUnit = Utils.findRequiredViewAsType(source, R.id.ec_phone_tv_unit, "field 'ecPhoneTvUnit'", TextView.class);
    target.ecPhoneTvCost = Utils.findRequiredViewAsType(source, R.id.ec_phone_tv_cost, "field 'ecPhoneTvCost'", TextView.class);
    target.ecPhoneTvPrivilege = Utils.findRequiredViewAsType(source, R.id.ec_phone_tv_privilege, "field 'ecPhoneTvPrivilege'", TextView.class);
    target.ecPhoneLl = Utils.findRequiredViewAsType(source, R.id.ec_phone_ll, "field 'ecPhoneLl'", LinearLayout.class);
    target.ecPhonePbWait = Utils.findRequiredViewAsType(source, R.id.ec_phone_pb_wait, "field 'ecPhonePbWait'", ProgressBar.class);
    // Both click targets call the same onClick, which tells them apart by the view id it receives.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    // The anonymous listener captures target, so the view keeps a reference to the activity until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ec_phone_btn_carry, "method 'onClick'");
    viewCarry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ExtractCashPhoneActivity target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of
    // silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ecPhoneTvTips = null;
    target.ecPhoneEtNum = null;
    target.ecPhoneGv = null;
    target.ecPhoneTvUnit = null;
    target.ecPhoneTvCost = null;
    target.ecPhoneTvPrivilege = null;
    target.ecPhoneLl = null;
    target.ecPhonePbWait = null;

    // Detaching the listeners drops the captured activity reference held by the back and carry
    // views.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewCarry.setOnClickListener(null);
    viewCarry = null;
  }
}
