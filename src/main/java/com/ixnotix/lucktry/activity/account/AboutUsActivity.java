package com.ixnotix.lucktry.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.BuildInfo;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends SuperActivity {

    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.about_tv_appName)
    TextView aboutTvAppName;
    @BindView(R.id.about_tv_version)
    TextView aboutTvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_about_us);
        ButterKnife.bind(this);
        titleTvName.setText("关于我们");
        aboutTvAppName.setText(R.string.app_name);
        aboutTvVersion.setText("版本号：" + BuildInfo.VERSION_NAME);
    }

    @OnClick(R.id.title_ll_back)
    public void onClick() {
        setResult(19);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(19);
        super.onBackPressed();
    }
}
