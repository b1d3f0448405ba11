/*
 * Connects the un-shared list fragment's five view fields to views in its layout, and wires the
 * help icon to the fragment's OnClick. Each required lookup throws if its id is missing or the
 * view has the wrong type. The help view is kept in a field so unbind can remove its click
 * listener after nulling the fragment's fields. unbind can run only once; a second call throws.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.LoadMoreListView;

public class ReadMoneyUnShareFragment_ViewBinding implements Unbinder {
  private ReadMoneyUnShareFragment target;

  /**
   * Kept so unbind can detach the click listener, since the fragment's own field is nulled first.
   */
  private View helpClickView;

  @UiThread
  public ReadMoneyUnShareFragment_ViewBinding(final ReadMoneyUnShareFragment target,
      View source) {
    this.target = target;

    target.lv_read = Utils.findRequiredViewAsType(source, R.id.readMoney_lv, "field 'lv_read'", LoadMoreListView.class);
    View view;
    // The same view is used for both the field and the click listener, so it is looked up once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.readMoney_iv_help, "field 'readMoney_iv_help' and method 'OnClick'");
    target.readMoney_iv_help = Utils.castView(view, R.id.readMoney_iv_help, "field 'readMoney_iv_help'", ImageView.class);
    helpClickView = view;
    // The debouncing listener drops rapid repeat clicks before calling the fragment's OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.readMoney_tv_noData = Utils.findRequiredViewAsType(source, R.id.readMoney_tv_noData, "field 'readMoney_tv_noData'", TextView.class);
    target.readMoney_dialog_img = Utils.findRequiredViewAsType(source, R.id.readMoney_unshare_dialog_img, "field 'readMoney_dialog_img'", ImageView.class);
    target.readMoney_ll_blank = Utils.findRequiredViewAsType(source, R.id.readMoney_ll_blank, "field 'readMoney_ll_blank'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadMoneyUnShareFragment target = this.target;
    // Null means unbind already ran; throwing here stops the listener cleanup below from running
    // on a null view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_read = null;
    target.readMoney_iv_help = null;
    target.readMoney_tv_noData = null;
    target.readMoney_dialog_img = null;
    target.readMoney_ll_blank = null;

    // Removing the listener stops later clicks from reaching a fragment whose view fields are now
    // null.
    helpClickView.setOnClickListener(null);
    helpClickView = null;
  }
}
