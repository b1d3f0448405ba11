/*
 * Connects ShouTuLevelActivity's annotated view fields and its click handler to the views in the
 * layout, and undoes this on unbind. The constructor looks up each required id, casts it, and
 * stores it in the target's field. It gives the title button and the back area a debouncing
 * listener that forwards to target.onClick. unbind nulls those fields and detaches both listeners.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ShouTuLevelActivity_ViewBinding implements Unbinder {
  private ShouTuLevelActivity target;

  private View viewTitleLlBack;
  private View viewTitleTvButton;

  @UiThread
  public ShouTuLevelActivity_ViewBinding(ShouTuLevelActivity target) {
    // Searches from the window's decor view, so the content view must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShouTuLevelActivity_ViewBinding(final ShouTuLevelActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    // The title button is both a field and a click source, so it is found once, then cast for the
    // field and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.title_tv_button, "field 'titleTvButton' and method 'onClick'");
    target.titleTvButton = Utils.castView(view, R.id.title_tv_button, "field 'titleTvButton'", TextView.class);
    viewTitleTvButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.shoutuLevelLv = Utils.findRequiredViewAsType(source, R.id.shoutu_level_lv, "field 'shoutuLevelLv'", ListView.class);
    target.shoutuLevelPbWait = Utils.findRequiredViewAsType(source, R.id.shoutu_level_pb_wait, "field 'shoutuLevelPbWait'", ProgressBar.class);
    // The back area is only a click source, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleLlBack = view;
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
    ShouTuLevelActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.titleTvButton = null;
    target.shoutuLevelLv = null;
    target.shoutuLevelPbWait = null;

    viewTitleTvButton.setOnClickListener(null);
    viewTitleTvButton = null;
    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
  }
}
