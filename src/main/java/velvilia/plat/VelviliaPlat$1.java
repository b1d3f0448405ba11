package velvilia.plat;

import android.os.SystemClock;
import android.util.Log;

import velvilia.plat.util.ApiResult;
import velvilia.plat.util.Jni;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.ResourceUtil;

import org.json.JSONObject;

final class VelviliaPlat$1 implements Runnable {
    final VelviliaPlat plat;

    VelviliaPlat$1(VelviliaPlat mituoplatform) {
        plat = mituoplatform;
    }

    public final void run() {
        ApiResult result = VelviliaUtil.checkStatus(plat.context);
        if (!VelviliaUtil.isInitialized() || VelviliaUtil.getStatus() == 0) {
        	VelviliaPlat.notifier.getUpdatePointsFailed("err:" + result.err + ", etype:"+(result.etype)+", msg:"+(result.msg));
        } else {
        	
            if (VelviliaPlat.updatePointsBlockedUntil > 0
                    && SystemClock.elapsedRealtime() < VelviliaPlat.updatePointsBlockedUntil) {
                Log.e("points", "Too Many Requests");
                Logger.error(VelviliaPlat.TAG, "Too Many Requests");
                VelviliaPlat.notifier.getUpdatePointsFailed("请求过快，稍后重试");
            } else {
                // 获取返回数据
                JSONObject data = new JSONObject();
                try {
                    PlatParams.addPointsAuth(data, plat.context);
                } catch (Exception e2) {
                    Logger.debug(VelviliaPlat.TAG, e2.getMessage(), e2);
                }

                String url = "/mj/points_get_pt.json?mk="+ PlatParams.getMk();
                String s2 = Jni.getInstance().j6(plat.context, data, url);
                if (s2 != null) {
                    VelviliaPlat.onUpdatePointsResponse(plat, s2);
                } else {
                    VelviliaPlat.notifier.
                    getUpdatePointsFailed(ResourceUtil.getString(plat.context,
                            "velvilia_no_search_results"));
                }
            }
        }
    }
}
