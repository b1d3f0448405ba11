/*
 * Butter Knife view binding for ExtractCashZhifubaoActivity. The constructor copies eight required
 * widgets into the activity's fields by resource id, then attaches debouncing listeners to the
 * title back row and the carry button. Both listeners call the activity's onClick(View), which
 * switches on the view id. unbind() clears those fields, detaches the two listeners and forgets
 * the target, and a second call throws.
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

public class ExtractCashZhifubaoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); the null check at the start of unbind() relies on this.
   */
  private ExtractCashZhifubaoActivity target;

  /**
   * Clickable views are kept only so that unbind() can clear their listeners.
   */
  private View viewCarry;

  private View viewTitleBack;

  /**
   * Uses the decor view as the lookup root, so this constructor is valid only after the activity
   * has set its content view.
   */
  @UiThread
  public ExtractCashZhifubaoActivity_ViewBinding(ExtractCashZhifubaoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExtractCashZhifubaoActivity_ViewBinding(final ExtractCashZhifubaoActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if the id is absent or the widget is not of the given
    // class, so the activity fields are never left null after construction.
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ecZhifubaoTips = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_tips, "field 'ecZhifubaoTips'", TextView.class);
    target.ecZhifubaoEtAccount = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_et_account, "field 'ecZhifubaoEtAccount'", EditText.class);
    target.ecZhifubaoEtName = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_et_name, "field 'ecZhifubaoEtName'", EditText.class);
    target.ecZhifubaoGv = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_gv, "field 'ecZhifubaoGv'", GridView.class);
    target.ecZhifubaoTvCost = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_tv_cost, "field 'ecZhifubaoTvCost'", TextView.class);
    target.ecZhifubaoLl = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_ll, "field 'ecZhifubaoLl'", LinearLayout.class);
    target.ecZhifubaoPbWait = Utils.findRequiredViewAsType(source, R.id.ec_zhifubao_pb_wait, "field 'ecZhifubaoPbWait'", ProgressBar.class);
    // Both listeners pass the clicked view through, so the activity can tell the back row from the
    // carry button by getId().
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ec_zhifubao_btn_carry, "method 'onClick'");
    viewCarry = view;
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
    ExtractCashZhifubaoActivity target = this.target;
    // Calling unbind() twice is a programming error and is reported at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ecZhifubaoTips = null;
    target.ecZhifubaoEtAccount = null;
    target.ecZhifubaoEtName = null;
    target.ecZhifubaoGv = null;
    target.ecZhifubaoTvCost = null;
    target.ecZhifubaoLl = null;
    target.ecZhifubaoPbWait = null;

    // Detaching the listeners drops the closures that hold target, so a destroyed activity is not
    // kept alive through its views.
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewCarry.setOnClickListener(null);
    viewCarry = null;
  }
}
