/*
 * Connects a HowPlayHighActivity to its layout. The constructor finds the title text view and five
 * image views by resource id and writes them straight into the activity's fields. It then hooks
 * the back row's click to the activity's no-argument onClick. unbind reverses this and may run
 * only once.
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

public class HowPlayHighActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private HowPlayHighActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity has no field for this view.
   */
  private View viewTitleLlBack;

  @UiThread
  public HowPlayHighActivity_ViewBinding(HowPlayHighActivity target) {
    // The search starts at the window's decor view, which covers the whole content, so this must
    // run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HowPlayHighActivity_ViewBinding(final HowPlayHighActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.ivHowPlay1 = Utils.findRequiredViewAsType(source, R.id.how_play_1, "field 'ivHowPlay1'", ImageView.class);
    target.ivHowPlay2_1 = Utils.findRequiredViewAsType(source, R.id.how_play_2_1, "field 'ivHowPlay2_1'", ImageView.class);
    target.ivHowPlay2_2 = Utils.findRequiredViewAsType(source, R.id.how_play_2_2, "field 'ivHowPlay2_2'", ImageView.class);
    target.ivHowPlay3_1 = Utils.findRequiredViewAsType(source, R.id.how_play_3_1, "field 'ivHowPlay3_1'", ImageView.class);
    target.ivHowPlay4 = Utils.findRequiredViewAsType(source, R.id.how_play_4, "field 'ivHowPlay4'", ImageView.class);
    // ButterKnife throws here if the id is missing from source, and the message names the method
    // that needed the view.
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
    HowPlayHighActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.ivHowPlay1 = null;
    target.ivHowPlay2_1 = null;
    target.ivHowPlay2_2 = null;
    target.ivHowPlay3_1 = null;
    target.ivHowPlay4 = null;

    viewTitleLlBack.setOnClickListener(null);
    viewTitleLlBack = null;
  }
}
