/*
 * Binds ReadingMoneyTaskHelpActivity's two text fields by id under a root view and routes clicks
 * on the title back container to its OnClick. The one-argument constructor looks up the views
 * under the window's decor view. unbind clears the fields and the listener, and a second call
 * throws.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ReadingMoneyTaskHelpActivity_ViewBinding implements Unbinder {
    private ReadingMoneyTaskHelpActivity target;

    private View viewTitleBack;

    @UiThread
    public ReadingMoneyTaskHelpActivity_ViewBinding(ReadingMoneyTaskHelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReadingMoneyTaskHelpActivity_ViewBinding(final ReadingMoneyTaskHelpActivity target, View source) {
        this.target = target;

        View view;
        target.title_tv_name = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'title_tv_name'", TextView.class);
        target.readMoney_tv_help = Utils.findRequiredViewAsType(source, R.id.readMoney_tv_help, "field 'readMoney_tv_help'", TextView.class);
        // The back container has no field in the activity, so it is looked up only to attach the
        // click handler.
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'OnClick'");
        viewTitleBack = view;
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
        ReadingMoneyTaskHelpActivity target = this.target;
        // The null check makes unbind valid only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_tv_name = null;
        target.readMoney_tv_help = null;

        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
