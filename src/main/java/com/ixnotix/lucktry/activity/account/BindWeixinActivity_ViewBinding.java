/*
 * Connects BindWeixinActivity's annotated fields and its click handler to views in the activity's
 * layout. The constructor looks up each view by id and installs debouncing click listeners on the
 * back and bind views, and both forward to the activity's single onClick. unbind undoes all of
 * this and can run only once.
 */
package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class BindWeixinActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind clears it, which is how a second unbind is detected.
     */
    private BindWeixinActivity target;

    /**
     * Kept so that unbind can detach the listeners from these views.
     */
    private View titleBackView;
    private View bindButtonView;

    @UiThread
    public BindWeixinActivity_ViewBinding(BindWeixinActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindWeixinActivity_ViewBinding(final BindWeixinActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an error naming the field when the id is missing or the view has
        // the wrong type.
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        target.bindWeixinEtCode = Utils.findRequiredViewAsType(source, R.id.bind_weixin_et_code, "field 'bindWeixinEtCode'", EditText.class);
        target.bind_weixin_tv_point_one_wx = Utils.findRequiredViewAsType(source, R.id.bind_weixin_tv_point_one_wx, "field 'bind_weixin_tv_point_one_wx'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_weixin_btn_bind, "method 'onClick'");
        bindButtonView = view;
        // The debouncing listener ignores rapid repeat taps, so one burst of taps does not start
        // several bind requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BindWeixinActivity target = this.target;
        // Throws on a second call, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTvName = null;
        target.bindWeixinEtCode = null;
        target.bind_weixin_tv_point_one_wx = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
        bindButtonView.setOnClickListener(null);
        bindButtonView = null;
    }
}
