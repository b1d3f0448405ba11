package com.ixnotix.lucktry.listener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onSuccess may throw JSONException, so whoever invokes it must catch or declare it.
 */
public interface JsonResultCallback {
    /**
     * 请求成功
     *
     * @param jsonResult 请求返回的结果
     */
    void onSuccess(JSONObject jsonResult) throws JSONException;

    /**
     * 请求失败
     *
     * @param message 错误信息
     */
    void onError(String message);
}
