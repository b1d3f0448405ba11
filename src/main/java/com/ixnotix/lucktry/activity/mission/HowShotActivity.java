/*
 * Shows a help screen with no user input. onCreate inflates the layout, binds the annotated views
 * through ButterKnife, sets the title and asks ImageLoader2 to put three remote pictures into
 * three image views. The back row closes the screen.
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

public class HowShotActivity extends SuperActivity {

    @BindView(R.id.title_tv_name) TextView titleTvName;
    @BindView(R.id.how_shot_iv1) ImageView ivShot1;
    @BindView(R.id.how_shot_iv2) ImageView ivShot2;
    @BindView(R.id.how_shot_iv4) ImageView ivShot4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_how_shot);
        // Must come after setContentView, because binding looks the views up in the inflated
        // window.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        titleTvName.setText("如何做截图任务");

        loadShotImages();
    }

    private void loadShotImages() {
        ImageLoader2.with(this).load("http://img.media.example/app/JT201803053.jpg").into(ivShot1).show();
        ImageLoader2.with(this).load("http://img.media.example/app/JT201803051.jpg").into(ivShot2).show();
        ImageLoader2.with(this).load("http://img.media.example/app/JT6.jpg").into(ivShot4).show();
    }

    /**
     * The generated binding wires this through a debouncing listener, so rapid repeat taps are
     * dropped.
     */
    @OnClick(R.id.title_ll_back)
    public void onClick() {
        finish();
    }
}
