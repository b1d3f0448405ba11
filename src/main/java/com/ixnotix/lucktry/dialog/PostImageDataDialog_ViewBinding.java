/*
 * Connects a PostImageDataDialog to the views of its content. The constructor looks up six views
 * by resource ID, stores them in the dialog's fields, and sends clicks on the submit button and
 * the title back area to the dialog's OnClick. The binder keeps the target and both clicked views
 * so that unbind can later clear the fields and remove both listeners.
 */
package com.ixnotix.lucktry.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class PostImageDataDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private PostImageDataDialog target;

  /**
   * Kept only so unbind can remove the click listener set on it; viewTitleBack serves the same
   * purpose.
   */
  private View viewSubmitImg;

  private View viewTitleBack;

  @UiThread
  public PostImageDataDialog_ViewBinding(PostImageDataDialog target) {
    // Searches the dialog's window decor view, so the dialog's content must already be set or the
    // required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostImageDataDialog_ViewBinding(final PostImageDataDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the ID is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.lv_image = Utils.findRequiredViewAsType(source, R.id.observer_ivList, "field 'lv_image'", ListView.class);
    view = Utils.findRequiredView(source, R.id.observer_btn_submit, "field 'btn_submitImg' and method 'OnClick'");
    target.btn_submitImg = Utils.castView(view, R.id.observer_btn_submit, "field 'btn_submitImg'", Button.class);
    viewSubmitImg = view;
    // Both click views call the same OnClick, so the dialog must tell them apart by the clicked
    // view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.lv_userMsg = Utils.findRequiredViewAsType(source, R.id.observer_userMsgList, "field 'lv_userMsg'", ListView.class);
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layoutTitle, "field 'layoutTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'title_ll_back' and method 'OnClick'");
    target.title_ll_back = Utils.castView(view, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostImageDataDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at the check above.
    this.target = null;

    target.lv_image = null;
    target.btn_submitImg = null;
    target.lv_userMsg = null;
    target.layoutTitle = null;
    target.title_ll_back = null;
    target.title_tv_name = null;

    viewSubmitImg.setOnClickListener(null);
    viewSubmitImg = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
  }
}
