/*
 * Fills ReadingMoneyRecordActivity's view fields by looking up each id under a root view, and
 * routes clicks on the title back container to the activity's OnClick. The one-argument
 * constructor uses the window's decor view as that root. unbind can run only once: it clears every
 * field and removes the click listener.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ReadingMoneyRecordActivity_ViewBinding implements Unbinder {
    private ReadingMoneyRecordActivity target;

    private View viewTitleBack;

    @UiThread
    public ReadingMoneyRecordActivity_ViewBinding(ReadingMoneyRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReadingMoneyRecordActivity_ViewBinding(final ReadingMoneyRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, using the quoted description, if the id is missing or the
        // view has the wrong type. The layout must therefore contain all seven views.
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tv_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_ll_back, "field 'll_back' and method 'OnClick'");
        target.ll_back = Utils.castView(view, R.id.title_ll_back, "field 'll_back'", LinearLayout.class);
        // The reference is kept so that unbind can detach the listener after the target is
        // cleared.
        viewTitleBack = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not call
        // OnClick, and so finish, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.readMoney_vp = Utils.findRequiredViewAsType(source, R.id.readMoney_vp, "field 'readMoney_vp'", ViewPager.class);
        target.iv_select_cursor = Utils.findRequiredViewAsType(source, R.id.iv_select_cursor, "field 'iv_select_cursor'", ImageView.class);
        target.tv_readMoney_tab_unShare = Utils.findRequiredViewAsType(source, R.id.readMoney_tab_unShare, "field 'tv_readMoney_tab_unShare'", TextView.class);
        target.tv_readMoney_tab_processing = Utils.findRequiredViewAsType(source, R.id.readMoney_tab_processing, "field 'tv_readMoney_tab_processing'", TextView.class);
        target.tv_readMoney_tab_finish = Utils.findRequiredViewAsType(source, R.id.readMoney_tab_finish, "field 'tv_readMoney_tab_finish'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReadingMoneyRecordActivity target = this.target;
        // A second call throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.ll_back = null;
        target.readMoney_vp = null;
        target.iv_select_cursor = null;
        target.tv_readMoney_tab_unShare = null;
        target.tv_readMoney_tab_processing = null;
        target.tv_readMoney_tab_finish = null;

        viewTitleBack.setOnClickListener(null);
        viewTitleBack = null;
    }
}
