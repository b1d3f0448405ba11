/*
 * Attaches FAQActivity's four annotated fields to views in its layout and routes taps on the back
 * view to the activity's no-argument onClick through a debouncing listener. Missing views fail
 * while binding, and unbind clears the fields and the listener exactly once.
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
import com.tencent.smtt.sdk.WebView;

public class FAQActivity_ViewBinding implements Unbinder {
    private FAQActivity target;

    /**
     * Held only so that unbind can remove its click listener.
     */
    private View titleBackView;

    @UiThread
    public FAQActivity_ViewBinding(FAQActivity target) {
        // Uses the decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FAQActivity_ViewBinding(final FAQActivity target, View source) {
        this.target = target;

        View view;
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        // The web view type must match the one declared in the activity, or the typed lookup
        // fails.
        target.faqWeb = Utils.findRequiredViewAsType(source, R.id.faq_web, "field 'faqWeb'", WebView.class);
        target.iv_load = Utils.findRequiredViewAsType(source, R.id.faq_iv_load, "field 'iv_load'", ImageView.class);
        target.faqLlBlank = Utils.findRequiredViewAsType(source, R.id.faq_ll_blank, "field 'faqLlBlank'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        titleBackView = view;
        // Repeated fast taps are ignored, so finish is not triggered several times in quick
        // succession.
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
        FAQActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTvName = null;
        target.faqWeb = null;
        target.iv_load = null;
        target.faqLlBlank = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
