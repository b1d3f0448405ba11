/*
 * Connects ExtractCashQcurrencyActivity's annotated fields and its onClick handler to the views of
 * a layout, and later disconnects them. The constructor finds each required view under a root view
 * and assigns it to the activity field of the same name, then routes clicks on the title back area
 * and the carry button to onClick. unbind nulls those fields and removes both listeners. The
 * activity's layout must already be inflated, since each lookup is required and fails when the id
 * is absent.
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

public class ExtractCashQcurrencyActivity_ViewBinding implements Unbinder {
  private ExtractCashQcurrencyActivity target;

  /**
   * Held only so that unbind can remove the listener from the title back view.
   */
  private View viewTitleBack;

  private View viewCarry;

  @UiThread
  public ExtractCashQcurrencyActivity_ViewBinding(ExtractCashQcurrencyActivity target) {
    // Searches from the decor view, which covers the whole content hierarchy set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCashQcurrencyActivity_ViewBinding(final ExtractCashQcurrencyActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string becomes part of the error if this id is missing or holds a view of
    // another type.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ecQ_currencyTips = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_tips, "field 'ecQ_currencyTips'", TextView.class);
    target.ecQ_currencyEtAccount = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_et_account, "field 'ecQ_currencyEtAccount'", EditText.class);
    target.ecQ_currencyEtConfirm = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_et_confirm, "field 'ecQ_currencyEtConfirm'", EditText.class);
    target.ecQ_currencyGv = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_gv, "field 'ecQ_currencyGv'", GridView.class);
    target.ecQ_currencyTvCost = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_tv_cost, "field 'ecQ_currencyTvCost'", TextView.class);
    target.ecQ_currencyLl = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_ll, "field 'ecQ_currencyLl'", LinearLayout.class);
    target.ecQ_currencyPbWait = Utils.findRequiredViewAsType(source, R.id.ec_Q_currency_pb_wait, "field 'ecQ_currencyPbWait'", ProgressBar.class);
    // Back area and carry button share the one onClick, which distinguishes them by view id.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ec_Q_currencyo_btn_carry, "method 'onClick'");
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
    ExtractCashQcurrencyActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind fails here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ecQ_currencyTips = null;
    target.ecQ_currencyEtAccount = null;
    target.ecQ_currencyEtConfirm = null;
    target.ecQ_currencyGv = null;
    target.ecQ_currencyTvCost = null;
    target.ecQ_currencyLl = null;
    target.ecQ_currencyPbWait = null;

    // Removing the listeners breaks the reference from the retained views back to the activity.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewCarry.setOnClickListener(null);
    viewCarry = null;
  }
}
