package velvilia.plat.util;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 积分墙接口的应答 {isok, err, etype, msg, data}；data 为 JSON 文本。
 * success / ok / isOk 是同一个成功标志，data / body / json 是同一段数据。
 */
public class ApiResult {
    static final String TAG = Logger.makeTag(ApiResult.class);

    public boolean success;
    public boolean ok;
    public boolean isOk;
    public String err;
    public String etype;
    public String msg;
    public String data;
    public String body;
    public String json;

    public ApiResult(String response) {
        boolean result = false;
        String payload = "";
        if (response == null) {
            err = "c104";
            etype = "error";
            msg = "出现异常,请稍后重试";
        } else {
            try {
                JSONObject object = (JSONObject) new JSONTokener(response.trim()).nextValue();
                result = object.optBoolean("isok", false);
                err = object.optString("err", "");
                etype = object.optString("etype", "");
                msg = object.optString("msg", "");
                payload = object.optString("data", "");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
                err = "c104";
                etype = "error";
                msg = "出现异常,请稍后重试";
            }
        }
        success = result;
        ok = result;
        isOk = result;
        data = payload;
        body = payload;
        json = payload;
    }

    /**
     * 成功返回 true；失败时提示错误信息并返回 false。
     */
    public boolean check(Activity activity, String tag) {
        if (success) {
            return true;
        }
        handle(activity, tag);
        return false;
    }

    public boolean isOk(Activity activity, String tag) {
        return check(activity, tag);
    }

    public boolean isSuccess(Activity activity, String tag) {
        return check(activity, tag);
    }

    /**
     * 提示错误信息：etype 为 "alert" 时弹框，其余弹 Toast。
     */
    public void handle(Activity activity, String tag) {
        Logger.warn(TAG, tag + " err:" + err + ", etype:" + etype + ", msg:" + msg);
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        if ("alert".equals(etype)) {
            VelviliaUtil.showAlert(activity, "温馨提示", msg);
        } else {
            VelviliaUtil.showToast(activity, msg);
        }
    }
}
