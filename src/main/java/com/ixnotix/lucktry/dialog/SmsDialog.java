/*
 * Shows a non-cancelable SMS tip dialog whose text depends on a flag, with OK and cancel buttons
 * that both report to a single ClickListener.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.ClickListener;

/**
 * 弹出对话框通过短信获取的方式
 */

public class SmsDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    /**
     * Set through setListener; clicks that arrive before then are ignored.
     */
    private ClickListener listener;

    public SmsDialog(Activity context) {
        super(context, R.style.zdy_dialog);
        this.activity = context;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * 短信功能提示
     */
    public SmsDialog showSmsTips(int send_sms) {
        View v = LayoutInflater.from(activity).inflate(R.layout.dig_sms_tips, null);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.dig_bindPhone_tip_title);
        // 0 selects sms_tips_1, and any other value, such as 1 or -1, selects sms_tips_2.
        if(send_sms == 0)title.setText(activity.getResources().getString(R.string.sms_tips_1));
        else title.setText(activity.getResources().getString(R.string.sms_tips_2));
        this.setContentView(v);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons call the same no-argument callback, so the listener cannot tell OK from
        // cancel.
        if (listener != null) {
            listener.onClickEvent();
        }
    }
}
