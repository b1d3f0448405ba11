/*
 * Shows a non-cancelable reward pop-up for one of three task tiers, picking the title, amount,
 * crown image and background from the task type passed to showGuide. Close and obtain clicks are
 * forwarded to a GuideListener as onCancel and onClick. show() requires the context to be an
 * Activity, and it skips display while that activity is finishing or the dialog is already
 * showing. The dialog dismisses itself when stopped or detached from its window.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

public class NewbieGuideDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null by the time a click arrives, since onClick calls it without a check.
     */
    private GuideListener listener;

    public NewbieGuideDialog(@NonNull Context context) {
        super(context, R.style.zdy_dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 新手引导弹框
     * @param guideType 任务 taskType
     */
    public NewbieGuideDialog showGuide(int guideType, GuideListener listener) {
        this.listener = listener;
        View v = inflater.inflate(R.layout.dig_newbie_guide, null);
        TextView cancelTV    = (TextView) v.findViewById(R.id.dig_guide_tv_close);
        TextView titleTV     = (TextView) v.findViewById(R.id.dig_guide_tv_guideType);
        TextView moneyTV     = (TextView) v.findViewById(R.id.dig_guide_tv_money);
        ImageView crownIV    = (ImageView) v.findViewById(R.id.dig_guide_iv_crown);
        ImageView obtainIV   = (ImageView) v.findViewById(R.id.dig_guide_iv_obtain);
        LinearLayout mainLL  = (LinearLayout) v.findViewById(R.id.dig_guide_ll_main);
        // All four lookups share one mapping: 16, 17 and 18 select the newbie, adv and ult
        // resources. For example, 17 shows 高手任务奖励 with 20.0 and the adv crown and background.
        titleTV.setText(getGuideTitle(guideType));
        moneyTV.setText(getGuideMoney(guideType));
        crownIV.setImageResource(getGuideCrown(guideType));
        mainLL.setBackgroundResource(getGuideBackground(guideType));
        cancelTV.setOnClickListener(this);
        obtainIV.setOnClickListener(this);
        this.setContentView(v);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        return this;
    }

    private String getGuideTitle(int taskType) {
        // Any type other than 16 to 18 leaves this empty default.
        String result = "";
        switch(taskType){
            case 16:
                result = "新手任务奖励";
                break;
            case 17:
                result = "高手任务奖励";
                break;
            case 18:
                result = "老手任务奖励";
                break;
        }
        return result;
    }

    private String getGuideMoney(int taskType) {
        String result = "";
        switch(taskType){
            case 16:
                result = "10.0";
                break;
            case 17:
                result = "20.0";
                break;
            case 18:
                result = "30.0";
                break;
        }
        return result;
    }

    private int getGuideCrown(int taskType) {
        // An unknown type returns 0, which is not a valid resource id.
        int resId = 0;
        switch(taskType){
            case 16:
                resId = R.drawable.guide_newbie_crown;
                break;
            case 17:
                resId = R.drawable.guide_adv_crown;
                break;
            case 18:
                resId = R.drawable.guide_ult_crown;
                break;
        }
        return resId;
    }

    private int getGuideBackground(int taskType) {
        int resId = 0;
        switch(taskType){
            case 16:
                resId = R.drawable.guide_newbie_bg;
                break;
            case 17:
                resId = R.drawable.guide_adv_bg;
                break;
            case 18:
                resId = R.drawable.guide_ult_bg;
                break;
        }
        return resId;
    }
    @Override
    public void show() {
        // Casts context to Activity, so this dialog must be built with an Activity; the checks
        // keep it from showing over a finishing activity or being shown twice.
        if (context == null || ((Activity) context).isFinishing() || isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dig_guide_tv_close:
                listener.onCancel(this);
                break;
            case R.id.dig_guide_iv_obtain:
                listener.onClick(this);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog when it stops, so it is not left showing afterwards.
        if (isShowing()){
            dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching from the window gets the same treatment as stopping.
        if (isShowing()){
            dismiss();
        }
    }

    /**
     * onClick is the obtain action and onCancel the close action; the dialog does not dismiss
     * itself for either.
     */
    public interface GuideListener {
        void onClick(NewbieGuideDialog dialog);
        void onCancel(NewbieGuideDialog dialog);
    }
}
