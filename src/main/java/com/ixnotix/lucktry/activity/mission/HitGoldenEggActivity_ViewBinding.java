/*
 * Binds HitGoldenEggActivity's annotated fields to views in its layout and sends clicks on six
 * views to its OnClick(View) method. The constructor looks up every view by id under a root view.
 * The six clickable ones (prize list, both eggs, both merge buttons and the back button) are cast
 * into their fields, kept in this object and given a DebouncingOnClickListener that calls
 * target.OnClick(v). unbind() nulls all eleven fields, removes the six listeners and can run only
 * once.
 */
package com.ixnotix.lucktry.activity.mission;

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

public class HitGoldenEggActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(). unbind() reads it into a local and throws
     * IllegalStateException if it is already null, so a second call fails instead of clearing
     * again.
     */
    private HitGoldenEggActivity target;

    /**
     * Each clickable view is kept here so unbind() can clear its listener. The activity's matching
     * field is nulled separately and cannot be used for that.
     */
    private View viewPrizesList;
    private View viewSilverEgg;
    private View viewGoldEgg;
    private View viewHitSilverEgg;
    private View viewHitGoldenEgg;
    private View viewBack;

    @UiThread
    public HitGoldenEggActivity_ViewBinding(HitGoldenEggActivity target) {
        // The decor view covers the whole window, so this form works only once setContentView has
        // run, as HitGoldenEggActivity.onCreate does before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HitGoldenEggActivity_ViewBinding(final HitGoldenEggActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType both finds and casts the view. A missing id or a view of another
        // class makes binding fail, with the quoted field name in the message.
        target.tv_materialNum = Utils.findRequiredViewAsType(source, R.id.act_hitGoldenEgg_tv_materialNum, "field 'tv_materialNum'", TextView.class);
        target.tv_silver_hammer_num = Utils.findRequiredViewAsType(source, R.id.act_hitGoldenEgg_tv_silver_hammer_num, "field 'tv_silver_hammer_num'", TextView.class);
        target.tv_gold_hammer_num = Utils.findRequiredViewAsType(source, R.id.act_hitGoldenEgg_tv_gold_hammer_num, "field 'tv_gold_hammer_num'", TextView.class);
        // Fields that also take clicks are found once with findRequiredView and then cast, so the
        // same View object gets both the field and the listener.
        view = Utils.findRequiredView(source, R.id.act_hitGoldenEgg_tv_prizes_list, "field 'tv_prizes_list' and method 'OnClick'");
        target.tv_prizes_list = Utils.castView(view, R.id.act_hitGoldenEgg_tv_prizes_list, "field 'tv_prizes_list'", TextView.class);
        viewPrizesList = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so OnClick may
        // see fewer calls than there were taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_hitGoldenEgg_iv_silver_egg, "field 'iv_silver_egg' and method 'OnClick'");
        target.iv_silver_egg = Utils.castView(view, R.id.act_hitGoldenEgg_iv_silver_egg, "field 'iv_silver_egg'", ImageView.class);
        viewSilverEgg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_hitGoldenEgg_iv_gold_egg, "field 'iv_gold_egg' and method 'OnClick'");
        target.iv_gold_egg = Utils.castView(view, R.id.act_hitGoldenEgg_iv_gold_egg, "field 'iv_gold_egg'", ImageView.class);
        viewGoldEgg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_hitGoldenEgg_ll_hit_silver_egg, "field 'll_hit_silver_egg' and method 'OnClick'");
        target.ll_hit_silver_egg = Utils.castView(view, R.id.act_hitGoldenEgg_ll_hit_silver_egg, "field 'll_hit_silver_egg'", LinearLayout.class);
        viewHitSilverEgg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.act_hitGoldenEgg_ll_hit_golden_egg, "field 'hit_golden_egg' and method 'OnClick'");
        target.hit_golden_egg = Utils.castView(view, R.id.act_hitGoldenEgg_ll_hit_golden_egg, "field 'hit_golden_egg'", LinearLayout.class);
        viewHitGoldenEgg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'll_back' and method 'OnClick'");
        target.ll_back = Utils.castView(view, R.id.title_ll_back, "field 'll_back'", LinearLayout.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.tv_rules = Utils.findRequiredViewAsType(source, R.id.act_hitGoldenEgg_tv_rules, "field 'tv_rules'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HitGoldenEggActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected along with the layout. Removing the
        // listeners below stops clicks from reaching the activity after unbind.
        target.tv_materialNum = null;
        target.tv_silver_hammer_num = null;
        target.tv_gold_hammer_num = null;
        target.tv_prizes_list = null;
        target.iv_silver_egg = null;
        target.iv_gold_egg = null;
        target.ll_hit_silver_egg = null;
        target.hit_golden_egg = null;
        target.tv_title = null;
        target.ll_back = null;
        target.tv_rules = null;

        viewPrizesList.setOnClickListener(null);
        viewPrizesList = null;
        viewSilverEgg.setOnClickListener(null);
        viewSilverEgg = null;
        viewGoldEgg.setOnClickListener(null);
        viewGoldEgg = null;
        viewHitSilverEgg.setOnClickListener(null);
        viewHitSilverEgg = null;
        viewHitGoldenEgg.setOnClickListener(null);
        viewHitGoldenEgg = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
