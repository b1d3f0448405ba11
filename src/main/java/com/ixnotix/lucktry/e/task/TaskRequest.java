/*
 * Sends signed task requests to the prize server and hands the parsed reply to a
 * JsonResultCallback. The two signed submits first GET the server time and put it in a bean built
 * from stored user data. They then turn the bean into signed JSON through DealTools and POST it to
 * the url set on this object; submitGeneric instead GETs that url directly. Every network failure
 * restarts the same submit method from its first request, with no delay or limit. Setters return
 * this so calls chain, and fillBean must run before submitHitGoldenEgg, because only fillBean
 * creates the bean that method fills in.
 */
package com.ixnotix.lucktry.e.task;

import android.content.Context;

import com.ixnotix.lucktry.bean.HitGoldenEggEncryptBean;
import com.ixnotix.lucktry.bean.V2NewTaskBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.listener.JsonResultCallback;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskRequest {
    /**
     * Values for type; only submitNewbieTask reads it, and TYPE_RAW there passes on the whole
     * reply instead of its data object.
     */
    public static final int TYPE_DEFAULT = 64;
    public static final int TYPE_RAW = 65;
    private int taskId;
    private Context context;
    private PreferenceStore prefs;
    private HttpManager requester;
    /**
     * Filled asynchronously by fetchServerTime and null until that reply arrives; the submit
     * methods fetch their own time instead.
     */
    private String serverTime;
    private HitGoldenEggEncryptBean bean;
    private String url;
    private Integer type = TYPE_DEFAULT;
    private String extra;

    /**
     * Both constructors read settings through a new PreferenceStore and share the requester from
     * HttpManager.getInstance.
     */
    public TaskRequest(Context context, int taskId) {
        this.context = context;
        this.taskId = taskId;
        this.prefs = new PreferenceStore(context);
        this.requester = HttpManager.getInstance();
    }

    public TaskRequest(Context context) {
        this.context = context;
        this.prefs = new PreferenceStore(context);
        this.requester = HttpManager.getInstance();
    }

    /**
     * Returns an empty string instead of null while no url has been set.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public TaskRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public TaskRequest url(String url) {
        return setUrl(url);
    }

    public TaskRequest setType(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * Returns at once; serverTime is set later on success, and a failure calls this method again.
     */
    public TaskRequest fetchServerTime() {
        requester.get2(context, "https://api.prizeapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                fetchServerTime();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                serverTime = result;
            }
        });
        return this;
    }

    /**
     * Reads the public key, user id and username from preferences, defaulting to an empty string
     * and 0. It sets the type only when it is not -1, so fillBean(-1) leaves the bean's type as
     * created.
     */
    public TaskRequest fillBean(int type) {
        bean = new HitGoldenEggEncryptBean();
        bean.setPublickey(prefs.getString("public_key", ""));
        bean.setUserid(prefs.getLong("app_id", Long.valueOf(0L))).setUsername(prefs.getString("username", ""));
        if (type != -1) {
            bean.setType(type);
        }
        return this;
    }

    public TaskRequest setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public void submitHitGoldenEgg(final JsonResultCallback callback) {
        requester.get2(context, "https://api.prizeapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                submitHitGoldenEgg(callback);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The time is put into the bean before hitEggToSignedJson runs, so the signed body
                // is built from the time just fetched.
                bean.setTime(result);
                String postRequestData = DealTools.hitEggToSignedJson(bean);
                Logger.d("testLucktry", "HitGoldenEggActivity(101) postRequestData:" + postRequestData);
                requester.postBody(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A failed POST restarts from the time request, so each retry is signed
                        // with a new server time.
                        submitHitGoldenEgg(callback);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Logger.d("testLucktry", "HitGoldenEggActivity(109) postRequestData:" + result);
                        JSONObject resultObj = new JSONObject(result);
                        int status = resultObj.getInt("status");
                        if (status == 1) {
                            // The data field is read with getString and parsed again, which
                            // accepts it whether the server sends a nested object or an object
                            // serialized as a string.
                            JSONObject data = new JSONObject(resultObj.getString("data"));
                            callback.onSuccess(data);
                        } else {
                            String msg = resultObj.getString("msg");
                            callback.onError(msg);
                        }
                    }
                }, postRequestData);
            }
        });
    }

    public void submitNewbieTask(final JsonResultCallback callback) {
        requester.get2(context, "https://api.prizeapp.example/api/v2/public/time", new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                submitNewbieTask(callback);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // Unlike submitHitGoldenEgg, this bean is rebuilt from preferences on every
                // attempt, so no fillBean call is needed here.
                V2NewTaskBean bean = new V2NewTaskBean();
                bean.setUsername(prefs.getString("username", "")).setUserid(prefs.getLong("app_id", Long.valueOf(0L)))
                        .setTime(result).setPublickey(prefs.getString("public_key", ""));
                String dataJson = DealTools.newTaskToSignedJson(bean);
                Logger.d("testLucktry", "NewbieTaskActivity(125) dataJson:" + dataJson);
                Logger.d("testLucktry", "NewbieTaskActivity(125) url:" + url);
                requester.postBody(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        submitNewbieTask(callback);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        JSONObject resultObj = new JSONObject(result);
                        Logger.d("testLucktry", "NewbieTaskActivity(168) 请求结果resultObj:" + resultObj);
                        // With TYPE_RAW the reply goes out whole and its status is not checked;
                        // otherwise status 1 yields the data object and any other status yields
                        // its msg.
                        if (type == TYPE_RAW) {
                            callback.onSuccess(resultObj);
                        } else {
                            int status = resultObj.getInt("status");
                            if (status == 1) {
                                // getJSONObject needs data to be a real JSON object, not a string,
                                // unlike the getString path in submitHitGoldenEgg.
                                JSONObject data = resultObj.getJSONObject("data");
                                callback.onSuccess(data);
                            } else {
                                String msg = resultObj.getString("msg");
                                callback.onError(msg);
                            }
                        }
                    }
                }, dataJson);
            }
        });
    }

    /**
     * get and execute are aliases for submitGeneric and submitNewbieTask.
     */
    public void get(JsonResultCallback callback) {
        submitGeneric(callback);
    }

    public void execute(JsonResultCallback callback) {
        submitNewbieTask(callback);
    }

    /**
     * Plain GET of url with no time request or signed body. Status 1 passes the whole reply to the
     * callback, while any other status only shows msg in a toast and never calls the callback.
     */
    public void submitGeneric(final JsonResultCallback callback) {
        requester.get2(context, url, new HttpManager.ResultCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                submitGeneric(callback);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject resultObj = new JSONObject(result);
                int status = resultObj.getInt("status");
                if (status == 1) {
                    callback.onSuccess(resultObj);
                } else {
                    String msg = resultObj.getString("msg");
                    DealTools.showShortToast(context, msg);
                }
            }
        });
    }
}
