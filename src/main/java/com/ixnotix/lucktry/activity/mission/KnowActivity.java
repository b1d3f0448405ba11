/*
 * Runs a five-question quiz as a newbie task. Each question has two wrong text options and one
 * correct row. A wrong tap only shows a toast and leaves the question open. The correct tap locks
 * all three choices, shows that question's mark image and posts a delayed message to delayHandler.
 * The handler counts these messages; on the fifth it submits the task with the ids read from the
 * intent in initData and closes the screen. onDestroy drops any messages still pending, so nothing
 * is counted after the screen closes.
 */
package com.ixnotix.lucktry.activity.mission;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.helper.ExtractCashRequester;
import com.ixnotix.lucktry.view.ToastCommon;

public class KnowActivity extends SuperActivity {

    @BindView(R.id.title_tv_name) TextView titleTvName;
    @BindView(R.id.know_tv_q11) TextView knowTvQ11;
    @BindView(R.id.know_tv_q12) TextView knowTvQ12;
    @BindView(R.id.know_iv_q13) ImageView knowIvQ13;
    @BindView(R.id.know_ll_q13) LinearLayout knowLlQ13;
    @BindView(R.id.know_tv_q21) TextView knowTvQ21;
    @BindView(R.id.know_tv_q22) TextView knowTvQ22;
    @BindView(R.id.know_iv_q23) ImageView knowIvQ23;
    @BindView(R.id.know_ll_q23) LinearLayout knowLlQ23;
    @BindView(R.id.know_tv_q31) TextView knowTvQ31;
    @BindView(R.id.know_tv_q33) TextView knowTvQ33;
    @BindView(R.id.know_iv_q32) ImageView knowIvQ32;
    @BindView(R.id.know_ll_q32) LinearLayout knowLlQ32;
    @BindView(R.id.know_iv_q41) ImageView knowIvQ41;
    @BindView(R.id.know_ll_q41) LinearLayout knowLlQ41;
    @BindView(R.id.know_tv_q42) TextView knowTvQ42;
    @BindView(R.id.know_tv_q43) TextView knowTvQ43;
    @BindView(R.id.know_tv_q51) TextView knowTvQ51;
    @BindView(R.id.know_tv_q52) TextView knowTvQ52;
    @BindView(R.id.know_iv_q53) ImageView knowIvQ53;
    @BindView(R.id.know_ll_q53) LinearLayout knowLlQ53;

    /**
     * Created in initData; both onClick and the handler use it, so initData must run before any
     * click.
     */
    private ToastCommon toast;
    /**
     * Number of questions answered correctly so far. It rises once per question, because each
     * correct row is disabled after its first tap.
     */
    private int correctCount = 0;

    private int missionType, missionId, sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_know);
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        titleTvName.setText("认识红包试客");
        toast = ToastCommon.createToastConfig();
        // Missing extras default to 0. All three values are passed unchanged to submitNewbieTask.
        missionType = getIntent().getIntExtra("type", 0);
        missionId = getIntent().getIntExtra("missionid", 0);
        sort = getIntent().getIntExtra("sort", 0);
    }

    /**
     * The binding passes the tapped view, and its id picks the branch. Every id listed here needs
     * a case below, or the tap does nothing.
     */
    @OnClick({R.id.title_ll_back,
            R.id.know_tv_q11, R.id.know_tv_q12, R.id.know_ll_q13,
            R.id.know_tv_q21, R.id.know_tv_q22, R.id.know_ll_q23,
            R.id.know_tv_q31, R.id.know_tv_q33, R.id.know_ll_q32,
            R.id.know_tv_q42, R.id.know_tv_q43, R.id.know_ll_q41,
            R.id.know_tv_q51, R.id.know_tv_q52, R.id.know_ll_q53})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_ll_back:
                finish();
                break;

            // Wrong choices stay enabled, so the user can keep trying until the correct row is
            // tapped.
            case R.id.know_tv_q11:
            case R.id.know_tv_q12:
            case R.id.know_tv_q21:
            case R.id.know_tv_q22:
            case R.id.know_tv_q31:
            case R.id.know_tv_q33:
            case R.id.know_tv_q42:
            case R.id.know_tv_q43:
            case R.id.know_tv_q51:
            case R.id.know_tv_q52:
                toast.ToastShowText(this, R.layout.toast_task_msg_small_2, 0, "抱歉，您的回答不正确。");
                break;

            // Disabling both wrong options and the row itself means this question can add to the
            // counter only once. Example: five correct taps post five messages, each handled about
            // a second later, and the fifth makes correctCount 5.
            case R.id.know_ll_q13:
                knowTvQ11.setEnabled(false);knowTvQ12.setEnabled(false);
                knowLlQ13.setEnabled(false);
                knowIvQ13.setVisibility(View.VISIBLE);
                // The one-second delay keeps the shown mark on screen before the count, and
                // possibly finish, happens; the message's what value 0 is never read.
                delayHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.know_ll_q23:
                knowTvQ21.setEnabled(false);knowTvQ22.setEnabled(false);
                knowLlQ23.setEnabled(false);
                knowIvQ23.setVisibility(View.VISIBLE);
                delayHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.know_ll_q32:
                knowTvQ31.setEnabled(false);knowTvQ33.setEnabled(false);
                knowLlQ32.setEnabled(false);
                knowIvQ32.setVisibility(View.VISIBLE);
                delayHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.know_ll_q41:
                knowTvQ43.setEnabled(false);knowTvQ42.setEnabled(false);
                knowLlQ41.setEnabled(false);
                knowIvQ41.setVisibility(View.VISIBLE);
                delayHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.know_ll_q53:
                knowTvQ51.setEnabled(false);knowTvQ52.setEnabled(false);
                knowLlQ53.setEnabled(false);
                knowIvQ53.setVisibility(View.VISIBLE);
                delayHandler.sendEmptyMessageDelayed(0, 1000);
                break;
        }
    }

    // Counts correct answers; once all five are answered, the mission is reported and the screen closes.
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            correctCount++;
            // Each of the five questions posts one message, so this branch runs at most once.
            if (correctCount == 5) {
                ExtractCashRequester.submitNewbieTask(KnowActivity.this, missionType, missionId, sort);
                toast.ToastShowText(KnowActivity.this, R.layout.toast_task_msg_small_2, 0, "恭喜您，全部回答正确！");
                finish();
            }
            super.handleMessage(msg);
        }
    };

    @Override protected void onDestroy() {
        // Passing null removes every pending message, so a count still waiting when the screen
        // goes away never calls submitNewbieTask or finish.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
