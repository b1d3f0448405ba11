/*
 * Shows one of two non-cancelable prompts: a timeout notice with two buttons, or a check notice
 * with a message and one button. Every button calls the same onClickEvent, so the listener cannot
 * tell which was tapped. show() is guarded so nothing is shown when the owning Activity is
 * finishing.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.ClickListener;

public class TimeoutDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ClickListener callback;
    public TimeoutDialog(Context context) {
        super(context,R.style.zdy_dialog);
        this.context=context;
    }

    public void setCallback(ClickListener callback) {
        this.callback = callback;
    }

    public TimeoutDialog createTimeoutDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_timeout,null);
        Button check = (Button) view.findViewById(R.id.dig_timeOut_btn_check);
        Button cancel = (Button) view.findViewById(R.id.dig_timeOut_btn_cancel);

        setCancelable(false);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        check.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return this;
    }
    /**
     * msg is placed as is into the check text view.
     */
    public TimeoutDialog createCheckDialog(String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_timeout_check,null);
        Button btnConfirm = (Button) view.findViewById(R.id.dig_check_btn_confirm);
        TextView mChecktext=(TextView) view.findViewById(R.id.dig_check_tv_context);
        mChecktext.setText(msg);
        setCancelable(false);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        btnConfirm.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View view) {
        // All three ids map to the one callback, which must be set before any tap.
        switch (view.getId()){
            case R.id.dig_timeOut_btn_cancel:
                callback.onClickEvent();
                break;
            case R.id.dig_timeOut_btn_check:
                callback.onClickEvent();
                break;
            case R.id.dig_check_btn_confirm:
                callback.onClickEvent();
                break;
        }
    }

    @Override
    public void show() {
        // The context must be an Activity because it is cast here; showing a dialog while its
        // Activity is finishing can fail to add the window, so in that case, or with a null
        // context, the call does nothing.
        if(context!=null){
            if(!((Activity)context).isFinishing()){
                super.show();
            }
        }
    }
}
