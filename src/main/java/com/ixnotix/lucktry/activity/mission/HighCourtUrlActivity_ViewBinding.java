/*
 * Binds the views of a HighCourtUrlActivity layout to that activity's fields and sends clicks on
 * five of those views to its Onclick method, following the ButterKnife Unbinder pattern. The
 * second constructor finds each required view in the source view and assigns it to the target. For
 * each clickable view it also keeps its own reference, so that unbind can later detach the
 * listener. unbind clears the target's fields and each kept view's listener, and it succeeds only
 * once per binding.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.ViewFlow;
import com.tencent.smtt.sdk.WebView;

public class HighCourtUrlActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, which is how a second unbind call is detected.
   */
  private HighCourtUrlActivity target;

  /**
   * The views here and below are those whose click listeners this binding sets; they are held only
   * so unbind can remove those listeners and then drop the references.
   */
  private View titleRefreshView;

  private View previousPageView;

  private View photoButtonView;

  private View chooseButtonView;

  private View backView;

  /**
   * Binds against the window's decor view, so every id is searched for across the activity's whole
   * window.
   */
  @UiThread
  public HighCourtUrlActivity_ViewBinding(HighCourtUrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HighCourtUrlActivity_ViewBinding(final HighCourtUrlActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast for the activity's
    // field, and then given a listener.
    View view;
    target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
    target.titleButton = Utils.findRequiredViewAsType(source, R.id.title_tv_button, "field 'titleButton'", TextView.class);
    // findRequiredView throws if the id is not found under source, and the description string is
    // used in that error; the same View instance is then cast for the field.
    view = Utils.findRequiredView(source, R.id.title_iv_refresh, "field 'title_refresh' and method 'Onclick'");
    target.title_refresh = Utils.castView(view, R.id.title_iv_refresh, "field 'title_refresh'", ImageButton.class);
    titleRefreshView = view;
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks before calling
    // doClick, so Onclick sees at most one of a burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.hcWeb = Utils.findRequiredViewAsType(source, R.id.high_court_web, "field 'hcWeb'", WebView.class);
    view = Utils.findRequiredView(source, R.id.high_court_back, "field 'tv_previodPage' and method 'Onclick'");
    target.tv_previodPage = Utils.castView(view, R.id.high_court_back, "field 'tv_previodPage'", TextView.class);
    previousPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_high_court_url_photo, "field 'btn_high_court_url_photo' and method 'Onclick'");
    target.btn_high_court_url_photo = Utils.castView(view, R.id.btn_high_court_url_photo, "field 'btn_high_court_url_photo'", Button.class);
    photoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_high_court_url_choose, "field 'btn_high_court_url_choose' and method 'Onclick'");
    target.btn_high_court_url_choose = Utils.castView(view, R.id.btn_high_court_url_choose, "field 'btn_high_court_url_choose'", Button.class);
    chooseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.viewFlow = Utils.findRequiredViewAsType(source, R.id.high_court_viewFlow, "field 'viewFlow'", ViewFlow.class);
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.high_court_pageIndicator, "field 'pageIndicator'", LinearLayout.class);
    target.tv_currentPage = Utils.findRequiredViewAsType(source, R.id.high_court_currentPage, "field 'tv_currentPage'", TextView.class);
    target.tv_totalPage = Utils.findRequiredViewAsType(source, R.id.high_court_totalPage, "field 'tv_totalPage'", TextView.class);
    // The back row is bound only for its click; no field on the activity receives it.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'Onclick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HighCourtUrlActivity target = this.target;
    // A second call fails here, before it can reach setOnClickListener on the view references that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvName = null;
    target.titleButton = null;
    target.title_refresh = null;
    target.hcWeb = null;
    target.tv_previodPage = null;
    target.btn_high_court_url_photo = null;
    target.btn_high_court_url_choose = null;
    target.viewFlow = null;
    target.pageIndicator = null;
    target.tv_currentPage = null;
    target.tv_totalPage = null;

    // Removing each listener stops these views from holding anonymous listeners that reference the
    // activity after unbinding.
    titleRefreshView.setOnClickListener(null);
    titleRefreshView = null;
    previousPageView.setOnClickListener(null);
    previousPageView = null;
    photoButtonView.setOnClickListener(null);
    photoButtonView = null;
    chooseButtonView.setOnClickListener(null);
    chooseButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
