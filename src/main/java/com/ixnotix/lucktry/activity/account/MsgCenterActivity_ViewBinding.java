/*
 * Attaches MsgCenterActivity's title, list, loading image and blank-state fields to views in its
 * layout and sends back-view taps to onClick through a debouncing listener. The typed lookups
 * require the list view to be a LoadMoreListView. unbind nulls the fields and detaches the
 * listener, and a second call fails.
 */
package com.ixnotix.lucktry.activity.account;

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
import com.ixnotix.lucktry.view.LoadMoreListView;

public class MsgCenterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between binding and unbinding.
     */
    private MsgCenterActivity target;

    /**
     * Retained so unbind can detach its listener.
     */
    private View titleBackView;

    @UiThread
    public MsgCenterActivity_ViewBinding(MsgCenterActivity target) {
        // Finds the views under the window decor view, which requires the layout to be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgCenterActivity_ViewBinding(final MsgCenterActivity target, View source) {
        this.target = target;

        View view;
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        // The lookup fails if the view with this id is not a LoadMoreListView, the type the
        // activity depends on for load-more callbacks.
        target.msgCenterLv = Utils.findRequiredViewAsType(source, R.id.msg_center_lv, "field 'msgCenterLv'", LoadMoreListView.class);
        target.iv_load = Utils.findRequiredViewAsType(source, R.id.msg_center_index_iv_load, "field 'iv_load'", ImageView.class);
        target.msgCenterLlBlank = Utils.findRequiredViewAsType(source, R.id.msg_center_ll_blank, "field 'msgCenterLlBlank'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        titleBackView = view;
        // Debouncing drops taps that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        MsgCenterActivity target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTvName = null;
        target.msgCenterLv = null;
        target.iv_load = null;
        target.msgCenterLlBlank = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
