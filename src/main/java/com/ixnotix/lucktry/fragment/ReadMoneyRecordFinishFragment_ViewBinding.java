/*
 * Binds the three views of the finished-records layout into ReadMoneyRecordFinishFragment fields
 * and clears them on unbind.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

/**
 * Keeps the fragment only between construction and the first unbind().
 */
public class ReadMoneyRecordFinishFragment_ViewBinding implements Unbinder {
  private ReadMoneyRecordFinishFragment target;

  /**
   * Each lookup is required, so a missing id or wrong widget type throws.
   */
  @UiThread
  public ReadMoneyRecordFinishFragment_ViewBinding(ReadMoneyRecordFinishFragment target,
      View source) {
    this.target = target;

    // The image field is filled from the layout's finish-dialog image id, because the field name
    // and the resource id differ.
    target.rm_finish_lv = Utils.findRequiredViewAsType(source, R.id.rm_finish_lv, "field 'rm_finish_lv'", ListView.class);
    target.readMoney_ll_nullData = Utils.findRequiredViewAsType(source, R.id.readMoney_ll_nullData, "field 'readMoney_ll_nullData'", LinearLayout.class);
    target.readMoney_dialog_img = Utils.findRequiredViewAsType(source, R.id.readMoney_finish_dialog_img, "field 'readMoney_dialog_img'", ImageView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ReadMoneyRecordFinishFragment target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rm_finish_lv = null;
    target.readMoney_ll_nullData = null;
    target.readMoney_dialog_img = null;
  }
}
