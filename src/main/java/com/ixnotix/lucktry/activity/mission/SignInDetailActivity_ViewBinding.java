/*
 * Connects SignInDetailActivity's fields to views in its layout and routes clicks on the install,
 * try-play and title back views to target.onClick. The one-argument constructor searches from the
 * window's decor view. The two-argument one finds each view by id, casts it to the field's type,
 * and keeps the clickable views so unbind can remove their listeners. unbind clears the fields and
 * listeners and may be called only once.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class SignInDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set until unbind; null afterwards marks the binding as cleared.
     */
    private SignInDetailActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View installView;
    private View tryPlayView;
    private View backView;

    @UiThread
    public SignInDetailActivity_ViewBinding(SignInDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SignInDetailActivity_ViewBinding(final SignInDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised when the id is missing or the
        // view has the wrong type.
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        target.qiaoDaoDetailAppIcon = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_appIcon, "field 'qiaoDaoDetailAppIcon'", ImageView.class);
        target.qiaoDaoDetailTvAppName = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_tv_appName, "field 'qiaoDaoDetailTvAppName'", TextView.class);
        target.qiaoDaoDetailTvCost = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_tv_cost, "field 'qiaoDaoDetailTvCost'", TextView.class);
        target.qiaoDaoDetailTvContent = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_tv_content, "field 'qiaoDaoDetailTvContent'", TextView.class);
        target.qiaoDaoDetailPb = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_pb, "field 'qiaoDaoDetailPb'", ProgressBar.class);
        target.qiaoDaoDetailTvPb = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_tv_pb, "field 'qiaoDaoDetailTvPb'", TextView.class);
        // One lookup serves both the field and the click handler, and the message names both.
        view = Utils.findRequiredView(source, R.id.qiao_dao_detail_btn_install, "field 'qiaoDaoDetailBtnInstall' and method 'onClick'");
        target.qiaoDaoDetailBtnInstall = Utils.castView(view, R.id.qiao_dao_detail_btn_install, "field 'qiaoDaoDetailBtnInstall'", Button.class);
        installView = view;
        // Clicks go through ButterKnife's DebouncingOnClickListener, which ignores rapid repeated
        // clicks, to the activity's shared onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.qiao_dao_detail_btn_tryPlay, "field 'qiaoDaoDetailBtnTryPlay' and method 'onClick'");
        target.qiaoDaoDetailBtnTryPlay = Utils.castView(view, R.id.qiao_dao_detail_btn_tryPlay, "field 'qiaoDaoDetailBtnTryPlay'", Button.class);
        tryPlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.qiaoDaoDetailLv = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_lv, "field 'qiaoDaoDetailLv'", ListView.class);
        target.qiaoDaoDetailSv = Utils.findRequiredViewAsType(source, R.id.qiao_dao_detail_sv, "field 'qiaoDaoDetailSv'", ScrollView.class);
        // The back view has no field; only its click is bound.
        view = Utils.findRequiredView(source, R.id.title_ll_back, "method 'onClick'");
        backView = view;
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
        SignInDetailActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTvName = null;
        target.qiaoDaoDetailAppIcon = null;
        target.qiaoDaoDetailTvAppName = null;
        target.qiaoDaoDetailTvCost = null;
        target.qiaoDaoDetailTvContent = null;
        target.qiaoDaoDetailPb = null;
        target.qiaoDaoDetailTvPb = null;
        target.qiaoDaoDetailBtnInstall = null;
        target.qiaoDaoDetailBtnTryPlay = null;
        target.qiaoDaoDetailLv = null;
        target.qiaoDaoDetailSv = null;

        // Removing the listeners means the views no longer hold references to the activity.
        installView.setOnClickListener(null);
        installView = null;
        tryPlayView.setOnClickListener(null);
        tryPlayView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
