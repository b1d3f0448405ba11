/*
 * Builds HTTP requests for the app's screens, sends each one asynchronously through a single
 * shared OkHttp client field, and routes responses back through ResultCallback or StatusCallback.
 * Each request method follows the same path: assemble headers and body (raw JSON, a signed JSON
 * map, or a multipart form), enqueue, read the whole body on OkHttp's thread, then post the result
 * to the main-thread handler. Failures of the plain and signed requests pass through one of three
 * dialog chains before the caller's onFailure runs, while upload and download failures reach
 * onFailure directly. The canceled flag and the client field are shared by every call:
 * cancelRequests sets the flag and drops the client, and later requests create a client again.
 */
package com.ixnotix.lucktry.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.NounBean;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.dialog.PromptDialog;
import com.ixnotix.lucktry.dialog.TimeoutDialog;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;
import com.ixnotix.lucktry.listener.ClickListener;
import com.ixnotix.lucktry.util.DealTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps OkHttp for the app's calls and hands every result except a download's success back on
 * the main thread, so callbacks may touch views directly.
 */
public class HttpManager {

    /**
     * The client used by every request. postJson, postJsonWithNetTips and each upload method
     * replace it with a fresh instance, cancelRequests sets it to null, and the other methods
     * recreate it only when it is null. cancelRequests therefore reaches only calls queued on the
     * instance the field holds at that moment.
     */
    private OkHttpClient client;
    /**
     * Bound to the main looper. OkHttp runs Callback methods on its own threads, and every result
     * except a download's success is posted through here.
     */
    private Handler handler;
    /**
     * Created lazily by getInstance. The constructor stays public, so any instance built directly
     * keeps its own client, handler and flags.
     */
    private static HttpManager instance;
    /**
     * Set by cancelRequests and cleared at the start of each request method except the uploads and
     * downloadFile. The dialog-based failure handlers read it on the main thread, so a failure
     * caused by cancelAll opens no dialog and calls no onFailure. A new request that clears it
     * also re-enables dialogs for older calls still in flight.
     */
    private boolean canceled = false;
    /**
     * The retry dialog currently on screen. showRetryDialog and showRetryDialogWithStatus share
     * it, so only one such dialog is up at a time, whichever kind of request failed. It is cleared
     * when its button is clicked.
     */
    private TimeoutDialog retryDialog;

    /**
     * Creates the client eagerly and binds the handler to the main looper rather than the calling
     * thread's looper, so construction works from any thread and results still arrive on the main
     * thread.
     */
    public HttpManager() {
        client = new OkHttpClient();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation under the class lock. The unlocked null test skips locking once the
     * instance exists. The second test inside the lock stops two threads that both saw null from
     * creating two instances.
     */
    public static HttpManager getInstance() {
        if (null == instance) {
            synchronized (HttpManager.class) {
                if (null == instance) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels every queued and running call on the current client and drops it, so the next
     * request builds a new one. When the client is already null, it returns without setting the
     * flag. OkHttp reports cancelled calls through onFailure, and the flag then keeps those
     * handlers from opening a dialog.
     */
    public void cancelRequests() {
        if (null == client) return;
        canceled = true;
        client.dispatcher().cancelAll();
        client = null;
        Logger.e("testLucktry", "OkHttpClient is Cancel");
    }

    /**
     * Sends a GET with no extra headers. The flag is cleared first, so a failure after an earlier
     * cancelRequests opens the retry dialog again.
     */
    public void get2(final Context context, String url, final ResultCallback callback) {
        canceled = false;
        // cancelRequests leaves the field null, and a new client is made here so requests can
        // resume after a cancel.
        if (client == null) client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, which is
        // why each posts its work to the handler.
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        // A null callback silences both outcomes, including the retry dialog.
                        if (null == callback) return;
                        if (!canceled) showRetryDialog(context, request, e, callback);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it here, off the main thread. The HTTP
                // status is not checked, so the text of an error reply such as a 500 is also
                // handed to onSuccess.
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            // A JSONException thrown by the caller's parsing is only printed;
                            // onFailure is not called for it.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as get2; the name several screens use.
     */
    public void get(Context context, String url, ResultCallback callback) {
        get2(context, url, callback);
    }

    private void showRetryDialog(final Context context, final Request request,
                                 final IOException e,
                                 final ResultCallback callback) {
        // A failure that arrives while the retry dialog is showing skips this whole block, so that
        // request's callback never receives onFailure. Example: two GETs fail together; the first
        // opens the dialog, and the second returns here with no call at all.
        if ((null == retryDialog) || (!retryDialog.isShowing())) {
            // Two-step chain. Clicking the first dialog opens a second one whose message depends
            // on network availability. Clicking the second schedules onFailure.
            retryDialog = new TimeoutDialog(context).createTimeoutDialog();
            retryDialog.setCallback(new ClickListener() {
                @Override
                public void onClickEvent() {
                    // Dismissing and nulling the field before the second dialog is built lets the
                    // guard above accept the next failure and open a fresh retry dialog.
                    retryDialog.dismiss();
                    retryDialog = null;
                    // DealTools.isNetworkAvailable picks the message: the first string when it
                    // reports a connection, the second when it does not.
                    String msg = DealTools.isNetworkAvailable(context) ?
                            "网络状态不稳定，请重试！" :
                            "您的网络环境不稳定，请检查手机网络状态";
                    final TimeoutDialog timeoutDialog = new TimeoutDialog(context).createCheckDialog(msg);
                    timeoutDialog.setCallback(new ClickListener() {
                        @Override
                        public void onClickEvent() {
                            timeoutDialog.dismiss();
                            // onFailure runs 5000 ms after the second click, on the main thread
                            // like every other callback (the callers' onFailure touch views).
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The failed request and its exception are passed through
                                    // unchanged, so callers can tell which request failed.
                                    callback.onFailure(request, e);
                                }
                            }, 5000);
                        }
                    });
                    if (context != null) timeoutDialog.show();
                }
            });
            // With a null context the dialog is never shown, so no click can happen and onFailure
            // never runs for this request. The field still holds the dialog, but because it is not
            // showing, the next failure replaces it.
            if (context != null) retryDialog.show();
        }
    }

    /**
     * Variant for StatusCallback. It uses the same two-dialog chain and the same shared field. The
     * difference is that onFailure runs immediately on the second click rather than 5000 ms later,
     * and the first dialog is shown only for an Activity that is not finishing.
     */
    private void showRetryDialogWithStatus(final Context context, final Request request,
                                 final IOException e, final StatusCallback callback) {
        if ((null == retryDialog) || (!retryDialog.isShowing())) {
            retryDialog = new TimeoutDialog(context).createTimeoutDialog();
            retryDialog.setCallback(new ClickListener() {
                @Override
                public void onClickEvent() {
                    retryDialog.dismiss();
                    retryDialog = null;
                    String msg = DealTools.isNetworkAvailable(context) ?
                            "网络状态不稳定，请重试！" :
                            "您的网络环境不稳定，请检查手机网络状态";
                    final TimeoutDialog timeoutDialog = new TimeoutDialog(context).createCheckDialog(msg);
                    timeoutDialog.setCallback(new ClickListener() {
                        @Override
                        public void onClickEvent() {
                            timeoutDialog.dismiss();
                            callback.onFailure(request, e);
                        }
                    });
                    // Shown without the Activity check applied to the first dialog.
                    timeoutDialog.show();
                }
            });
            // A Context that is not an Activity, or an Activity that is finishing, leaves the
            // dialog unshown. This request then gets no onFailure call.
            if ((context instanceof Activity) && (!((Activity) context).isFinishing())) {
                retryDialog.show();
            }
        }
    }

    /**
     * Posts dataMap as a JSON object with the app headers, adding auth-md5 only when needSign is
     * true. The context must be an Activity, because the failure path casts it before opening the
     * retry dialog. Signing covers no extra fields here, unlike postJsonWithNetTips.
     */
    public void postJson(final Context context, String url, final HashMap<String, Object> dataMap, boolean needSign,
                         final ResultCallback callback) {
        try {
            // buildSignedParams is called even when needSign is false. A null result ends the
            // method silently: nothing is sent and the callback never runs.
            List<String> strings = DealTools.buildSignedParams(context, new String[0]);
            if (null == strings) return;
            // The user id comes from the "lucktry_app" preferences under "app_id". With no stored
            // id, the uid header is "0".
            SharedPreferences preferences = context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
            Long user_id = preferences.getLong("app_id", 0);
            String user_agent = DealTools.getUserAgent(context);
            canceled = false;
            // Always a new client, replacing whatever the field held. Calls already queued on the
            // old client keep running, but cancelRequests can no longer reach them.
            client = new OkHttpClient();
            JSONObject jsonObject = new JSONObject();
            // Each map entry becomes one JSON member. JSONObject.put with a null value removes the
            // key, so null entries are left out. A NaN or infinite number makes put throw, which
            // lands in the catch below.
            for (String key : dataMap.keySet()) {
                jsonObject.put(key, dataMap.get(key));
            }
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/json; charset=utf-8"), jsonObject.toString());
            Logger.e("testLucktry", "jsonObject: " + jsonObject.toString());
            // Both builders set the same four headers; the signed one adds auth-md5 from the first
            // element of the signed list. header() replaces any earlier value with the same name.
            final Request request = !needSign ?
                    new Request.Builder()
                    .url(url)
                            .header("channel", NounBean.BANGTUI_CHANNEL)
                            .header("app-id", String.valueOf(NounBean.BANGTUI_APP_ID))
                            .header("uid", String.valueOf(user_id))
                            .header("user_agent", user_agent)
                            .post(requestBody)
                    .build() :
                    new Request.Builder()
                            .url(url)
                            .header("auth-md5", strings.get(0))
                            .header("channel", NounBean.BANGTUI_CHANNEL)
                            .header("app-id", String.valueOf(NounBean.BANGTUI_APP_ID))
                            .header("uid", String.valueOf(user_id))
                            .header("user_agent", user_agent)
                            .post(requestBody)
                            .build();
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            // The cast needs an Activity; any other Context throws
                            // ClassCastException here on the main thread.
                            if (!canceled) showRetryDialog((Activity) context, request, e, callback);
                        }
                    });
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    final String rlt = response.body().string();
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            try {
                                callback.onSuccess(rlt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // Reached when a map value cannot be put into JSON. The request is never sent and the
            // callback never runs.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as postJson, but signs the "id" entry of dataMap. On failure it
     * skips the TimeoutDialog chain and shows a PromptDialog built from the dig_net_tips layout,
     * whose confirm button delivers onFailure.
     */
    public void postJsonWithNetTips(final Context context, String url, final HashMap<String, Object> dataMap, boolean needSign,
                         final ResultCallback callback) {
        try {
            // String.valueOf turns a missing "id" into the text "null", and that text is what gets
            // signed.
            List<String> strings = DealTools.buildSignedParams(context,
                    new String[]{String.valueOf(dataMap.get("id"))});
            if (null == strings) return;
            SharedPreferences preferences = context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
            Long user_id = preferences.getLong("app_id", 0);
            String user_agent = DealTools.getUserAgent(context);
            canceled = false;
            client = new OkHttpClient();
            JSONObject jsonObject = new JSONObject();
            for (String key : dataMap.keySet()) {
                jsonObject.put(key, dataMap.get(key));
            }
            RequestBody requestBody = RequestBody.create(MediaType
                    .parse("application/json; charset=utf-8"), jsonObject.toString());
            Logger.e("testLucktry", "jsonObject: " + jsonObject.toString());
            final Request request = !needSign ?
                    new Request.Builder()
                            .url(url)
                            .header("channel", NounBean.BANGTUI_CHANNEL)
                            .header("app-id", String.valueOf(NounBean.BANGTUI_APP_ID))
                            .header("uid", String.valueOf(user_id))
                            .header("user_agent", user_agent)
                            .post(requestBody)
                            .build() :
                    new Request.Builder()
                            .url(url)
                            .header("auth-md5", strings.get(0))
                            .header("channel", NounBean.BANGTUI_CHANNEL)
                            .header("app-id", String.valueOf(NounBean.BANGTUI_APP_ID))
                            .header("uid", String.valueOf(user_id))
                            .header("user_agent", user_agent)
                            .post(requestBody)
                            .build();
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            // Only the canceled flag gates this dialog; there is no context test,
                            // unlike postBody.
                            if (!canceled) {
                                final PromptDialog promptDialog = new PromptDialog(context)
                                        .showLayoutCancelable(R.layout.dig_net_tips, false);
                                if (canceled) return;
                                promptDialog.setCallback(new CancelableConfirmListener() {
                                    // If the dialog reports a cancel, onFailure is never called
                                    // for this request.
                                    @Override public void onCancel() {}

                                    @Override public void onConfirm() {
                                        promptDialog.dismiss();
                                        // onFailure runs right after the dismiss, with no delay.
                                        callback.onFailure(request, e);
                                    }
                                });
                                // No shared field guards this dialog, unlike the TimeoutDialog
                                // chain, so each failed call opens its own.
                                promptDialog.show();
                            }

                        }
                    });
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    final String rlt = response.body().string();
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            try {
                                callback.onSuccess(rlt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts jsonString as-is, with no app headers and no signing. The reply is parsed once on
     * OkHttp's thread only to choose a log line; the callback gets the raw text either way.
     */
    public void postBody(final Context context, final String url, final ResultCallback callback, String jsonString) {
        canceled = false;
        // Like get2, this keeps the existing client, so calls made through it share one
        // dispatcher.
        if (client == null) client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), jsonString);
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        // With a null context, neither a dialog nor an onFailure call follows.
                        if ((!canceled) && (context != null) && (!canceled))
                            showRetryDialog(context, request, e, callback);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                try {
                    JSONObject object = new JSONObject(rlt);
                    // A status of -1 or -2 only selects the error log; it does not divert to
                    // onFailure. A body that is not JSON, or whose "status" cannot be read as an
                    // int, throws here and is printed, and the text is still posted below.
                    if ((object.getInt("status") == -1) || (object.getInt("status") == -2)) {
                        Logger.e("testLucktry", "OkHttpClientUtils(409) url:" + url);
                    } else {
                        Logger.d("testLucktry", "OkHttpClientUtils(411) V2接口 result:" + rlt);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * params[0] is the auth-md5 header value and params[1] the JSON body. Fewer than two arguments
     * throws ArrayIndexOutOfBoundsException before anything is sent; extra arguments are ignored.
     */
    public void postWithAuth(final Context context, String url, final ResultCallback callback, String... params) {
        canceled = false;
        if (client == null) client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), params[1]);
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", params[0])
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        if ((!canceled) && (context != null) && (!canceled))
                            showRetryDialog(context, request, e, callback);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Same as postWithAuth with the auth-md5 header value and the JSON body.
     */
    public void request(Context context, String url, ResultCallback callback, String auth, String json) {
        postWithAuth(context, url, callback, auth, json);
    }

    /**
     * Sends a POST, not a GET. The signed list from buildSignedParams supplies the auth-md5 header
     * (element 0) and the JSON body (element 1). A null list returns before anything is sent,
     * after a client has already been created.
     */
    public void getWithAuth(final Context context , String url, final ResultCallback callback) {
        canceled = false;
        if (client == null) client = new OkHttpClient();
        List<String> strings = DealTools.buildSignedParams(context, new String[0]);
        if (null == strings) return;
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), strings.get(1));
        Logger.e("testLucktry", "url: " + url);
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", strings.get(0))
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        if ((!canceled) && (context != null) && (!canceled))
                            showRetryDialog(context, request, e, callback);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes the same arguments as postWithAuth, but the reply is parsed before it reaches the main
     * thread, and failures go through showRetryDialogWithStatus.
     */
    public void postForStatus(final Context context, String url, final StatusCallback callback, String... params) {
        canceled = false;
        if (client == null) client = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), params[1]);
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", params[0])
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        if ((!canceled) && (context != null) && (!canceled))
                            showRetryDialogWithStatus(context, request, e, callback);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String rlt = response.body().string();
                    // Both "status" and the "data" object must be present. If the body is not
                    // JSON, "status" cannot be read as an int, or "data" is missing or not an
                    // object, the exception is printed and the callback gets neither onStatus nor
                    // onFailure. Example: {"status":0,"data":{}} yields onStatus(0, {}).
                    JSONObject jsonObject = new JSONObject(rlt);
                    final int status = jsonObject.getInt("status");
                    final JSONObject data = jsonObject.getJSONObject("data");
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            callback.onStatus(status, data);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends a multipart form with the stored user, the package list and a fixed status of 0, using
     * accessToken as auth-md5. It does not clear the canceled flag and uses no dialog: failures go
     * straight to onFailure on the main thread.
     */
    public void uploadUserInfo(Context context,
                               String url, final ResultCallback callback,
                               String accessToken,
                               List<String> pkgs
    ) throws URISyntaxException {
        client = new OkHttpClient();
        SharedPreferences userInfoPreference =
                context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        Long user_id = userInfoPreference.getLong("app_id", 0);
        String user_name = userInfoPreference.getString("username", "");
        Logger.d("testLucktry", "user_id=" + user_id);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM gives the body the multipart/form-data type; without it the builder defaults to
        // multipart/mixed.
        builder.setType(MultipartBody.FORM);
        try {
            // The "user" part is JSON text with the stored id and username; a missing username is
            // sent as "".
            JSONObject userMap = new JSONObject();
            userMap.put("id", user_id);
            userMap.put("username", user_name);
            builder.addFormDataPart("user", userMap.toString());
            // The "pkg" part is whatever the list's toString() returns, e.g. [a, b] for an
            // ArrayList.
            builder.addFormDataPart("pkg", pkgs.toString());
            builder.addFormDataPart("status", String.valueOf(0));
            final MultipartBody requestBody = builder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .header("auth-md5", accessToken)
                    .post(requestBody)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override public void onFailure(Call call, final IOException e) {
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null != callback)
                                callback.onFailure(request, e);
                        }
                    });
                }

                @Override public void onResponse(Call call, Response response) throws IOException {
                    final String rlt = response.body().string();
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null == callback) return;
                            try {
                                callback.onSuccess(rlt);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // Reached if building the user JSON fails. Nothing is sent and the callback never
            // runs.
            e.printStackTrace();
        }

    }


    /**
     * Uploads one image file with the stored user id and name as form fields, labelling it
     * image/png whatever its format. The file's existence is logged but not checked, so a missing
     * file surfaces only when OkHttp writes the body.
     */
    public void uploadPicture(Context context, final ResultCallback callback,
                              String filename, String url, String accessToken) throws URISyntaxException{
        client = new OkHttpClient();
        File file = new File(filename);
        Logger.e("Screen", file.getAbsolutePath() + ":" + file.exists());
        SharedPreferences userInfoPreference =
                context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        Long user_id = userInfoPreference.getLong("app_id", 0);
        Logger.d("testLucktry", "user_id=" + user_id);
        String user_name = userInfoPreference.getString("username", "");
        Logger.d("testLucktry", "user_name=" + user_name);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("userid", String.valueOf(user_id));
        builder.addFormDataPart("username", user_name);
        // The part's filename is the last path segment, from File.getName().
        builder.addFormDataPart("picture", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
        final MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", accessToken)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null != callback)
                            callback.onFailure(request, e);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    /**
     * Builds the same form as uploadSampleGraphs, plus one userMsg/userMsgStr pair per map in
     * userMsgList. A null or empty list adds nothing.
     */
    public void uploadSampleGraphsWithMessages(Context context, final ResultCallback callback,
                                   String[] fileNames, String url, String accessToken, List<SampleGraphBean>
                                           sampleGraphBeanList, List<Map<String, String>> userMsgList) throws URISyntaxException{
        client = new OkHttpClient();
        SharedPreferences userInfoPreference =
                context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        Long user_id = userInfoPreference.getLong("app_id", 0);
        Logger.d("testLucktry", "user_id=" + user_id);
        String user_name = userInfoPreference.getString("username", "");
        Logger.d("testLucktry", "user_name=" + user_name);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("userid", String.valueOf(user_id));
        builder.addFormDataPart("username", user_name);
        Logger.d("testLucktry", "sampleGraphBeanList.size(): " + sampleGraphBeanList.size());
        // fileNames is indexed in step with sampleGraphBeanList. Each pair adds two parts named
        // after the file: first the image, then the graph id. Example: "a.png" with id 7 adds a
        // file part "a.png" and a text part "a.png" = "7".
        for (int i = 0; i < sampleGraphBeanList.size(); i++) {
            File file = new File(fileNames[i]);
            Logger.e("Screen", file.getAbsolutePath() + ":" + file.exists());
            int sampleGraphId = sampleGraphBeanList.get(i).getId();
            builder.addFormDataPart(file.getName(), file.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file));
            builder.addFormDataPart(file.getName(), String.valueOf(sampleGraphId));
        }
        if (userMsgList != null && userMsgList.size() != 0) {
            Logger.d("testLucktry", "userMsgList.size(): " + userMsgList.size());
            for (int i = 0; i < userMsgList.size(); i++) {
                // Repeated field names stay separate parts in list order, so each message number
                // lines up with its input by position.
                builder.addFormDataPart("userMsg", userMsgList.get(i).get("msgNo"));
                builder.addFormDataPart("userMsgStr", userMsgList.get(i).get("msgInput"));
            }
        }
        final MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", accessToken)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null != callback)
                            callback.onFailure(request, e);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the stored user id and name plus, for each sample graph, its image file and id, with
     * accessToken as auth-md5. Failures go straight to onFailure.
     */
    public void uploadSampleGraphs(Context context, final ResultCallback callback,
                                   String[] fileNames, String url, String accessToken, List<SampleGraphBean>
                                           sampleGraphBeanList) throws URISyntaxException{
        client = new OkHttpClient();
        SharedPreferences userInfoPreference =
                context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        Long userId = userInfoPreference.getLong("app_id", 0);
        Logger.d("testLucktry", "user_id=" + userId);
        String userName = userInfoPreference.getString("username", "");
        Logger.d("testLucktry", "user_name=" + userName);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("userid", String.valueOf(userId));
        builder.addFormDataPart("username", userName);
        Logger.d("testLucktry", "sampleGraphBeanList.size(): " + sampleGraphBeanList.size());
        // The loop count comes from the bean list, not from fileNames. Extra file names are
        // ignored, and a shorter array throws ArrayIndexOutOfBoundsException before the request is
        // built.
        for (int i = 0; i < sampleGraphBeanList.size(); i++) {
                File file = new File(fileNames[i]);
                Logger.e("Screen", file.getAbsolutePath() + ":" + file.exists());
                int sampleGraphId = sampleGraphBeanList.get(i).getId();
                builder.addFormDataPart(file.getName(), file.getName(),
                        RequestBody.create(MediaType.parse("image/png"), file));
                builder.addFormDataPart(file.getName(), String.valueOf(sampleGraphId));
        }
        final MultipartBody requestBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .header("auth-md5", accessToken)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null != callback)
                            callback.onFailure(request, e);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String rlt = response.body().string();
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null == callback) return;
                        try {
                            callback.onSuccess(rlt);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Streams the response into destDir/fileName using the current client, or a new one when none
     * exists. onSuccess("") runs on OkHttp's thread, not the main thread.
     */
    public void downloadFile(String url, final String destDir, final String fileName, final ResultCallback callback) {
        // Reuses the current client, so cancelRequests also stops a download. The failure still
        // reaches onFailure, because this path does not consult the canceled flag.
        final Request request = new Request.Builder().url(url).build();
        if (client == null) client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            // A network failure is reported to the callback on the main thread.
            @Override public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override public void run() {
                        if (null != callback) callback.onFailure(request, e);
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = response.body().byteStream();
                    // The body stream is opened first, so the finally block closes it even for an
                    // error status. That status is thrown here to share the delete-and-report path
                    // below.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // Creates an "app" subdirectory of destDir and ignores the result. The file
                    // itself is written directly to destDir/fileName, so destDir must already
                    // exist or the stream fails and onFailure follows.
                    File file = new File(destDir, "app");
                    file.mkdir();
                    File destFileDir = new File(destDir, fileName);
                    Logger.d("testLucktry", "destFileDir" + destDir);
                    Logger.d("testLucktry", "fileName" + fileName);
                    fos = new FileOutputStream(destFileDir);

                    // Copies in 2048-byte chunks. read returns up to that many bytes and -1 at the
                    // end; e.g. a 5000-byte body may arrive as 2048, 2048 and 904, or in smaller
                    // reads.
                    byte[] buffer = new byte[2048];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    if (null != callback) {
                        // Called only after every byte is written and flushed. An error status or a
                        // read or write error removes the file and reaches onFailure instead.
                        callback.onSuccess("");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the partial or empty file so no truncated download remains. For an
                    // error status the file may not exist yet, and delete simply returns false.
                    new File(destDir, fileName).delete();
                    handler.post(new Runnable() {
                        @Override public void run() {
                            if (null != callback) callback.onFailure(request, e);
                        }
                    });
                } catch (JSONException e) {
                    // Thrown only by the caller's onSuccess. The finished file stays and onFailure
                    // is not called.
                    e.printStackTrace();
                } finally {
                    // Each stream is closed in its own try, so a failure closing the input still
                    // lets the output close.
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Receives the raw response text, or a failure together with the request that caused it.
     * onSuccess may throw JSONException; every caller in this class catches and prints it.
     */
    public interface ResultCallback {
        void onSuccess(String result) throws JSONException;
        void onFailure(Request request, IOException e);
    }

    /**
     * Used by postForStatus: onStatus receives the parsed "status" and "data" of a reply, and
     * onFailure receives the failed request.
     */
    public interface StatusCallback {
        void onStatus(int status, JSONObject object);
        void onFailure(Request request, IOException e);
    }

}
