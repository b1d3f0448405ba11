package com.ixnotix.lucktry.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnotix.lucktry.BuildInfo;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.account.OnlineServiceActivity;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.LockDeviceBean;
import com.ixnotix.lucktry.bean.UrlBean;
import com.ixnotix.lucktry.bean.UserBean;
import com.ixnotix.lucktry.dialog.DeviceLockDialog;
import com.ixnotix.lucktry.helper.DeviceInfo;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.StorageFileManager;
import com.ixnotix.lucktry.listener.TextActionListener;
import com.ixnotix.lucktry.service.InitIntentService;
import com.ixnotix.lucktry.storage.BpSqliteUtils;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.util.Md5Signer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import butterknife.BindView;
import butterknife.ButterKnife;
import okhttp3.Request;

/**
 * Launcher. Asks for the phone and storage permissions, initialises the user with the server
 * (signed device data, the user id kept in the device info files), stores what the other screens
 * read from "lucktry_app", applies the device lock, shows the server's launch image, then opens
 * LucktryMainActivity with the run count in "app_run_num". A first run shows the novice panel before
 * the main screen. It also binds InitIntentService, which starts the offer walls' SDKs.
 */
public class WelcomeActivity extends SuperActivity {

    private static final String TAG = "testLucktry";

    @BindView(R.id.splash_container)
    ViewGroup container;
    @BindView(R.id.app_logo)
    ImageView iv_app_logo;
    @BindView(R.id.welcome_rl_noviceGuide)
    RelativeLayout rl_noviceGuide;
    @BindView(R.id.welcome_tv_startMakeMoney)
    TextView tv_startMakeMoney;

    private SharedPreferences prefs;
    private BpSqliteUtils dbHelper;
    private DeviceBean deviceBean;
    private String uuid;
    private boolean firstRun;
    private Runnable splashTimeout;

    private final ServiceConnection initConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((InitIntentService.InitBinder) service).getService().initSDK();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_welcome);
        ButterKnife.bind(this);
        prefs = getSharedPreferences("lucktry_app", MODE_PRIVATE);
        dbHelper = BpSqliteUtils.getInstance(this);
        firstRun = prefs.getLong("app_id", 0) == 0;
        bindService(new Intent(this, InitIntentService.class), initConnection, BIND_AUTO_CREATE);
        tv_startMakeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMain();
            }
        });
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (hasPermission(this, permissions)) {
            initUser();
        } else {
            requestPermissions(new PermissionListener() {
                @Override
                public void onGranted() {
                    initUser();
                }

                @Override
                public void onDenied() {
                    DealTools.showShortToast(WelcomeActivity.this, getString(R.string.welcome_permission_denied));
                    finish();
                }

                @Override
                public void onRationaleNeeded() {
                    onDenied();
                }
            }, permissions);
        }
    }

    /** Server time first: every signed V2 body carries the time the server handed out. */
    private void initUser() {
        DeviceInfo info = new DeviceInfo(this);
        deviceBean = new DeviceBean();
        deviceBean.setAndroidid(info.getAndroidId())
                .setSerialno(info.getSerialNo())
                .setImsi(info.getImsi())
                .setImei(info.getImei())
                .setModel(Build.MODEL)
                .setSystem(Build.VERSION.RELEASE)
                .setVersioncode(String.valueOf(BuildInfo.VERSION_CODE));
        String storedId = StorageFileManager.getInstance().readConsistentUserId();
        if (!firstRun) {
            deviceBean.setUserid(prefs.getLong("app_id", 0));
        } else if (!TextUtils.isEmpty(storedId)) {
            deviceBean.setUserid(Long.parseLong(storedId));
        }
        HttpManager.getInstance().get2(this, UrlBean.V2_SYSTEM_TIME, new HttpManager.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                deviceBean.setTime(result.trim());
                HttpManager.getInstance().postBody(WelcomeActivity.this,
                        UrlBean.V2_INIT_USER + BuildInfo.VERSION_CODE, initCallback,
                        DealTools.deviceBeanToSignedJson(deviceBean));
            }

            @Override
            public void onFailure(Request request, IOException e) {
                Logger.e(TAG, "WelcomeActivity time: " + e);
                initUser();
            }
        });
    }

    private final HttpManager.ResultCallback initCallback = new HttpManager.ResultCallback() {
        @Override
        public void onSuccess(String result) throws JSONException {
            JSONObject object = new JSONObject(result);
            if (object.getInt("status") != 1) {
                DealTools.showShortToast(WelcomeActivity.this, getString(R.string.welcome_init_failed));
                return;
            }
            JSONObject data = object.getJSONObject("data");
            saveUser(data);
            checkDeviceLock();
        }

        @Override
        public void onFailure(Request request, IOException e) {
            Logger.e(TAG, "WelcomeActivity init: " + e);
            initUser();
        }
    };

    /** Stores the user where the other screens read it: "lucktry_app", user_table and the device info files. */
    private void saveUser(JSONObject data) throws JSONException {
        UserBean user = new Gson().fromJson(data.toString(), UserBean.class);
        uuid = data.optString("unicode");
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("app_id", user.getId())
                .putString("username", data.getString("username"))
                .putString("public_key", data.getString("publickey"))
                .putString("imei", data.optString("imei", deviceBean.getImei()))
                .putString("phone", data.optString("phone"))
                .putString("unionid", data.optString("unionid"))
                .putString("nickname", user.getNickname())
                .putString("wxnickname", user.getWxnickname())
                .putString("headimgurl", user.getHeadimgurl())
                .putString("cpcUrl", data.optString("cpcUrl"));
        JSONObject switches = data.optJSONObject("prefs");
        if (switches != null) {
            Iterator<String> keys = switches.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = switches.get(key);
                if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Number) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
        }
        editor.apply();

        if (!dbHelper.hasUser()) {
            dbHelper.insertUuid(uuid);
        }
        dbHelper.updateUser(user, dbHelper.getUuid());
        dbHelper.updatePhoneUnionid(dbHelper.getUuid(), data.optString("phone"), data.optString("unionid"));

        StorageFileManager files = StorageFileManager.getInstance();
        String content = TextUtils.join("_", new String[]{deviceBean.getAndroidid(), deviceBean.getSerialno(),
                deviceBean.getImsi(), deviceBean.getImei(), deviceBean.getModel(), deviceBean.getSystem(),
                deviceBean.getVersioncode()});
        try {
            files.writeContent(content, Md5Signer.getInstance().md5Hex(deviceBean.printfMD5EncryptInfo()));
            files.updateUserId(String.valueOf(user.getId()), data.getString("publickey"));
        } catch (Exception e) {
            Logger.e(TAG, "WelcomeActivity device files: " + e);
        }
    }

    /** A locked device stays on the unlock dialog until the server accepts its code. */
    private void checkDeviceLock() {
        HttpManager.getInstance().postBody(this, UrlBean.V2_DEVICE_LOCK + prefs.getLong("app_id", 0),
                new HttpManager.ResultCallback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject object = new JSONObject(result);
                        if (object.getInt("status") != 1) {
                            DealTools.showShortToast(WelcomeActivity.this, object.optString("msg"));
                            return;
                        }
                        LockDeviceBean lock = new Gson().fromJson(object.getJSONObject("data").toString(), LockDeviceBean.class);
                        if (lock.getRequired() != null && lock.getRequired() == 1) {
                            showUnlockDialog(lock);
                        } else {
                            enter();
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        Logger.e(TAG, "WelcomeActivity lock: " + e);
                        checkDeviceLock();
                    }
                }, DealTools.deviceBeanToSignedJson(deviceBean));
    }

    private void showUnlockDialog(LockDeviceBean lock) {
        final DeviceLockDialog dialog = new DeviceLockDialog(this);
        dialog.setUnlockCallback(new TextActionListener() {
            @Override
            public void onStart() {
                startActivity(new Intent(WelcomeActivity.this, OnlineServiceActivity.class));
            }

            @Override
            public void onFailure(String code) {
                deviceBean.setCode(code);
                HttpManager.getInstance().postBody(WelcomeActivity.this,
                        UrlBean.V2_DEVICE_UNLOCK + prefs.getLong("app_id", 0), new HttpManager.ResultCallback() {
                            @Override
                            public void onSuccess(String result) throws JSONException {
                                JSONObject object = new JSONObject(result);
                                if (object.getInt("status") == 1) {
                                    dialog.dismiss();
                                    enter();
                                } else {
                                    DealTools.showShortToast(WelcomeActivity.this, object.optString("msg"));
                                }
                            }

                            @Override
                            public void onFailure(Request request, IOException e) {
                                Logger.e(TAG, "WelcomeActivity unlock: " + e);
                            }
                        }, DealTools.deviceBeanToSignedJson(deviceBean));
            }

            @Override
            public void onFinish() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("uuid", uuid));
                DealTools.showShortToast(WelcomeActivity.this, getString(R.string.welcome_uuid_copied));
            }
        });
        dialog.createUnlockDialog(uuid).show();
        Logger.e(TAG, "WelcomeActivity device locked: " + lock.getRemark());
    }

    /** The server's launch image in the splash container for the seconds its answer gives, then on. */
    private void enter() {
        HttpManager.getInstance().get2(this, UrlBean.V2_USER_LAUNCHAD + prefs.getLong("app_id", 0), new HttpManager.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject object = new JSONObject(result);
                JSONObject ad = object.optJSONObject("data");
                if (object.getInt("status") != 1 || ad == null || TextUtils.isEmpty(ad.optString("img"))) {
                    goOn();
                    return;
                }
                final ImageView splash = new ImageView(WelcomeActivity.this);
                splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(splash, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                final String img = ad.getString("img");
                new Thread() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = DealTools.downloadBitmap(img);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                splash.setImageBitmap(bitmap);
                            }
                        });
                    }
                }.start();
                splashTimeout = new Runnable() {
                    @Override
                    public void run() {
                        goOn();
                    }
                };
                container.postDelayed(splashTimeout, ad.optInt("time") * 1000L);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                goOn();
            }
        });
    }

    private void goOn() {
        if (firstRun) {
            dbHelper.insertPkgApp(getPackageName(), 0);
            rl_noviceGuide.setVisibility(View.VISIBLE);
        } else {
            openMain();
        }
    }

    private void openMain() {
        Intent intent = new Intent(this, LucktryMainActivity.class);
        intent.putExtra("app_run_num", firstRun ? 0 : dbHelper.getRunAccount());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (splashTimeout != null) {
            container.removeCallbacks(splashTimeout);
        }
        unbindService(initConnection);
        super.onDestroy();
    }
}
