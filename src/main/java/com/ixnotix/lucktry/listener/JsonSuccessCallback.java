/*
 * Success-only JSON callback. onSuccess may throw JSONException, so the code invoking it must
 * handle that exception.
 */
package com.ixnotix.lucktry.listener;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSuccessCallback {
    /**
     * 请求成功
     *
     * @param jsonResult 请求返回的结果
     */
    void onSuccess(JSONObject jsonResult) throws JSONException;
}
