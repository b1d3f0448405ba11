package velvilia.plat;

import android.os.SystemClock;
import android.util.Log;

import velvilia.plat.util.ApiResult;
import velvilia.plat.util.Jni;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.ResourceUtil;

import org.json.JSONObject;

final class VelviliaPlat$2 implements Runnable {


	final VelviliaPlat plat;

	VelviliaPlat$2(VelviliaPlat plat) {
        this.plat = plat;
    }

    public final void run() {
        ApiResult result = VelviliaUtil.checkStatus(plat.context);
        if (!VelviliaUtil.isInitialized() || VelviliaUtil.getStatus() == 0) {
        	VelviliaPlat.spendPointsNotifier.
         	  getSpendPointsResponseFailed("err:"
                    + result.err + ", etype:" + result.etype
                    + ", msg:" + result.msg);
        } else {
        	
            if (VelviliaPlat.spendPointsBlockedUntil > 0
                    && SystemClock.elapsedRealtime() < VelviliaPlat.spendPointsBlockedUntil) {
                Log.e("points", "Too Many Requests");
                Logger.error(VelviliaPlat.TAG, "Too Many Requests");
                VelviliaPlat.spendPointsNotifier.getSpendPointsResponseFailed("请求过快，稍后重试");
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("ps", plat.spendPointsValue);
                    PlatParams.addPointsAuth(data, plat.context);
                    
                } catch (Exception e2) {
                    Logger.debug(VelviliaPlat.TAG, e2.getMessage(), e2);
                }

                String url = "/mj/points_spend_pt.json?mk="+ PlatParams.getMk();
                String s2 = Jni.getInstance().j6(plat.context, data, url);
                if (s2 != null) {
                    VelviliaPlat.handleSpendPointsResponse(s2);
                } else {
                    VelviliaPlat.spendPointsNotifier.getSpendPointsResponseFailed(ResourceUtil.getString(plat.context,
                                                "velvilia_no_search_results"));
                }
            }
        }
    }

}
