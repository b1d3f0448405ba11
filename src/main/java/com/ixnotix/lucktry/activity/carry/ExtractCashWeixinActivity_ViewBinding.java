/*
 * Butter Knife view binding for ExtractCashWeixinActivity. The constructor looks up each required
 * widget by resource id, stores it in the activity's package-visible field, and sends clicks on
 * the title back row and the carry button to the activity's single onClick(View). unbind()
 * reverses this: it nulls the activity fields and detaches both click listeners. The binding keeps
 * the target and the two clickable views from construction until unbind(), so unbind() can run
 * only once.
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

public class ExtractCashWeixinActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null value is how a second unbind() call is detected.
   */
  private ExtractCashWeixinActivity target;

  /**
   * Kept only so that unbind() can remove the listener set on it in the constructor.
   */
  private View viewTitleBack;

  private View viewCarry;

  /**
   * Binds against the window's decor view, so setContentView must already have run or the required
   * lookups find nothing.
   */
  @UiThread
  public ExtractCashWeixinActivity_ViewBinding(ExtractCashWeixinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws when the id is missing from source, so a layout without one
   * of these widgets fails here rather than later with a null field.
   */
  @UiThread
  public ExtractCashWeixinActivity_ViewBinding(final ExtractCashWeixinActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ecWeixinTips = Utils.findRequiredViewAsType(source, R.id.ec_weixin_tips, "field 'ecWeixinTips'", TextView.class);
    target.ecWeixinEtName = Utils.findRequiredViewAsType(source, R.id.ec_weixin_et_name, "field 'ecWeixinEtName'", EditText.class);
    target.ecWeixinGv = Utils.findRequiredViewAsType(source, R.id.ec_weixin_gv, "field 'ecWeixinGv'", GridView.class);
    target.ecWeixinTvCost = Utils.findRequiredViewAsType(source, R.id.ec_weixin_tv_cost, "field 'ecWeixinTvCost'", TextView.class);
    target.ecWeixinTvPrivilege = Utils.findRequiredViewAsType(source, R.id.ec_weixin_tv_privilege, "field 'ecWeixinTvPrivilege'", TextView.class);
    target.ecWeixinLl = Utils.findRequiredViewAsType(source, R.id.ec_weixin_ll, "field 'ecWeixinLl'", LinearLayout.class);
    target.ecWeinxinPbWait = Utils.findRequiredViewAsType(source, R.id.ec_weinxin_pb_wait, "field 'ecWeinxinPbWait'", ProgressBar.class);
    target.ecWeixinTvUnit = Utils.findRequiredViewAsType(source, R.id.ec_weixin_tv_unit, "field 'ecWeixinTvUnit'", TextView.class);
    // The field name string only labels the error that is thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    // DebouncingOnClickListener drops rapid repeat clicks, and both views forward to the same
    // onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ec_weixin_btn_carry, "method 'onClick'");
    viewCarry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Subclasses that override this must call super, or the fields and listeners stay attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExtractCashWeixinActivity target = this.target;
    // The target is read into a local first, so the field can be cleared before the widgets are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ecWeixinTips = null;
    target.ecWeixinEtName = null;
    target.ecWeixinGv = null;
    target.ecWeixinTvCost = null;
    target.ecWeixinTvPrivilege = null;
    target.ecWeixinLl = null;
    target.ecWeinxinPbWait = null;
    target.ecWeixinTvUnit = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewCarry.setOnClickListener(null);
    viewCarry = null;
  }
}
