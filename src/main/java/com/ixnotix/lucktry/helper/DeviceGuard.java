/*
 * Checks the server for a newer app version and, if one exists, offers to download and install it.
 * checkUpdate reads the installed version code and passes it to checkVersion. checkVersion fetches
 * the server time, signs a device JSON that includes it, and posts that to the version endpoint.
 * If the returned target is newer, showUpdateDialog opens. Confirming the dialog installs an APK
 * already on disk, or else starts downloadApk, which streams to a .tmp file and reports progress
 * on the main thread before renaming and installing. versionBean and downloadDialog are shared
 * between the dialog and the download callbacks, so versionBean must be set before
 * showUpdateDialog runs.
 */
package com.ixnotix.lucktry.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.DeviceBean;
import com.ixnotix.lucktry.bean.VersionBean;
import com.ixnotix.lucktry.dialog.DownloadDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGuard
{
    /**
     * Used for dialogs, preferences, toasts and the install call for as long as this guard lives.
     */
    private Context context;

    /**
     * Device identity passed to the constructor; its identifier fields are copied into every
     * signed version request.
     */
    private DeviceBean deviceBean;
    /**
     * Filled by checkVersion when the server answers with status 1, or by setUpdateInfo.
     * showUpdateDialog and downloadApk read its version, size, text and URL.
     */
    private VersionBean versionBean;

    /**
     * The partial download; it is created on OkHttp's background thread and renamed on the main
     * thread.
     */
    private File tempFile;
    /**
     * Stored under the "update_newversion" preference each time the user confirms an update.
     */
    private final String updatedText = "已更新";

    private ToastCommon toast;

    /**
     * Bound to the main looper so that progress and dialog changes made from OkHttp's background
     * callback run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last computed progress, from 0 to 100; it is a field so that posted runnables can read it,
     * and a runnable may show a value newer than the one current when it was posted.
     */
    private long percent = 0;
    /**
     * Created in the confirm handler before downloadApk is called; the success and failure paths
     * both dismiss it, so it must exist before any download starts.
     */
    private DownloadDialog downloadDialog;
    private PreferenceStore preferenceStore;
    private Gson gson;
    /**
     * Optional; every use is null-checked. It gets onConfirm once installation has been started
     * and onCancel when the dialog is declined.
     */
    private CancelActionListener actionListener;

    /**
     * constructor
     *
     * @param context    context of activity
     * @param deviceBean device information
     */
    public DeviceGuard(Context context, DeviceBean deviceBean)
    {
        this.context = context;
        this.deviceBean = deviceBean;
        this.toast = ToastCommon.createToastConfig();
    }

    /**
     * Lets a caller that already holds version data call showUpdateDialog directly, without going
     * through checkVersion.
     */
    public void setUpdateInfo(VersionBean bean, CancelActionListener listener)
    {
        this.versionBean = bean;
        this.actionListener = listener;
    }


    public void checkUpdate()
    {
        // Stays 0 if the package lookup fails, so any server target above 0 then counts as an
        // update.
        int versionCode = 0;
        try
        {
            versionCode = DealTools.getVersionCode(context);
            Logger.d("testLucktry", "ceshicehshi" + versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        Logger.e("testLucktry", "versionCode:" + versionCode);
        checkVersion(versionCode);
    }

    /**
     * Two requests run in sequence because the signed body of the second one carries the server
     * time returned by the first. If either request fails, the loader is dismissed and the method
     * calls itself again with the same version, starting over from the time request.
     */
    private void checkVersion(final int currentVersion)
    {
        final Dialog loading = new LoadingDialog(context).createLoadingDialog("正在检测新版本");
        loading.show();
        gson = new Gson();
        final HttpManager http = HttpManager.getInstance();
        http.get2(context, "https://api.app.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e)
            {
                loading.dismiss();
                checkVersion(currentVersion);
            }

            @Override
            public void onSuccess(String result) throws JSONException
            {
                // The raw body of the time response becomes the time field of the signed device
                // JSON.
                String s = buildSignedDeviceJson(result);
                String url = "https://api.app.example/api/v2/app/version/" + currentVersion;
                http.postBody(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e)
                    {
                        loading.dismiss();
                        checkVersion(currentVersion);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException
                    {
                        Logger.e("testLucktry", result);
                        loading.dismiss();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        switch (status)
                        {
                            case 1:
                                JSONObject data = jsonObject.getJSONObject("data");
                                versionBean = gson.fromJson(data.toString(), VersionBean.class);
                                // For example, installed 12 and target 13 opens the dialog, while
                                // target 12 shows the up-to-date toast.
                                if (currentVersion < versionBean.getTarget())
                                {
                                    showUpdateDialog(context, 1);
                                }
                                else
                                {
                                    toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, "   已是最新版本   ");
                                }
                                break;
                            default:
                                // Any status other than 1 is shown through the shared error-code
                                // toast.
                                DealTools.showErrorCodeToast(context, status);
                                break;
                        }
                    }
                }, s);
            }
        });
    }

    /**
     * Builds a fresh bean so that the constructor's bean never receives the time, key or user
     * fields. The public key, user id and username come from the "lucktry_app" preferences, and
     * default to the empty string or 0 when they are absent.
     */
    private String buildSignedDeviceJson(String result)
    {
        DeviceBean deviceBean = new DeviceBean();
        SharedPreferences preferences = context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        deviceBean.setAndroidid(this.deviceBean.getAndroidid())
                .setSerialno(this.deviceBean.getSerialno())
                .setImsi(this.deviceBean.getImsi())
                .setImei(this.deviceBean.getImei())
                .setTime(result)
                .setPublickey(preferences.getString("public_key", ""));
        deviceBean.setUserid(preferences.getLong("app_id", 0)).setUsername(preferences.getString("username", ""));
        return DealTools.deviceBeanToSignedJson(deviceBean);
    }

    public void showUpdateDialog(final Context context, int type)
    {
        // Only the button label depends on type: 2 shows an exit label and any other value a
        // cancel label, and both buttons lead to the same onCancel path. For example, target 13
        // with size 8 gives the title "版本：13     大小：8M".
        String action = type == 2 ? "退出" : "取消";
        String title = "版本：" + versionBean.getTarget() + "     大小：" + (versionBean.getSize()) + "M";
        final PromptDialog dialog = new PromptDialog(context).showUpdateButtons(R.layout.dig_update_tips, title, versionBean.getContext(), "立即更新", action);
        dialog.show();
        dialog.setCallback(new CancelableConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                preferenceStore = new PreferenceStore(context);
                preferenceStore.put("update_newversion", updatedText);
                dialog.dismiss();
                // The path depends only on the version, so an APK from an earlier finished
                // download is installed straight away without touching the network.
                final File apk = new File(Environment.getExternalStorageDirectory() + "/lucktry/app/lucktry_v" + versionBean.getVersion() + ".apk");
                if (apk.exists())
                {
                    DealTools.installApk(context, apk);
                    if(actionListener!=null)
                        actionListener.onConfirm();
                }
                else
                {
                    // The dialog is shown before downloadApk because its callbacks update and
                    // dismiss this instance.
                    downloadDialog = new DownloadDialog(context).showLayout(R.layout.dig_download);
                    downloadDialog.show();
                    downloadApk(versionBean.getUrl());
                }
            }

            @Override
            public void onCancel()
            {
                dialog.dismiss();
                if(actionListener!=null)
                    actionListener.onCancel();
            }
        });
    }

    public void downloadApk(String url)
    {
        // Uses a new OkHttpClient, not HttpManager, so the download request carries no signing or
        // auth arguments.
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e)
            {
                onDownloadFailed();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException
            {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                byte[] buffer = new byte[2048];
                long current = 0;
                // contentLength is -1 when the size is unknown, and in that case progress stays at
                // 0 for the whole download.
                long total = response.body().contentLength();
                // On a non-success status the response is closed and a failure is reported before
                // any file is created.
                if (!response.isSuccessful())
                {
                    response.close();
                    onDownloadFailed();
                    return;
                }
                try
                {
                    inputStream = response.body().byteStream();
                    final File dir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
                    if (!dir.exists())
                    {
                        dir.mkdirs();
                    }
                    // Writing to .tmp means an interrupted download never leaves a file under the
                    // .apk name that the confirm handler checks for.
                    tempFile = new File(dir, "lucktry_v" + versionBean.getVersion() + ".tmp");
                    fileOutputStream = new FileOutputStream(tempFile);
                    int i;
                    while ((i = inputStream.read(buffer)) != -1)
                    {
                        current = current + i;
                        fileOutputStream.write(buffer, 0, i);
                        // For example, 1,024,000 of 2,048,000 bytes gives 50; multiplying before
                        // dividing keeps the integer result from dropping to 0.
                        percent = total > 0 ? current * 100 / total : 0;
                        // One runnable is posted per buffer read of up to 2048 bytes.
                        handler.post(new Runnable() {
                            @Override
                            public void run()
                            {
                                downloadDialog.setPercent(percent);
                            }
                        });
                    }
                    fileOutputStream.flush();

                    // The rename, install and listener call are posted to the main thread, so they
                    // happen after the whole body has been written and flushed.
                    handler.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            downloadDialog.dismiss();
                            File apk = new File(dir, "lucktry_v" + versionBean.getVersion() + ".apk");
                            // Gives the file the .apk name that the confirm handler's existence
                            // check looks for.
                            tempFile.renameTo(apk);
                            DealTools.installApk(context, apk);
                            if(actionListener!=null)
                                actionListener.onConfirm();
                        }
                    });
                } catch (IOException e)
                {
                    e.printStackTrace();
                    if (tempFile != null)
                    {
                        // Removes the partial file so that a later attempt starts from scratch.
                        tempFile.delete();
                    }
                    onDownloadFailed();
                } finally
                {
                    if (inputStream != null)
                    {
                        try
                        {
                            inputStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null)
                    {
                        try
                        {
                            fileOutputStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

    }

    /**
     * Called from OkHttp's background threads, so the dialog and toast work is posted to the main
     * looper.
     */
    private void onDownloadFailed()
    {
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                downloadDialog.dismiss();
                toast.ToastShowText(context, R.layout.toast_task_msg_small, 0, "   下载失败，请稍后重试   ");
            }
        });
    }


}
