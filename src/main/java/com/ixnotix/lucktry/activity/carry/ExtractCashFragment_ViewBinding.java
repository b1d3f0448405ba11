/*
 * Connects ExtractCashFragment's bound fields and click handlers to views in a layout, and clears
 * them again. The constructor looks up each view by id and stores it in the fragment's field. For
 * clickable views it also keeps a private reference and attaches a debouncing listener that
 * forwards to target.onClick. unbind reverses all of this once, nulling the fields and detaching
 * the listeners.
 */
package com.ixnotix.lucktry.activity.carry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ExtractCashFragment_ViewBinding implements Unbinder {
  /**
   * Acts as the bound flag: it is non-null from construction until unbind.
   */
  private ExtractCashFragment target;

  /**
   * These references are kept only so that unbind can remove the listeners set on them.
   */
  private View titleButtonView;
  private View weixinView;
  private View zhifubaoView;
  private View phoneView;
  private View qqView;
  private View luckyRedPackageView;
  private View superRedPackageView;

  @UiThread
  public ExtractCashFragment_ViewBinding(final ExtractCashFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail when the id is absent from source; the quoted text names the
    // field or method that needed it.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.title_ll_back = Utils.findRequiredViewAsType(source, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
    // title_tv_button is both a field and a click target. It is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.title_tv_button, "field 'title_tv_button' and method 'onClick'");
    target.title_tv_button = Utils.castView(view, R.id.title_tv_button, "field 'title_tv_button'", TextView.class);
    titleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_available_balance = Utils.findRequiredViewAsType(source, R.id.extract_cash_tv_available_balance, "field 'tv_available_balance'", TextView.class);
    target.lv_exchange_record = Utils.findRequiredViewAsType(source, R.id.extract_cash_lv_exchange_record, "field 'lv_exchange_record'", ListView.class);
    view = Utils.findRequiredView(source, R.id.extract_cash_ll_weixin, "field 'll_weixin' and method 'onClick'");
    target.ll_weixin = Utils.castView(view, R.id.extract_cash_ll_weixin, "field 'll_weixin'", LinearLayout.class);
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_cash_ll_zhifubao, "field 'll_zhifubao' and method 'onClick'");
    target.ll_zhifubao = Utils.castView(view, R.id.extract_cash_ll_zhifubao, "field 'll_zhifubao'", LinearLayout.class);
    zhifubaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_cash_ll_phone, "field 'll_phone' and method 'onClick'");
    target.ll_phone = Utils.castView(view, R.id.extract_cash_ll_phone, "field 'll_phone'", LinearLayout.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_cash_ll_qq, "field 'll_qq' and method 'onClick'");
    target.ll_qq = Utils.castView(view, R.id.extract_cash_ll_qq, "field 'll_qq'", LinearLayout.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two red-package images have no field in the fragment; only their click listener is
    // attached.
    view = Utils.findRequiredView(source, R.id.extract_cash_iv_lucky_red_package, "method 'onClick'");
    luckyRedPackageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.extract_cash_iv_super_red_package, "method 'onClick'");
    superRedPackageView = view;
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
    ExtractCashFragment target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.title_ll_back = null;
    target.title_tv_button = null;
    target.tv_available_balance = null;
    target.lv_exchange_record = null;
    target.ll_weixin = null;
    target.ll_zhifubao = null;
    target.ll_phone = null;
    target.ll_qq = null;

    // Removing the listeners drops their hold on the fragment, since each listener captures
    // target.
    titleButtonView.setOnClickListener(null);
    titleButtonView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
    zhifubaoView.setOnClickListener(null);
    zhifubaoView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    luckyRedPackageView.setOnClickListener(null);
    luckyRedPackageView = null;
    superRedPackageView.setOnClickListener(null);
    superRedPackageView = null;
  }
}
