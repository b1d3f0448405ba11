/*
 * Connects MyWebViewActivity to its view tree. It fills three fields by id and fails if a view is
 * missing or has the wrong type. It sends title back clicks to OnClick through a debouncing
 * listener. unbind undoes all of this, once.
 */
package com.ixnotix.lucktry.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.tencent.smtt.sdk.WebView;

public class MyWebViewActivity_ViewBinding implements Unbinder {
  private MyWebViewActivity target;

  private View titleBackView;

  @UiThread
  public MyWebViewActivity_ViewBinding(MyWebViewActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyWebViewActivity_ViewBinding(final MyWebViewActivity target, View source) {
    this.target = target;

    View view;
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.ll_hurl = Utils.findRequiredViewAsType(source, R.id.ll_hurl, "field 'll_hurl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWebViewActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv_name = null;
    target.mWebView = null;
    target.ll_hurl = null;

    // titleBackView is kept only so the listener can be removed here.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
