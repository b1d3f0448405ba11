package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class BigCourtListActivity_ViewBinding implements Unbinder {
  private BigCourtListActivity target;

  private View viewTitleBack;

  private View viewTitleButton;

  @UiThread
  public BigCourtListActivity_ViewBinding(BigCourtListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigCourtListActivity_ViewBinding(final BigCourtListActivity target, View source) {
    this.target = target;

    View view;
    target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
    target.lv_bigCourt = Utils.findRequiredViewAsType(source, R.id.big_court_lv, "field 'lv_bigCourt'", ListView.class);
    target.big_court_ll_blank = Utils.findRequiredViewAsType(source, R.id.big_court_ll_blank, "field 'big_court_ll_blank'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_tv_button, "method 'onClick'");
    viewTitleButton = view;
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
    BigCourtListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv_name = null;
    target.lv_bigCourt = null;
    target.big_court_ll_blank = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewTitleButton.setOnClickListener(null);
    viewTitleButton = null;
  }
}
