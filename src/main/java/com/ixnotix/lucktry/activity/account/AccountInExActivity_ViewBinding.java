package com.ixnotix.lucktry.activity.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class AccountInExActivity_ViewBinding implements Unbinder {
    private AccountInExActivity target;

    private View titleBackView;

    @UiThread
    public AccountInExActivity_ViewBinding(AccountInExActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountInExActivity_ViewBinding(final AccountInExActivity target, View source) {
        this.target = target;

        View view;
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        target.inexLv = Utils.findRequiredViewAsType(source, R.id.inex_lv, "field 'inexLv'", ListView.class);
        target.inexLlBlank = Utils.findRequiredViewAsType(source, R.id.inex_ll_blank, "field 'inexLlBlank'", LinearLayout.class);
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
        AccountInExActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTvName = null;
        target.inexLv = null;
        target.inexLlBlank = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
