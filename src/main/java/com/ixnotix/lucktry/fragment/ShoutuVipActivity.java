/*
 * Shows a titled screen whose button opens a chat link when a caller-supplied count is 50 or more,
 * and otherwise shows a prompt dialog. The count comes from the "tudiNum" intent extra, read once
 * in onCreate, and the back row finishes the activity.
 */
package com.ixnotix.lucktry.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.listener.TriggerListener;
import com.ixnotix.lucktry.util.DealTools;

public class ShoutuVipActivity extends SuperActivity {
    private int tudiNum;
    private boolean isInit = false;

    @BindView(R.id.title_tv_name)
    TextView tv_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_shoutu_vip);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        tv_name.setText("成为大V");
        // A missing extra gives 0, which always leads to the dialog branch.
        tudiNum = getIntent().getIntExtra("tudiNum", 0);

    }

    @OnClick({R.id.shoutu_btn_connVIP, R.id.title_ll_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                finish();
                break;
            case R.id.shoutu_btn_connVIP:
                // Example: 49 shows the dialog, while 50 tries to open the chat link.
                if (tudiNum >= 50) {
                    // The chat intent is started only when this package check passes; otherwise a
                    // short toast is shown.
                    if (DealTools.isAppInstalled(this, "com.tencent.mobileqq")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789"));
                        startActivity(i);
                    } else {
                        Toast.makeText(this, R.string.Not_installed_QQ, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // final lets the listener reach the dialog, and its single confirm action only
                    // dismisses it.
                    final PromptDialog dialog = new PromptDialog(this)
                            .showMsgTip(getString(R.string.tips), getString(R.string.Shoutu_number_less), getString(R.string.confirm));
                    dialog.setActionListener(new TriggerListener() {
                        @Override
                        public void onTrigger() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;

        }
    }
}
