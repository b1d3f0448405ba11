/*
 * Binds UltMissionActivity's layout views into its fields and forwards clicks on the reward view,
 * the status text and the title back button to the activity's onClick, which switches on the view
 * id. The constructor runs on the UI thread once the content view is set. unbind clears every
 * bound field and detaches the three listeners, and a second call throws.
 */
package com.ixnotix.lucktry.activity.ultMission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.NewbieTaskView;

/**
 * 终极任务 ViewBinding
 */
public class UltMissionActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value means the bindings are already gone.
     */
    private UltMissionActivity target;

    /**
     * References are kept only for the clickable views, so their listeners can be removed in
     * unbind.
     */
    private View backView;
    private View statusView;
    private View rewardView;

    @UiThread
    public UltMissionActivity_ViewBinding(UltMissionActivity target) {
        // Searches the window's decor view, so every id looked up below must exist in the layout
        // set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UltMissionActivity_ViewBinding(final UltMissionActivity target, View source) {
        this.target = target;

        View view;
        target.ll_ultTask = Utils.findRequiredViewAsType(source, R.id.ultMission_ll_ultTask, "field 'll_ultTask'", LinearLayout.class);
        // A missing id makes findRequiredView throw with this description, and castView throws if
        // the found view is not a NewbieTaskView.
        target.ntv_reward = Utils.castView(view = Utils.findRequiredView(
                source, R.id.ultMission_ntv_reward, "field 'ntv_reward' and method 'onClick'"), R.id.ultMission_ntv_reward, "field 'ntv_reward'", NewbieTaskView.class);
        rewardView = view;
        // Rapid repeat clicks are filtered by the debouncing listener before onClick sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_name'", TextView.class);
        target.tv_status = Utils.castView(view = Utils.findRequiredView(
                source, R.id.ultMission_tv_status, "field 'tv_status' and method 'onClick'"), R.id.ultMission_tv_status, "field 'tv_status'", TextView.class);
        statusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.ultMission_tv_title, "field 'tv_title'", TextView.class);
        target.tv_sub_money = Utils.findRequiredViewAsType(source, R.id.ultMission_tv_sub_money, "field 'tv_sub_money'", TextView.class);
        target.iv_icon = Utils.findRequiredViewAsType(source, R.id.ultmission_iv_icon, "field 'iv_icon'", ImageView.class);
        target.rv_taskList = Utils.findRequiredViewAsType(source, R.id.ultMission_rv_taskList, "field 'rv_taskList'", RecyclerView.class);
        // The back button has no field in the activity, so only its listener is bound.
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UltMissionActivity target = this.target;
        // Stops the bindings from being cleared twice, since the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_ultTask = null;
        target.ntv_reward = null;
        target.tv_name = null;
        target.tv_status = null;
        target.tv_title = null;
        target.tv_sub_money = null;
        target.iv_icon = null;
        target.rv_taskList = null;

        // Detaching the listeners releases the anonymous classes that capture the activity.
        rewardView.setOnClickListener(null);
        rewardView = null;
        statusView.setOnClickListener(null);
        statusView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
