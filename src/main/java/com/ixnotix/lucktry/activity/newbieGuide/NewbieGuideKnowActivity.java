/*
 * Shows the introduction screen of the newbie task flow. It reports to the screen that launched it
 * only through its result code. The back area finishes with 21 and the confirm button with 17.
 * These match RESULT_BACK and RESULT_KNOW in NewbieTaskActivity, where 17 sends the know-task
 * reward request and 21 changes nothing.
 */
package com.ixnotix.lucktry.activity.newbieGuide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;

public class NewbieGuideKnowActivity extends SuperActivity {
    @BindView(R.id.title_tv_name)
    TextView tv_titleName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_newbie_guide_know);
        ButterKnife.bind(this);
        setTitleText();
    }

    private void setTitleText() {
        tv_titleName.setText("认识试客");
    }

    @OnClick({R.id.title_ll_back, R.id.newbie_know_btn_know})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                finishWithResult(21);
                break;
            case R.id.newbie_know_btn_know:
                finishWithResult(17);
                break;
        }
    }

    /**
     * setResult has to come before finish so that the code reaches the caller's onActivityResult.
     */
    private void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
