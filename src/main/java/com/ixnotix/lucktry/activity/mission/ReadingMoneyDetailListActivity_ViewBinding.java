/*
 * Connects the activity's annotated view fields to views found under a root view and routes clicks
 * on the back area and the share button to the activity's onClick. unbind reverses this: it nulls
 * every field and detaches both click listeners.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.tencent.smtt.sdk.WebView;

public class ReadingMoneyDetailListActivity_ViewBinding implements Unbinder {
  private ReadingMoneyDetailListActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View shareButtonView;

  private View backView;

  @UiThread
  public ReadingMoneyDetailListActivity_ViewBinding(ReadingMoneyDetailListActivity target) {
    // Without an explicit root, the search starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadingMoneyDetailListActivity_ViewBinding(ReadingMoneyDetailListActivity target,
      View source) {
    this.target = target;

    View view;
    target.tv_readMoney_unit_price = Utils.findRequiredViewAsType(source, R.id.tv_readMoney_unit_price, "field 'tv_readMoney_unit_price'", TextView.class);
    target.tv_readMoney_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_readMoney_total_amount, "field 'tv_readMoney_total_amount'", TextView.class);
    target.wv_readMoney = Utils.findRequiredViewAsType(source, R.id.wv_readMoney, "field 'wv_readMoney'", WebView.class);
    // The lookup throws if the id is missing; the text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.readMoney_btn_shares, "field 'readMoney_btn_shares' and method 'onClick'");
    target.readMoney_btn_shares = Utils.castView(view, R.id.readMoney_btn_shares, "field 'readMoney_btn_shares'", Button.class);
    shareButtonView = view;
    // ButterKnife's debouncing listener forwards to onClick and drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'title_ll_back' and method 'onClick'");
    target.title_ll_back = Utils.castView(view, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
    backView = view;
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
    ReadingMoneyDetailListActivity target = this.target;
    // Bindings can be cleared only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_readMoney_unit_price = null;
    target.tv_readMoney_total_amount = null;
    target.wv_readMoney = null;
    target.readMoney_btn_shares = null;
    target.title_tv_name = null;
    target.title_ll_back = null;

    // Clearing the listeners stops both views from holding a reference to the activity.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
