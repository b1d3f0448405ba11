/*
 * Binds views from a BigCourtDetailActivity layout to the activity's fields, sends clicks on five
 * of those views to its OnClick, and undoes both in unbind. The constructor finds each view by id
 * under a root view and assigns it to the target. It also keeps its own reference to every
 * clickable view, so unbind can detach the listeners. unbind works once after construction; a
 * second call throws.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.ListViewForScrollView;
import com.ixnotix.lucktry.view.ObservableScrollView;

public class  BigCourtDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind clears it, so a null here means the bindings are already cleared.
   */
  private BigCourtDetailActivity target;

  /**
   * One field per clickable view; unbind needs them to remove listeners, including the back and
   * install views the activity never stores.
   */
  private View viewIvLoadMore;

  private View viewInstall;

  private View viewTvIntroduce;

  private View viewTitleBack;

  private View viewTvLoadMore;

  @UiThread
  public BigCourtDetailActivity_ViewBinding(BigCourtDetailActivity target) {
    // Uses the window's decor view as the root so lookups search the whole activity hierarchy; the
    // content view must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigCourtDetailActivity_ViewBinding(final BigCourtDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not a TextView; the quoted text names the field in
    // that error message.
    target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tvTitleName'", TextView.class);
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_imgBigcourt, "field 'ivAppIcon'", ImageView.class);
    target.tvApkSize = Utils.findRequiredViewAsType(source, R.id.tv_apkSize, "field 'tvApkSize'", TextView.class);
    target.tvTotalPrize = Utils.findRequiredViewAsType(source, R.id.tv_totalPrize, "field 'tvTotalPrize'", TextView.class);
    target.tvAcceptedMoney = Utils.findRequiredViewAsType(source, R.id.tv_acceptedMoney, "field 'tvAcceptedMoney'", TextView.class);
    target.tv_title1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'tv_title1'", TextView.class);
    target.tv_title2 = Utils.findRequiredViewAsType(source, R.id.tv_title2, "field 'tv_title2'", TextView.class);
    target.tv_title3 = Utils.findRequiredViewAsType(source, R.id.tv_title3, "field 'tv_title3'", TextView.class);
    target.tv_value1 = Utils.findRequiredViewAsType(source, R.id.tv_value1, "field 'tv_value1'", TextView.class);
    target.tv_value2 = Utils.findRequiredViewAsType(source, R.id.tv_value2, "field 'tv_value2'", TextView.class);
    target.tv_value3 = Utils.findRequiredViewAsType(source, R.id.tv_value3, "field 'tv_value3'", TextView.class);
    // A single lookup serves both the field and the click listener, so the description names both
    // for any failure.
    view = Utils.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce' and method 'OnClick'");
    target.tvIntroduce = Utils.castView(view, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
    viewTvIntroduce = view;
    // The debouncing listener drops a repeat click that arrives in quick succession before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view shares this one handler, so the activity must tell them apart by
        // the id of v.
        target.OnClick(v);
      }
    });
    target.lvExplain = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'lvExplain'", ListViewForScrollView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.big_court_detail_pb, "field 'pb'", ProgressBar.class);
    target.tvDownload = Utils.findRequiredViewAsType(source, R.id.big_court_detail_tv_pb, "field 'tvDownload'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.big_court_detail_sl_main, "field 'mScrollView'", ObservableScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_loadMore, "field 'iv_loadMore' and method 'OnClick'");
    target.iv_loadMore = Utils.castView(view, R.id.iv_loadMore, "field 'iv_loadMore'", ImageView.class);
    viewIvLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loadMore, "field 'tv_loadMore' and method 'OnClick'");
    target.tv_loadMore = Utils.castView(view, R.id.tv_loadMore, "field 'tv_loadMore'", TextView.class);
    viewTvLoadMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // No activity field receives this view; viewTitleBack is the only reference that lets its
    // listener be removed later.
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_court_detail_rl_install, "method 'OnClick'");
    viewInstall = view;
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
    BigCourtDetailActivity target = this.target;
    // Makes unbind single-use: a repeated call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest means any later call stops at the guard above.
    this.target = null;

    // After this, activity code that reads these fields gets null, and the views are no longer
    // reachable through the activity.
    target.tvTitleName = null;
    target.ivAppIcon = null;
    target.tvApkSize = null;
    target.tvTotalPrize = null;
    target.tvAcceptedMoney = null;
    target.tv_title1 = null;
    target.tv_title2 = null;
    target.tv_title3 = null;
    target.tv_value1 = null;
    target.tv_value2 = null;
    target.tv_value3 = null;
    target.tvIntroduce = null;
    target.lvExplain = null;
    target.pb = null;
    target.tvDownload = null;
    target.mScrollView = null;
    target.iv_loadMore = null;
    target.tv_loadMore = null;

    // Each anonymous listener captures target, so leaving it attached would keep the activity
    // reachable from its views.
    viewTvIntroduce.setOnClickListener(null);
    viewTvIntroduce = null;
    viewIvLoadMore.setOnClickListener(null);
    viewIvLoadMore = null;
    viewTvLoadMore.setOnClickListener(null);
    viewTvLoadMore = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewInstall.setOnClickListener(null);
    viewInstall = null;
  }
}
