/*
 * Base activity for the screens. It offers a permission check, a permission request that reports
 * to a single stored listener under the fixed code 1001, and a reset of the font scale so text
 * ignores the system font size. The request and its result handler share the listening field, so a
 * new request replaces the listener of an earlier one.
 */
package com.ixnotix.lucktry.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.ixnotix.lucktry.helper.Logger;

public class SuperActivity extends Activity {
    /**
     * @param context
     * @param permissions 检测的权限组
     * @return 检测结果
     */
    public boolean hasPermission(Context context, String... permissions) {
        //Android6.0的判断
        int targetSdkVersion = 0;
        // If the package lookup fails, targetSdkVersion stays 0, which selects the
        // PermissionChecker branch.
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = true;
        // Below API 23 this returns true without checking anything; an empty permission list also
        // returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            Logger.e("testLucktry", "targetSdkVersion :" + targetSdkVersion);
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //android 6.0 以上
                for (String permission : permissions) {
                    result = context.checkSelfPermission(permission)
                            == PackageManager.PERMISSION_GRANTED;
                    Logger.e("testLucktry", "permission :" + permission);
                    Logger.e("testLucktry", "result :" + result);
                    // Stops at the first permission not granted and returns false.
                    if (!result) return result;
                }
            } else {
                //android 5.0或更低
                for (String permission : permissions) {
                    result = PermissionChecker.checkSelfPermission(context, permission)
                            == PermissionChecker.PERMISSION_GRANTED;
                    Logger.e("testLucktry", "permission :" + permission);
                    Logger.e("testLucktry", "result :" + result);
                    if (!result) return result;
                }
            }
        }

        return result;
    }

    //权限结果监听器
    public PermissionListener listening;

    public interface PermissionListener {
        void onGranted();

        void onDenied();

        void onRationaleNeeded();
    }

    /**
     * Stores the listener before asking, since onRequestPermissionsResult reports to this field
     * and only handles code 1001.
     */
    protected void requestPermissions(PermissionListener listening, String... permissions) {
        //记录监听者
        this.listening = listening;
        ActivityCompat.requestPermissions(this, permissions, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which Android gives when the request is interrupted, calls
        // no listener.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 1001:
                    //检查用户是否授权单个或多个权限
                    boolean allResult = true;
                    // allResult becomes false at the first denial and the loop stops; for example,
                    // grants of granted, denied, granted stop on the second entry.
                    for (int result : grantResults) {
                        allResult = result == PackageManager.PERMISSION_GRANTED;
                        if (!allResult) {
                            break;
                        }
                    }
                    if (allResult) {
                        //权限授予
                        listening.onGranted();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //授权被拒绝，
                        listening.onRationaleNeeded();
                    } else {
                        //权限被拒绝
                        listening.onDenied();
                    }
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here puts the font scale back to 1 whenever the new configuration
        // changes it.
        if (newConfig.fontScale != 1)//非默认值
        {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public android.content.res.Resources getResources() {
        android.content.res.Resources res = super.getResources();
        Configuration configuration = res.getConfiguration();
        // For any scale other than 1, for example 1.3, the whole configuration is replaced by
        // default values, not just the font scale, and the scale becomes 1.
        if (configuration.fontScale != 1)//非默认值
        {
            //恢复默认字体大小
            Configuration config2 = new Configuration();

            config2.setToDefaults();
            res.updateConfiguration(config2,res.getDisplayMetrics());
        }
        return res;
    }
}
