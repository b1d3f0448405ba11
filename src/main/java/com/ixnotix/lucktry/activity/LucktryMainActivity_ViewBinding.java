/*
 * Connects LucktryMainActivity's four navigation buttons and its pager to views found in a source
 * view, and later undoes that. The constructor looks up each required view, casts it into the
 * activity's field, and attaches a DebouncingOnClickListener that forwards to onClick. The button
 * views are kept in fields so unbind can detach their listeners and null both them and the
 * activity's fields.
 */
package com.ixnotix.lucktry.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.MainUnderNavigation;
import com.ixnotix.lucktry.view.UnScrollViewPager;

public class LucktryMainActivity_ViewBinding implements Unbinder {
  private LucktryMainActivity target;

  private View indexView;
  private View shoutuView;
  private View extractCashView;
  private View guestView;

  @UiThread
  public LucktryMainActivity_ViewBinding(LucktryMainActivity target) {
    // Uses the window's decor view as the root that every view is looked up in.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LucktryMainActivity_ViewBinding(final LucktryMainActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error that findRequiredView raises when the id is
    // absent from the layout.
    view = Utils.findRequiredView(source, R.id.main_under_mun_index, "field 'main_under_mun_index' and method 'onClick'");
    target.main_under_mun_index = Utils.castView(view, R.id.main_under_mun_index, "field 'main_under_mun_index'", MainUnderNavigation.class);
    indexView = view;
    // The debouncing listener ignores a rapid repeated click before forwarding it to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_under_mun_shoutu, "field 'main_under_mun_shoutu' and method 'onClick'");
    target.main_under_mun_shoutu = Utils.castView(view, R.id.main_under_mun_shoutu, "field 'main_under_mun_shoutu'", MainUnderNavigation.class);
    shoutuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_under_mun_extract_cash, "field 'main_under_mun_extract_cash' and method 'onClick'");
    target.main_under_mun_extract_cash = Utils.castView(view, R.id.main_under_mun_extract_cash, "field 'main_under_mun_extract_cash'", MainUnderNavigation.class);
    extractCashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_under_mun_guest, "field 'main_under_mun_guest' and method 'onClick'");
    target.main_under_mun_guest = Utils.castView(view, R.id.main_under_mun_guest, "field 'main_under_mun_guest'", MainUnderNavigation.class);
    guestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pager needs no click handler, so it is only looked up and cast.
    target.mvp_content = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mvp_content'", UnScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LucktryMainActivity target = this.target;
    // A second unbind throws, because target is set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main_under_mun_index = null;
    target.main_under_mun_shoutu = null;
    target.main_under_mun_extract_cash = null;
    target.main_under_mun_guest = null;
    target.mvp_content = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    indexView.setOnClickListener(null);
    indexView = null;
    shoutuView.setOnClickListener(null);
    shoutuView = null;
    extractCashView.setOnClickListener(null);
    extractCashView = null;
    guestView.setOnClickListener(null);
    guestView = null;
  }
}
