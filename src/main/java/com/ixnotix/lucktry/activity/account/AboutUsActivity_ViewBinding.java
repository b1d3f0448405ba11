package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class AboutUsActivity_ViewBinding implements Unbinder {
    private AboutUsActivity target;

    private View titleBackView;

    @UiThread
    public AboutUsActivity_ViewBinding(AboutUsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutUsActivity_ViewBinding(final AboutUsActivity target, View source) {
        this.target = target;

        View view;
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        target.aboutTvAppName = Utils.findRequiredViewAsType(source, R.id.about_tv_appName, "field 'aboutTvAppName'", TextView.class);
        target.aboutTvVersion = Utils.findRequiredViewAsType(source, R.id.about_tv_version, "field 'aboutTvVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        titleBackView = view;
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
        AboutUsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTvName = null;
        target.aboutTvAppName = null;
        target.aboutTvVersion = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
