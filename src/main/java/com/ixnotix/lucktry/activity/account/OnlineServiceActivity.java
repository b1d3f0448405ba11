/*
 * Shows a contact-support screen: an image read from a file under external storage, a displayed
 * chat ID, and two buttons that each open a chat app. initView fills the views once ButterKnife
 * has bound them. Both the long press on the ID text and the copy button go through copyWechatNum.
 * The title back button and the system back key both set result code 19 before closing, so the
 * caller gets the same code either way.
 */
package com.ixnotix.lucktry.activity.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class OnlineServiceActivity extends SuperActivity {


    /**
     * These three fields are assigned by ButterKnife.bind in onCreate and set back to null by the
     * binding's unbind, so they are only usable between the two.
     */
    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.olservice_iv_mm)
    ImageView olserviceIvMm;
    @BindView(R.id.olservice_tv_wxNum)
    TextView olserviceTvWxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_olservice);
        // Binding must come after setContentView, which creates the views, and before initView,
        // which dereferences the bound fields.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleTvName.setText(R.string.online_service);
        // The file name is entry 5 of DealTools.shareImageNames; the main screen downloads it to
        // external storage.
        String path = Environment.getExternalStorageDirectory() + "/lucktry/img/" + DealTools.shareImageNames[5];
        // The image is read only from the file at path; this screen never creates or downloads it.
        ImageLoader2.with(this).load(new File(path)).into(olserviceIvMm).start();
        // A long press on the ID text does the same as the copy button; returning true consumes
        // the long click so nothing else handles it.
        olserviceTvWxNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyWechatNum();
                return true;
            }
        });
    }

    @OnClick({R.id.title_ll_back, R.id.olservice_btn_wx, R.id.olservice_btn_qq})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                // Same result code as onBackPressed, so both exits report 19 to the caller.
                setResult(19);
                finish();
                break;
            case R.id.olservice_btn_wx:
                copyWechatNum();
                break;
            case R.id.olservice_btn_qq:
                // The analytics event is recorded before the install check, so it is counted even
                // when the app is missing.
                MobclickAgent.onEvent(this,"lianxikefu");
                if (DealTools.isAppInstalled(this, "com.tencent.mobileqq")) {
                    // The chat target is fixed in the URI; only the install check guards
                    // startActivity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001"));
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "请先安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Copies whatever text the ID view shows at the time of the call, shows the success toast,
     * then launches the app if its package is installed, or shows a short toast otherwise.
     */
    private void copyWechatNum() {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("WEIXIN", olserviceTvWxNum.getText());
        // Set the clipboard's primary clip.
        if (null != clipboard) {
            clipboard.setPrimaryClip(clip);
        }
        ToastCommon.createToastConfig().ShowToastWithStr(OnlineServiceActivity.this, "     复制成功,现在去微信搜索添加好友吧     ");
        if (DealTools.isAppInstalled(this, "com.tencent.mm")) {
            DealTools.launchApp(this, "com.tencent.mm");
        } else {
            DealTools.showShortToast(this, "请先安装微信");
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the result is in place when the
        // caller receives it.
        setResult(19);
        super.onBackPressed();
    }
}
