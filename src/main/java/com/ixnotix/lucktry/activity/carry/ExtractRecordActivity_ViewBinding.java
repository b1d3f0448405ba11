/*
 * Butter Knife binding for ExtractRecordActivity. It fills the title, list, loading image and
 * blank placeholder fields by resource id and routes debounced clicks on the title back row to the
 * activity's no-argument onClick(). unbind() clears these fields and the listener, and it throws
 * if called a second time.
 */
package com.ixnotix.lucktry.activity.carry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ExtractRecordActivity_ViewBinding implements Unbinder {
  private ExtractRecordActivity target;

  /**
   * Kept only so that unbind() can remove its click listener.
   */
  private View viewTitleBack;

  /**
   * Looks up views under the decor view, so the content view must already be set.
   */
  @UiThread
  public ExtractRecordActivity_ViewBinding(ExtractRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * A missing id makes the required lookups throw at bind time, naming the field in the message.
   */
  @UiThread
  public ExtractRecordActivity_ViewBinding(final ExtractRecordActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.recordLv = Utils.findRequiredViewAsType(source, R.id.record_lv, "field 'recordLv'", ListView.class);
    target.iv_load = Utils.findRequiredViewAsType(source, R.id.record_iv_load, "field 'iv_load'", ImageView.class);
    target.recordLlBlank = Utils.findRequiredViewAsType(source, R.id.record_ll_blank, "field 'recordLlBlank'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    // The target's onClick takes no argument, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  /**
   * Overriding subclasses must call this method, or the released fields stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    ExtractRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.recordLv = null;
    target.iv_load = null;
    target.recordLlBlank = null;

    // Removing the listener drops its reference to target along with the view.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
