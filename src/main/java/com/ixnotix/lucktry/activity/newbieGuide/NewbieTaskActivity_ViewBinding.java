/*
 * Binds the views of NewbieTaskActivity's layout into the activity's fields and routes clicks on
 * the know, bind and reward task views and on the title back button to the activity's OnClick
 * method. The constructor must run on the UI thread after the layout is set. unbind then clears
 * the fields and detaches the listeners, and it can succeed only once per binding.
 */
package com.ixnotix.lucktry.activity.newbieGuide;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.NewbieTaskView;

/**
 * 新手任务 ViewBinding
 */
public class NewbieTaskActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; a null value here marks the binding as already cleared.
     */
    private NewbieTaskActivity target;

    /**
     * Each view that received a click listener is kept so unbind can detach that listener; views
     * bound without a click handler need no field.
     */
    private View backView;
    private View rewardView;
    private View knowView;
    private View bindView;

    @UiThread
    public NewbieTaskActivity_ViewBinding(NewbieTaskActivity target) {
        // With no explicit root, the window's decor view is searched, so the content view must
        // already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewbieTaskActivity_ViewBinding(final NewbieTaskActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, with a message built from this description, if the id is absent
        // from the layout, and castView throws if the view is not a NewbieTaskView. The assignment
        // inside the call keeps the raw view for the listener set below.
        target.ntv_know = Utils.castView(view = Utils.findRequiredView(
                source, R.id.newbie_ntv_know, "field 'ntv_know' and method 'OnClick'"), R.id.newbie_ntv_know, "field 'ntv_know'", NewbieTaskView.class);
        knowView = view;
        // ButterKnife's debouncing listener filters rapid repeat clicks before forwarding to
        // OnClick, which tells the views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        // The play view, the task list, the title text and the task layout are bound as fields
        // only, with no click handler.
        target.ntv_play = Utils.findRequiredViewAsType(source, R.id.newbie_ntv_play, "field 'ntv_play'", NewbieTaskView.class);
        target.ntv_bind = Utils.castView(view = Utils.findRequiredView(
                source, R.id.newbie_ntv_bind, "field 'ntv_bind' and method 'OnClick'"), R.id.newbie_ntv_bind, "field 'ntv_bind'", NewbieTaskView.class);
        bindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.ntv_reward = Utils.castView(view = Utils.findRequiredView(
                source, R.id.newbie_ntv_reward, "field 'ntv_reward' and method 'OnClick'"), R.id.newbie_ntv_reward, "field 'ntv_reward'", NewbieTaskView.class);
        rewardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
        target.rv_tpTaskList = Utils.findRequiredViewAsType(source, R.id.newbie_rv_tpTaskList, "field 'rv_tpTaskList'", RecyclerView.class);
        target.tv_titleName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_titleName'", TextView.class);
        target.ll_tpTask = Utils.findRequiredViewAsType(source, R.id.newbie_ll_tpTask, "field 'll_tpTask'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.OnClick(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewbieTaskActivity target = this.target;
        // A second unbind fails here because the first one already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ntv_know = null;
        target.ntv_play = null;
        target.ntv_bind = null;
        target.ntv_reward = null;
        target.rv_tpTaskList = null;
        target.tv_titleName = null;
        target.ll_tpTask = null;

        // Removing the listeners drops the anonymous classes, each of which captures the activity
        // as target.
        knowView.setOnClickListener(null);
        knowView = null;
        bindView.setOnClickListener(null);
        bindView = null;
        rewardView.setOnClickListener(null);
        rewardView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
