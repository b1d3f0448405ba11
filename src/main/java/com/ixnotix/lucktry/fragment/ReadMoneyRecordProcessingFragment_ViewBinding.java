/*
 * Connects the in-progress fragment's three view fields to views in its inflated layout, and
 * disconnects them again. The constructor looks up each id in the source view and casts it to the
 * field's type; ButterKnife throws if an id is missing or has the wrong type. unbind nulls those
 * fields and can run only once.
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

public class ReadMoneyRecordProcessingFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private ReadMoneyRecordProcessingFragment target;

  @UiThread
  public ReadMoneyRecordProcessingFragment_ViewBinding(ReadMoneyRecordProcessingFragment target,
      View source) {
    this.target = target;

    // Field name strings are used only in the error thrown when a view is missing or has the wrong
    // type.
    target.rm_process_lv = Utils.findRequiredViewAsType(source, R.id.rm_process_lv, "field 'rm_process_lv'", ListView.class);
    target.readMoney_ll_nullData_process = Utils.findRequiredViewAsType(source, R.id.readMoney_ll_nullData_process, "field 'readMoney_ll_nullData_process'", LinearLayout.class);
    target.readMoney_dialog_img = Utils.findRequiredViewAsType(source, R.id.readMoney_processing_dialog_img, "field 'readMoney_dialog_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadMoneyRecordProcessingFragment target = this.target;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rm_process_lv = null;
    target.readMoney_ll_nullData_process = null;
    target.readMoney_dialog_img = null;
  }
}
