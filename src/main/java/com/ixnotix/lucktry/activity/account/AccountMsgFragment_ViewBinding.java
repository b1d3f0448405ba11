/*
 * Connects AccountMsgFragment's view fields and click handler to the inflated layout. The
 * constructor looks up each required view by id and assigns it to the fragment's field. For each
 * clickable view it installs a debouncing listener that forwards to the fragment's onClick, and it
 * keeps a reference to that view. unbind uses those references to detach the listeners and clears
 * the fragment's fields; a second unbind throws.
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

public class AccountMsgFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is how a repeated unbind is detected.
     */
    private AccountMsgFragment target;

    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewTitleButton;
    private View viewEdit;
    private View viewDetail;
    private View viewMsgCenter;
    private View viewQuestion;
    private View viewOnlineService;
    private View viewUpdate;
    private View viewAbout;

    @UiThread
    public AccountMsgFragment_ViewBinding(final AccountMsgFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type, so a layout change that drops one of these ids fails at bind time.
        target.titleTvName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'titleTvName'", TextView.class);
        // The title button is both a bound field and a click target, so it is found once and then
        // cast, and the same view gets the listener.
        View view = Utils.findRequiredView(source, R.id.title_tv_button, "field 'titleTvButton' and method 'onClick'");
        target.titleTvButton = Utils.castView(view, R.id.title_tv_button, "field 'titleTvButton'", TextView.class);
        viewTitleButton = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap does not start a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.accountTvName = Utils.findRequiredViewAsType(source, R.id.account_tv_name, "field 'accountTvName'", TextView.class);
        target.accountTvMsgId = Utils.findRequiredViewAsType(source, R.id.account_tv_msg_id, "field 'accountTvMsgId'", TextView.class);
        target.accountIvWeixin = Utils.findRequiredViewAsType(source, R.id.account_iv_weixin, "field 'accountIvWeixin'", ImageView.class);
        target.accountIvPhone = Utils.findRequiredViewAsType(source, R.id.account_iv_phone, "field 'accountIvPhone'", ImageView.class);
        target.accountIvEdit = Utils.findRequiredViewAsType(source, R.id.account_iv_edit, "field 'accountIvEdit'", ImageView.class);
        target.accountTvUpdate = Utils.findRequiredViewAsType(source, R.id.account_tv_update, "field 'accountTvUpdate'", TextView.class);
        target.accountTvMsgSign = Utils.findRequiredViewAsType(source, R.id.account_tv_msg_sign, "field 'accountTvMsgSign'", TextView.class);
        target.title_ll_back = Utils.findRequiredViewAsType(source, R.id.title_ll_back, "field 'title_ll_back'", LinearLayout.class);
        target.account_ll_tips = Utils.findRequiredViewAsType(source, R.id.account_ll_tips, "field 'account_ll_tips'", LinearLayout.class);
        target.account_tv_bindPhone = Utils.findRequiredViewAsType(source, R.id.account_tv_bindPhone, "field 'account_tv_bindPhone'", TextView.class);
        // The clickable rows have no field in the fragment; only their listeners and the stored
        // references exist.
        view = Utils.findRequiredView(source, R.id.account_ll_edit, "method 'onClick'");
        viewEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_ll_detail, "method 'onClick'");
        viewDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_rl_msgCenter, "method 'onClick'");
        viewMsgCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_ll_question, "method 'onClick'");
        viewQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_ll_online_service, "method 'onClick'");
        viewOnlineService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_ll_update, "method 'onClick'");
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_ll_about, "method 'onClick'");
        viewAbout = view;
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
        AccountMsgFragment target = this.target;
        // Calling unbind twice is an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so any later call reaches the guard above.
        this.target = null;

        // Nulling the fragment's fields lets the old view tree be collected while the fragment
        // lives on.
        target.titleTvName = null;
        target.titleTvButton = null;
        target.accountTvName = null;
        target.accountTvMsgId = null;
        target.accountIvWeixin = null;
        target.accountIvPhone = null;
        target.accountIvEdit = null;
        target.accountTvUpdate = null;
        target.accountTvMsgSign = null;
        target.title_ll_back = null;
        target.account_ll_tips = null;
        target.account_tv_bindPhone = null;

        // Removing each listener stops the views from holding the fragment through the anonymous
        // listener classes.
        viewTitleButton.setOnClickListener(null);
        viewTitleButton = null;
        viewEdit.setOnClickListener(null);
        viewEdit = null;
        viewDetail.setOnClickListener(null);
        viewDetail = null;
        viewMsgCenter.setOnClickListener(null);
        viewMsgCenter = null;
        viewQuestion.setOnClickListener(null);
        viewQuestion = null;
        viewOnlineService.setOnClickListener(null);
        viewOnlineService = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
    }
}
