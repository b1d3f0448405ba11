/*
 * Runs the settings screen: three on/off options persisted in PreferenceStore under the keys
 * wifi_tips, notify_tips and delete_apk, a size readout for the lucktry/app folder on external
 * storage, and a row that clears that folder. initView copies the stored values into the
 * checkboxes and measures the folder. Each option row click writes the preference and then updates
 * the checkbox, so the two stay in step. Turning notify_tips off goes through a confirmation
 * dialog, while turning it on is immediate. Both back paths set result code 19.
 */
package com.ixnotix.lucktry.activity.account;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;

import java.io.File;

public class SettingActivity extends SuperActivity {


    @BindView(R.id.title_tv_name)
    TextView titleTvName;
    @BindView(R.id.setting_cb_download_tips)
    CheckBox settingCbDownloadTips;
    @BindView(R.id.setting_cb_accept_newMsg)
    CheckBox settingCbAcceptNewMsg;
    @BindView(R.id.setting_cb_delete_apk)
    CheckBox settingCbDeleteApk;

    @BindView(R.id.setting_clean_size)
    TextView settingCleanSize;
    /**
     * Created in initView and used by onClick and the dialog callback, so initView must run before
     * any click is handled.
     */
    private PreferenceStore prefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_setting);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        titleTvName.setText(R.string.setting);
        prefs = new PreferenceStore(this);
        // A key that has never been written reads as false, so on first run all three boxes start
        // unchecked.
        settingCbDownloadTips.setChecked(prefs.getBoolean("wifi_tips", false));
        settingCbAcceptNewMsg.setChecked(prefs.getBoolean("notify_tips", false));
        settingCbDeleteApk.setChecked(prefs.getBoolean("delete_apk", false));
        //文件大小信息
        long size = DealTools.getDirectorySize(new File(Environment.getExternalStorageDirectory() + "/lucktry/app")) * 100 / 1024 / 1024;
        // The size was multiplied by 100 before the integer divisions to keep two decimals:
        // 5,767,168 bytes gives 576,716,800 / 1024 / 1024 = 550, and 550 / 100 = 5.5.
        double realSize = (double) size / 100;
        // Any size of 10,485 bytes or less truncates to 0 above, so small folders show "0 B"
        // instead of a megabyte value.
        if (realSize == 0) {
            settingCleanSize.setText("0 B");
        }else {
            String s = String.format(getString(R.string.MB), DealTools.formatNumber(String.valueOf(realSize)));
            settingCleanSize.setText(s);
        }
    }

    @OnClick({R.id.title_ll_back, R.id.setting_rl_download_tips, R.id.setting_rl_accept_newMsg, R.id.setting_rl_delete_apk, R.id.setting_ll_clean})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                setResult(19);
                finish();
                break;
            case R.id.setting_rl_download_tips:
                // The rows, not the checkboxes, receive clicks, so the new state is the inverse of
                // the current one and the box is set by code after the preference is written.
                boolean checked = !settingCbDownloadTips.isChecked();
                if (checked) {//加入提示
                    prefs.putBoolean("wifi_tips", true);
                    settingCbDownloadTips.setChecked(true);
                } else {//移除提示
                    prefs.putBoolean("wifi_tips", false);
                    settingCbDownloadTips.setChecked(false);
                }
                break;
            case R.id.setting_rl_accept_newMsg:
                // Unlike the other rows this holds the current state: unchecked turns the option
                // on at once, checked only opens the dialog, which does the turning off.
                boolean checked1 = settingCbAcceptNewMsg.isChecked();
                if (!checked1) {
                    prefs.putBoolean("notify_tips", true);
                    settingCbAcceptNewMsg.setChecked(true);
                } else {
                    showCloseTipsDialog();
                }
                break;
            case R.id.setting_rl_delete_apk:
                // Same toggle pattern as the download-tips row.
                boolean checked2 = !settingCbDeleteApk.isChecked();
                if (checked2) {
                    prefs.putBoolean("delete_apk", true);
                    settingCbDeleteApk.setChecked(true);
                } else {
                    prefs.putBoolean("delete_apk", false);
                    settingCbDeleteApk.setChecked(false);
                }
                break;
            case R.id.setting_ll_clean:
                //清除所有缓存
                DealTools.deleteRecursively(Environment.getExternalStorageDirectory() + "/lucktry/app");
                BpSqliteUtils bpUtils = BpSqliteUtils.getInstance(this);
                bpUtils.dropTable("bp_table");
                bpUtils.createBpTable();
                settingCleanSize.setText("0 B");
                break;

        }
    }

    //显示关闭提示消息对话框
    private void showCloseTipsDialog() {
        final PromptDialog dialog = new PromptDialog(this).showLayoutCancelable(R.layout.dig_close_tips, false);
        dialog.setCallback(new CancelableConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                prefs.putBoolean("notify_tips", false);
                settingCbAcceptNewMsg.setChecked(false);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title back button so both exits return 19.
        setResult(19);
        super.onBackPressed();
    }
}
