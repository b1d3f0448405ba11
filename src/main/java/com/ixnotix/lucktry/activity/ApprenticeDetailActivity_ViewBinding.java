/*
 * Connects ApprenticeDetailActivity's annotated view fields and click handler to its layout. The
 * constructor looks up each view by id in the source view and assigns it to the matching field. It
 * also attaches a debounced listener to the back area that calls the activity's OnClick. unbind
 * reverses this by nulling the fields and detaching the listener, and it can succeed only once per
 * binding.
 */
package com.ixnotix.lucktry.activity;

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

public class ApprenticeDetailActivity_ViewBinding implements Unbinder {
  private ApprenticeDetailActivity target;

  private View titleBackView;

  @UiThread
  public ApprenticeDetailActivity_ViewBinding(ApprenticeDetailActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the activity's
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApprenticeDetailActivity_ViewBinding(final ApprenticeDetailActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups: a view that is missing, or is of another type, raises an error whose
    // message includes the description string naming the field.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_name'", TextView.class);
    target.tv_commissionTotal = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_commissionTotal, "field 'tv_commissionTotal'", TextView.class);
    target.tv_commissionToday = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_commissionToday, "field 'tv_commissionToday'", TextView.class);
    target.tv_jobToday = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_jobToday, "field 'tv_jobToday'", TextView.class);
    target.tv_jobTotal = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_jobTotal, "field 'tv_jobTotal'", TextView.class);
    target.tv_memberToday = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_memberToday, "field 'tv_memberToday'", TextView.class);
    target.tv_memberTotal = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_memberTotal, "field 'tv_memberTotal'", TextView.class);
    target.lv_apprenticeList = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_tudiList, "field 'lv_apprenticeList'", ListView.class);
    target.ll_dataNull = Utils.findRequiredViewAsType(source, R.id.apprentice_detail_ll_dataNull, "field 'll_dataNull'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
    titleBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap on back calls
    // OnClick once.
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
    ApprenticeDetailActivity target = this.target;
    // target is cleared before the fields, so a second call to unbind fails here instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_commissionTotal = null;
    target.tv_commissionToday = null;
    target.tv_jobToday = null;
    target.tv_jobTotal = null;
    target.tv_memberToday = null;
    target.tv_memberTotal = null;
    target.lv_apprenticeList = null;
    target.ll_dataNull = null;

    // Detaching the listener drops its reference to the activity through the captured target.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
