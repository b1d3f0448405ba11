/*
 * Connects NewbieGuideKnowActivity to its layout. The constructor looks up the title text view and
 * the two clickable views, and Utils fails if any of them is missing. Both clickables get a
 * debounced listener that forwards to the activity's OnClick. The click views are kept in fields
 * so unbind can detach their listeners and drop every reference.
 */
package com.ixnotix.lucktry.activity.newbieGuide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class NewbieGuideKnowActivity_ViewBinding implements Unbinder {
  private NewbieGuideKnowActivity target;

  private View backButton;

  private View knowButton;

  @UiThread
  public NewbieGuideKnowActivity_ViewBinding(NewbieGuideKnowActivity target) {
    // With no source view given, lookups run against the window's decor view, so the content view
    // must already be set, as onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewbieGuideKnowActivity_ViewBinding(final NewbieGuideKnowActivity target, View source) {
    this.target = target;

    View view;
    target.tv_titleName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_titleName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.newbie_know_btn_know, "method 'OnClick'");
    knowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewbieGuideKnowActivity target = this.target;
    // Calling unbind a second time throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_titleName = null;

    knowButton.setOnClickListener(null);
    knowButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
  }
}
