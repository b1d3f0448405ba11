/*
 * Binds the home screen's views into HomeFragment fields and routes ten task tiles' clicks to the
 * fragment's OnClick(View). Plain display views are only looked up and stored, while clickable
 * tiles are looked up, kept in private fields here and given a debouncing click listener. Six
 * clickable tiles also feed a fragment field, while four are reached only through their listener.
 * unbind() clears the fragment fields first, then detaches each listener and drops the held view.
 * The constructor must run before unbind(), which may run only once.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.db.ta.sdk.TMAwView;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.MainTaskView;
import com.ixnotix.lucktry.view.RunTextView;
import com.youth.banner.Banner;

/**
 * Each View field below holds a clickable tile so unbind() can detach its listener, because four
 * of these tiles are never stored on the fragment.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View viewBigCourt;

  private View viewTryPlay;

  private View viewAlliance;

  private View viewLottery;

  private View viewSignIn;

  private View viewRobRedPackage;

  private View viewHighCourt;

  private View viewScreenshot;

  private View viewHitGoldenEgg;

  private View viewForwarding;

  /**
   * All lookups are required, so a missing id or wrong widget type throws and stops binding
   * partway through.
   */
  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    target.tv_today_earn_str_cost = Utils.findRequiredViewAsType(source, R.id.main_tv_today_earn_str_cost, "field 'tv_today_earn_str_cost'", RunTextView.class);
    target.tv_balance_cost = Utils.findRequiredViewAsType(source, R.id.main_tv_balance_cost, "field 'tv_balance_cost'", TextView.class);
    target.main_banner = Utils.findRequiredViewAsType(source, R.id.main_banner, "field 'main_banner'", Banner.class);
    // Reused for each clickable tile: it is found as a plain View, cast for the fragment field
    // when there is one, then kept here for unbind().
    View view;
    view = Utils.findRequiredView(source, R.id.main_mtv_signIn, "field 'main_mtv_signIn' and method 'OnClick'");
    target.main_mtv_signIn = Utils.castView(view, R.id.main_mtv_signIn, "field 'main_mtv_signIn'", MainTaskView.class);
    viewSignIn = view;
    // Every tile shares one handler: DebouncingOnClickListener passes only the first of rapid
    // clicks to doClick, which forwards the clicked View so target.OnClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // Placeholder tiles and the banner, list and recycler view are stored but get no click
    // listener here.
    target.main_TMAw1 = Utils.findRequiredViewAsType(source, R.id.main_TMAw1, "field 'main_TMAw1'", TMAwView.class);
    target.main_mtv_placeHolder_alliance = Utils.findRequiredViewAsType(source, R.id.main_mtv_placeHolder_alliance, "field 'main_mtv_placeHolder_alliance'", MainTaskView.class);
    target.main_mtv_placeHolder_lottery = Utils.findRequiredViewAsType(source, R.id.main_mtv_placeHolder_lottery, "field 'main_mtv_placeHolder_lottery'", MainTaskView.class);
    view = Utils.findRequiredView(source, R.id.main_mtv_lottery, "field 'main_mtv_lottery' and method 'OnClick'");
    target.main_mtv_lottery = Utils.castView(view, R.id.main_mtv_lottery, "field 'main_mtv_lottery'", MainTaskView.class);
    viewLottery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_alliance, "field 'main_mtv_alliance' and method 'OnClick'");
    target.main_mtv_alliance = Utils.castView(view, R.id.main_mtv_alliance, "field 'main_mtv_alliance'", MainTaskView.class);
    viewAlliance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_robRedPackage, "field 'mainMtvRobRedPackage' and method 'OnClick'");
    target.mainMtvRobRedPackage = Utils.castView(view, R.id.main_mtv_robRedPackage, "field 'mainMtvRobRedPackage'", MainTaskView.class);
    viewRobRedPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_forwarding, "field 'main_mtv_forwarding' and method 'OnClick'");
    target.main_mtv_forwarding = Utils.castView(view, R.id.main_mtv_forwarding, "field 'main_mtv_forwarding'", MainTaskView.class);
    viewForwarding = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_hitGoldenEgg, "field 'main_mtv_hitGoldenEgg' and method 'OnClick'");
    target.main_mtv_hitGoldenEgg = Utils.castView(view, R.id.main_mtv_hitGoldenEgg, "field 'main_mtv_hitGoldenEgg'", MainTaskView.class);
    viewHitGoldenEgg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    target.main_mtv_place_holder_robRedPackage = Utils.findRequiredViewAsType(source, R.id.main_mtv_placeHolder_robRedPackage, "field 'main_mtv_place_holder_robRedPackage'", MainTaskView.class);
    target.main_mtv_placeHolder_hitGoldenEgg = Utils.findRequiredViewAsType(source, R.id.main_mtv_placeHolder_hitGoldenEgg, "field 'main_mtv_placeHolder_hitGoldenEgg'", MainTaskView.class);
    target.main_rv_facade = Utils.findRequiredViewAsType(source, R.id.main_rv_facade, "field 'main_rv_facade'", RecyclerView.class);
    target.lv_earn_info = Utils.findRequiredViewAsType(source, R.id.main_lv_earn_info, "field 'lv_earn_info'", ListView.class);
    // These four tiles have no matching fragment field, so the only reference kept is the private
    // one used to undo the listener.
    view = Utils.findRequiredView(source, R.id.main_mtv_try_play, "method 'OnClick'");
    viewTryPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_highCourt, "method 'OnClick'");
    viewHighCourt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_big_court, "method 'OnClick'");
    viewBigCourt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_mtv_screenshot, "method 'OnClick'");
    viewScreenshot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  /**
   * Clears all sixteen fragment view fields, then each of the ten listener views in turn.
   */
  @Override
  @CallSuper public void unbind() {
    HomeFragment target = this.target;
    // A repeat call finds target already null and throws rather than touching views that are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_today_earn_str_cost = null;
    target.tv_balance_cost = null;
    target.main_banner = null;
    target.main_mtv_signIn = null;
    target.main_TMAw1 = null;
    target.main_mtv_placeHolder_alliance = null;
    target.main_mtv_placeHolder_lottery = null;
    target.main_mtv_lottery = null;
    target.main_mtv_alliance = null;
    target.mainMtvRobRedPackage = null;
    target.main_mtv_forwarding = null;
    target.main_mtv_hitGoldenEgg = null;
    target.main_mtv_place_holder_robRedPackage = null;
    target.main_mtv_placeHolder_hitGoldenEgg = null;
    target.main_rv_facade = null;
    target.lv_earn_info = null;

    // Setting the listener to null drops the anonymous listener, which captured target, so the
    // view no longer refers to the fragment.
    viewSignIn.setOnClickListener(null);
    viewSignIn = null;
    viewLottery.setOnClickListener(null);
    viewLottery = null;
    viewAlliance.setOnClickListener(null);
    viewAlliance = null;
    viewRobRedPackage.setOnClickListener(null);
    viewRobRedPackage = null;
    viewForwarding.setOnClickListener(null);
    viewForwarding = null;
    viewHitGoldenEgg.setOnClickListener(null);
    viewHitGoldenEgg = null;
    viewTryPlay.setOnClickListener(null);
    viewTryPlay = null;
    viewHighCourt.setOnClickListener(null);
    viewHighCourt = null;
    viewBigCourt.setOnClickListener(null);
    viewBigCourt = null;
    viewScreenshot.setOnClickListener(null);
    viewScreenshot = null;
  }
}
