/*
 * Connects RedPacketActivity to its view tree. It fills four fields by id and fails if a view is
 * missing or has the wrong type. Title back clicks go to the no-argument onClick through a
 * debouncing listener. unbind nulls the fields and removes the listener, and it may run only once.
 */
package com.ixnotix.lucktry.activity;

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
import com.tencent.smtt.sdk.WebView;

public class RedPacketActivity_ViewBinding implements Unbinder {
  private RedPacketActivity target;

  private View titleBackView;

  @UiThread
  public RedPacketActivity_ViewBinding(RedPacketActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketActivity_ViewBinding(final RedPacketActivity target, View source) {
    this.target = target;

    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.redPacketWeb = Utils.findRequiredViewAsType(source, R.id.red_packet_web, "field 'redPacketWeb'", WebView.class);
    target.redPacketLlBlank = Utils.findRequiredViewAsType(source, R.id.red_packet_ll_blank, "field 'redPacketLlBlank'", LinearLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.red_packet_iv_loading, "field 'iv_loading'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is dropped, because the target method takes no argument.
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketActivity target = this.target;
    // Calling unbind a second time throws, since target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.redPacketWeb = null;
    target.redPacketLlBlank = null;
    target.iv_loading = null;

    // The listener is removed through the saved reference, so later clicks reach nothing.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
