/*
 * Builds one reusable modal dialog whose content is chosen by a show… method. Each of these
 * methods inflates a layout, fills in texts or images, makes this dialog the click listener of its
 * buttons, sets the content view and cancel behaviour, and returns the dialog so that show can
 * follow. Callers set up to four listeners beforehand, and onClick passes each click to every
 * listener that is set, routed by the clicked view's ID. Clicks never dismiss the dialog here, so
 * listeners decide when to close it. show is skipped while the activity is finishing or the dialog
 * is already visible, and stopping or detaching dismisses it.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.ClickListener;
import com.ixnotix.lucktry.listener.IndexCancelListener;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.OvalImageView;

public class PromptDialog extends Dialog implements View.OnClickListener {
    //上下文
    private Context context;
    //选择任务结果监听
    private IndexCancelListener resultListener;
    //点击事件监听
    private ClickListener clickEventListener;
    private CancelableConfirmListener callback;
    /**
     * Passed back unchanged to resultListener.onSelect on a btn_ok click, and stays 0 until
     * setResultListener is called.
     */
    private int requestCode;
    //任务触发监听
    private TriggerListener actionListener;

    /**
     * The context must be an Activity because show casts it; every instance uses the zdy_dialog
     * style.
     */
    public PromptDialog(Context context) {
        super(context, R.style.zdy_dialog);
        this.context = context;
    }

    /*set点击事件监听*/
    public void setClickEventListener(ClickListener listener) {
        this.clickEventListener = listener;
    }

    /*set任务结果选择监听*/
    public void setResultListener(IndexCancelListener listener, int requestCode) {
        this.resultListener = listener;
        this.requestCode = requestCode;
    }

    public void setCallback(CancelableConfirmListener callback) {
        this.callback = callback;
    }

    public void setConfirmListener(CancelableConfirmListener callback) {
        // Same as setCallback; only one CancelableConfirmListener is held, so a later call
        // replaces the earlier one.
        setCallback(callback);
    }

    /*set任务触发监听*/
    public void setActionListener(TriggerListener listener) {
        this.actionListener = listener;
    }

    /*显示可取消对话框 */
    public PromptDialog showLayoutCancelable(int contentView, boolean cancelable) {
        // The layout is inflated without a parent, and it must contain btn_cancel and btn_ok or
        // the listener calls below throw.
        View view = LayoutInflater.from(context).inflate(contentView, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setContentView(view);
        // Touching outside never closes it; only the back key can, and only when cancelable is
        // true.
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        return this;
    }

    /*显示有提示文字的对话框 */
    public PromptDialog showLayoutWithTips(int contentView, String tips) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        ((TextView) view.findViewById(R.id.mission_tips)).setText(tips);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 显示有版本的对话框
     * @param contentView 布局
     * @param ver 版本号
     * @param tips 提示文字
     * */
    public PromptDialog showLayoutWithVersion(int contentView,String ver, String tips) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvVer = (TextView) view.findViewById(R.id.update_tv_ver);
        TextView tvTips = (TextView) view.findViewById(R.id.update_tv_tips);
        tvVer.setText(ver);
        tvTips.setText(tips);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示VIP邀请对话框*/
    public PromptDialog showVipInvite() {
        // Here the buttons call the CancelableConfirmListener directly instead of going through
        // onClick, so a callback must be set before either is pressed, and the other three
        // listeners are not notified.
        View view = LayoutInflater.from(context).inflate(R.layout.dig_big_vip_invite, null);
        Button btnOk = (Button) view.findViewById(R.id.dig_big_vip_btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.dig_big_vip_btn_cancel);
        setContentView(view);
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onConfirm();
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示卸载应用提示对话框*/
    public PromptDialog showUnstallApp(String tips) {
        // Only the uninstall button gets a listener, and its ID matches no case in onClick, so
        // only actionListener and clickEventListener react. Cancelability is left as it was, which
        // is true for a new dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dig_unstall_app, null);
        Button btnOk = (Button) view.findViewById(R.id.btn_unStall);
        TextView text = (TextView) view.findViewById(R.id.mission_tips);
		text.setText(tips);
        btnOk.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        return this;
    }

    /*显示有版本的对话框*/
    public PromptDialog showUpdateButtons(int contentView,String ver, String tips,String confirm,String cancel) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvVer = (TextView) view.findViewById(R.id.update_tv_ver);
        TextView tvTips = (TextView) view.findViewById(R.id.update_tv_tips);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setText(cancel);
        btnOk.setText(confirm);
        tvVer.setText(ver);
        tvTips.setText(tips);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示消息提示对话框*/
    public PromptDialog showMsgTip(String title,String content,String confirm) {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_msg_tip, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // The content text goes into an EditText found under tv_context; btn_know also matches no
        // case in onClick.
        EditText tvContent = (EditText) view.findViewById(R.id.tv_context);
        Button btnOk = (Button) view.findViewById(R.id.btn_know);
        btnOk.setOnClickListener(this);
        btnOk.setText(confirm);
        tvTitle.setText(title);
        tvContent.setText(content);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    public PromptDialog showMissionButtons(int contentView,String tips,String confirm,String cancel) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvTips = (TextView) view.findViewById(R.id.mission_tips);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setText(cancel);
        btnOk.setText(confirm);
        tvTips.setText(tips);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示新玩家引导对话框*/
    public PromptDialog showNoviceGuide() {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_novice_guide, null);
        // onClick maps these two image views to onConfirm and onCancel, but only for the
        // CancelableConfirmListener; resultListener ignores them.
        view.findViewById(R.id.noviceGuide_iv_open).setOnClickListener(this);
        view.findViewById(R.id.noviceGuide_iv_cancel).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示新玩家对话框*/
    public PromptDialog showNewbie(boolean backCancelable, int imgId) {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_newbie, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        OvalImageView iv = (OvalImageView) view.findViewById(R.id.iv_body);
        // imgId must be a drawable resource ID.
        iv.setImageResource(imgId);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(backCancelable);
        return this;
    }

    /*显示对话框*/
    public PromptDialog showLayout(int contentView) {
        // No listener is attached, so clicks in this layout never reach onClick.
        setContentView(LayoutInflater.from(context).inflate(contentView, null));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示普通任务完成对话框，type 为任务类型*/
    public PromptDialog showFinishMission(int contentView, String name, String cost, int type) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.dig_finish_mission_tv_msg);
        // Each listed type puts name between its own prefix string and right_parenthesis; for
        // example, type 65 with name A gives the try_play_left_parenthensis text, then A, then the
        // right_parenthesis text. Types 73 and 80 show a fixed prefix without the name, and any
        // other type leaves the text as the layout defines it.
        switch (type){
            case 67:
                tvMsg.setText(context.getString(R.string.screen_shot_left_parenthensis) + name + context.getString(R.string.right_parenthesis));
                break;
            case 65:
                tvMsg.setText(context.getString(R.string.try_play_left_parenthensis) + name + context.getString(R.string.right_parenthesis));
                break;
            case 66:
                tvMsg.setText(context.getString(R.string.qiao_dao_left_parenthensis) + name + context.getString(R.string.right_parenthesis));
                break;
            case 72:
                tvMsg.setText(context.getString(R.string.newbie_left_parenthensis) + name + context.getString(R.string.right_parenthesis));
                break;
            case 71:
                tvMsg.setText(context.getString(R.string.big_court_left_parenthensis) + name + context.getString(R.string.right_parenthesis));
                break;
            case 73:
                tvMsg.setText(context.getString(R.string.adv_left_parenthensis));
                break;
            case 80:
                tvMsg.setText(context.getString(R.string.ultmission_left_parenthensis));
                break;
        }

        TextView tvCoins = (TextView) view.findViewById(R.id.dig_finish_mission_tv_cost);
        // A null cost shows the o_ string; otherwise the cost goes to DealTools.formatNumber as a
        // one-element array.
        if (cost != null){
            tvCoins.setText(DealTools.formatNumber(new String[]{cost}));
        } else {
            tvCoins.setText(R.string.o_);
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示任务完成奖励对话框*/
    public PromptDialog showFinishMissionCost(int contentView,  String cost) {
        View view = LayoutInflater.from(context).inflate(contentView, null);

        // Handles the cost the same way as showFinishMission, but without a message line.
        TextView tvCoins = (TextView) view.findViewById(R.id.dig_finish_mission_tv_cost);
        if (cost != null){
            tvCoins.setText(DealTools.formatNumber(new String[]{cost}));
        } else {
            tvCoins.setText(R.string.o_);
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(this);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示高级场任务完成对话框*/
    public PromptDialog showFinishHigh(int contentView) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.dig_finish_high_tv_msg);
        // Only the fixed high_court prefix is shown; no name is added.
        tvMsg.setText(context.getString(R.string.high_court_left_parenthensis));
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /*显示新手任务完成对话框*/
    public PromptDialog showFinishNewbie(int contentView,  String cost) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        TextView tvCoins = (TextView) view.findViewById(R.id.dig_finish_newbie_tv_cost);
        if (cost != null){
            tvCoins.setText(DealTools.formatNumber(new String[]{cost}));
        } else {
            tvCoins.setText(R.string.o_);
        }
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }


    /*按钮监听事件*/
    @Override
    public void onClick(View v) {
        // Listeners are checked in this order, and each one that is set is called. A btn_ok click
        // with both callback and resultListener set therefore gives onConfirm followed by
        // onSelect(requestCode).
        if (callback != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    callback.onConfirm();
                    break;
                case R.id.btn_cancel:
                    callback.onCancel();
                    break;
                case R.id.noviceGuide_iv_open:
                    callback.onConfirm();
                    break;
                case R.id.noviceGuide_iv_cancel:
                    callback.onCancel();
                    break;
            }
        }
        if (resultListener != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    resultListener.onSelect(requestCode);
                    break;
                case R.id.btn_cancel:
                    resultListener.onCancel();
                    break;
            }
        }

        // actionListener and clickEventListener fire for every click that reaches onClick,
        // whatever the view ID, including buttons that no case above matches.
        if (actionListener != null) {

            actionListener.onTrigger();
        }
        if (clickEventListener != null) {
            clickEventListener.onClickEvent();
        }

    }

    @Override
    public void show() {
        // A context that is not an Activity throws at this cast. Showing is skipped while the
        // activity is finishing, and repeated calls on a visible dialog do nothing.
        if (context != null && !((Activity) context).isFinishing() && !isShowing()) {
            super.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a dialog that is still marked as showing when it stops.
        if (isShowing())
            dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Applies the same guard as onStop when the dialog's window is detached.
        if (isShowing())
            dismiss();
    }
}
