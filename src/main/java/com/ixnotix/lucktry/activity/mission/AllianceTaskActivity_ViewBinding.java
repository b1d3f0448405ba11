/*
 * Binds AllianceTaskActivity's title text, back button and RecyclerView from a root view and
 * routes back-button clicks to its OnClick. unbind clears those fields and the stored back view's
 * listener, and it throws if it is called a second time.
 */
package com.ixnotix.lucktry.activity.mission;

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

public class AllianceTaskActivity_ViewBinding implements Unbinder {
    private AllianceTaskActivity target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View titleBackView;

    @UiThread
    public AllianceTaskActivity_ViewBinding(AllianceTaskActivity target) {
        // The decor view of the activity's window is the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AllianceTaskActivity_ViewBinding(final AllianceTaskActivity target, View source) {
        this.target = target;

        View view;
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_title'", TextView.class);
        // Looked up once, this view fills the field and also serves as the click source.
        view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'title_ll_back' and method 'OnClick'");
        target.title_ll_back = Utils.castView(view, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
        titleBackView = view;
        // The debouncing listener drops rapid repeat clicks before they reach OnClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });

        target.alliance_rv = Utils.findRequiredViewAsType(source, R.id.alliance_rv, "field 'alliance_rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllianceTaskActivity target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

        target.tv_title = null;
        target.title_ll_back = null;
        target.alliance_rv = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
