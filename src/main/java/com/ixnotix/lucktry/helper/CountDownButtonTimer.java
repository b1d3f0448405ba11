package com.ixnotix.lucktry.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button (the SMS code button): the button is disabled and shows the seconds
 * left, and at the end it is enabled again with its original text.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private Button button;
    private CharSequence originalText;

    public CountDownButtonTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(originalText);
    }
}
