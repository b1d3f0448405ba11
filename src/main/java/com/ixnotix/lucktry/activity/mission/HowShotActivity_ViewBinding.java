/*
 * Connects a HowShotActivity to its layout. It finds the title and three image views by id, writes
 * them into the activity's package-visible fields, and routes the back row's clicks to onClick.
 * unbind clears every field and the listener, so the binding holds nothing after it runs.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class HowShotActivity_ViewBinding implements Unbinder {
  private HowShotActivity target;

  private View viewTitleLlBack;

  @UiThread
  public HowShotActivity_ViewBinding(HowShotActivity target) {
    // Uses the decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HowShotActivity_ViewBinding(final HowShotActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ivShot1 = Utils.findRequiredViewAsType(source, R.id.how_shot_iv1, "field 'ivShot1'", ImageView.class);
    target.ivShot2 = Utils.findRequiredViewAsType(source, R.id.how_shot_iv2, "field 'ivShot2'", ImageView.class);
    target.ivShot4 = Utils.findRequiredViewAsType(source, R.id.how_shot_iv4, "field 'ivShot4'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HowShotActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ivShot1 = null;
    target.ivShot2 = null;
    target.ivShot4 = null;

    // The back row has no activity field, so this saved reference is the only way to detach its
    // listener.
    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
  }
}
