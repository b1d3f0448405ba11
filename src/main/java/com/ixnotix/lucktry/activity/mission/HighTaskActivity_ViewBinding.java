/*
 * Binds the views of HighTaskActivity's layout to its fields, sends clicks to its onClick method,
 * and undoes both on unbind. The constructor looks up each view by id under a root view and casts
 * it to the field's type. For the reward, bind-phone and back views, it also keeps the view and
 * sets a debouncing listener that forwards to target.onClick(v). unbind() clears the activity's
 * fields and these listeners in one pass, and it may run only once.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.NewbieTaskView;

public class HighTaskActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(). A null value marks the bindings as already
     * cleared, which makes a second unbind() throw.
     */
    private HighTaskActivity target;

    /**
     * The clickable views are held here so that unbind() can detach their listeners. The back view
     * has no field on the activity, so this is the only reference kept to it.
     */
    private View viewReward;
    private View viewBindPhone;
    private View viewBack;

    @UiThread
    public HighTaskActivity_ViewBinding(HighTaskActivity target) {
        // Uses the window's decor view as the lookup root, so it finds views only after the
        // activity's content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HighTaskActivity_ViewBinding(final HighTaskActivity target, View source) {
        this.target = target;

        View view;
        target.rv_advTaskList = Utils.findRequiredViewAsType(source, R.id.hptask_rv_advTaskList, "field 'rv_advTaskList'", RecyclerView.class);
        target.ntv_play = Utils.findRequiredViewAsType(source, R.id.hptask_ntv_play, "field 'ntv_play'", NewbieTaskView.class);
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // without this id stops binding at this point.
        view = Utils.findRequiredView(source, R.id.hptask_ntv_reward, "field 'ntv_reward' and method 'onClick'");
        target.ntv_reward = Utils.castView(view, R.id.hptask_ntv_reward, "field 'ntv_reward'", NewbieTaskView.class);
        viewReward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.hptask_ntv_bindPhone, "field 'ntv_bindPhone' and method 'onClick'");
        target.ntv_bindPhone = Utils.castView(view, R.id.hptask_ntv_bindPhone, "field 'ntv_bindPhone'", NewbieTaskView.class);
        viewBindPhone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_name'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        viewBack = view;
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
        HighTaskActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_advTaskList = null;
        target.ntv_play = null;
        target.ntv_reward = null;
        target.ntv_bindPhone = null;
        target.tv_name = null;

        viewReward.setOnClickListener(null);
        viewReward = null;
        viewBindPhone.setOnClickListener(null);
        viewBindPhone = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
