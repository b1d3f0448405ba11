package velvilia.plat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;

import org.json.JSONObject;
import org.json.JSONTokener;

import velvilia.plat.util.ApiResult;
import velvilia.plat.util.Logger;
import velvilia.plat.util.PrefUtil;
import velvilia.plat.util.VelviliaUtil;

/**
 * 列表中"开始任务"：向服务器登记（/pt/v1.0/st.json），允许后已安装的应用直接打开，未安装的开始下载，
 * 然后广播 ADS.DOING.SUCCESS 让列表更新这条广告。
 */
public class AdInstallTask extends AsyncTask<Void, Void, ApiResult> {
    static final String TAG = Logger.makeTag(AdInstallTask.class);

    private final Activity activity;
    private final AdInfo ad;
    private AlertDialog dialog;

    public AdInstallTask(Activity activity, AdInfo ad) {
        this.activity = activity;
        this.ad = ad;
    }

    @Override
    protected void onPreExecute() {
        dialog = VelviliaUtil.showProgressDialog(activity);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        VelviliaUtil.getVelviliaConnect(activity);
        return new ApiResult(VelviliaConnect.requestStatus(ad.id, ad.scene, ad.sourceId));
    }

    @Override
    protected void onPostExecute(ApiResult br) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (br == null || !br.check(activity, "Install")) {
            return;
        }
        try {
            JSONObject data = (JSONObject) new JSONTokener(br.data).nextValue();
            String msg = data.optString("msg");
            int dlg = data.optInt("dlg");
            if (dlg == 1) {
                VelviliaUtil.showTipDialog(activity, "温馨提示", msg);
            } else if (dlg == 2) {
                VelviliaUtil.showToast(activity, msg);
            }
            if (data.optInt("open") != 1) {
                Logger.warn(TAG, "not open");
                return;
            }
            if (VelviliaUtil.isAppInstalled(activity, ad.packageName)) {
                if (!VelviliaUtil.launchApp(activity, ad.packageName)) {
                    return;
                }
                PrefUtil.putString(activity, ad.packageName + ":" + ad.id, "doing");
                PrefUtil.putLong(activity, "click_time", System.currentTimeMillis());
            } else if (VelviliaUtil.checkDownloadable(activity)) {
                VelviliaUtil.startDownload(activity, ad);
            } else {
                return;
            }
            Intent intent = new Intent("velvilia.plat.intent.action.ADS.DOING.SUCCESS");
            intent.setPackage(activity.getPackageName());
            intent.putExtra("ads", ad);
            activity.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }
}
