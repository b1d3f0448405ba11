/*
 * Shows an instruction screen. After binding views, it sets the title and loads five images from
 * fixed addresses into five ImageViews; the title's back button closes the screen.
 */
package com.ixnotix.lucktry.activity.mission;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.helper.ImageLoader2;

public class HowPlayHighActivity extends SuperActivity {
    @BindView(R.id.how_play_1)
    ImageView ivHowPlay1;
    @BindView(R.id.how_play_2_1)
    ImageView ivHowPlay2_1;
    @BindView(R.id.how_play_2_2)
    ImageView ivHowPlay2_2;
    @BindView(R.id.how_play_3_1)
    ImageView ivHowPlay3_1;
    @BindView(R.id.how_play_4)
    ImageView ivHowPlay4;
    @BindView(R.id.title_tv_name)
    TextView titleTvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_how_play_highc);
        ButterKnife.bind(this);
        loadHowPlayImages();
    }

    private void loadHowPlayImages() {
        titleTvName.setText("如何做高额任务");
        // Each of the five ImageViews gets its own ImageLoader2 chain tied to this activity, and
        // each chain ends in start().
        ImageLoader2.with(this).load("https://img.service.example/app/JT201803052.jpg").into(ivHowPlay1).start();
        ImageLoader2.with(this).load("https://img.service.example/app/JT201803051.jpg").into(ivHowPlay3_1).start();
        ImageLoader2.with(this).load("https://img.service.example/app/JT6.jpg").into(ivHowPlay4).start();
        ImageLoader2.with(this).load("https://img.service.example/app/JT2.png").into(ivHowPlay2_1).start();
        ImageLoader2.with(this).load("https://img.service.example/app/JT3.jpg").into(ivHowPlay2_2).start();
    }
    /**
     * Finishes without calling setResult, unlike the egg screen's back paths. There is no
     * onKeyDown override here, so the system back key keeps its default behavior.
     */
    @OnClick(R.id.title_ll_back)
    public void onClick() {
        finish();
    }
}
