/*
 * Builds and sends this SDK's server requests and handles the points replies. Each fetch or report
 * method fills a JSONObject with call arguments plus base, device or safety fields from
 * PlatParams, builds an endpoint path ending in the mk value, and passes both to
 * Jni.getInstance().j6 (or j7 with images), returning the raw reply string. The private http and
 * httpUpload helpers post form or multipart bodies through HttpUtil's OkHttp client and turn each
 * failure into a JSON envelope shaped like a server reply, with isok false and an err code from
 * c101 to c104. UpdatePointsTask and SpendPointsTask check SDK status and a static backoff
 * deadline, call the points endpoints, and feed the reply to a parser that stores the total in
 * PlatParams and reports through the static notifier or spendPointsNotifier. Those notifiers must
 * be set before either task runs, and the deadlines are shared by every instance.
 */
package velvilia.plat;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import velvilia.plat.lib.ofd.model.AppInfo;
import velvilia.plat.util.ActivityUtil;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.HttpUtil;
import velvilia.plat.util.ImageInfo;
import velvilia.plat.util.Jni;
import velvilia.plat.util.Logger;
import velvilia.plat.util.ResourceUtil;
import velvilia.plat.util.VelviliaUtil;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class VelviliaPlat {
    /**
     * Log tag shared by every method here and by both nested tasks, which reach it as
     * VelviliaPlat.TAG.
     */
    static final String TAG = Logger.makeTag(VelviliaPlat.class);

    /**
     * Passed to every PlatParams, Jni and resource call; the nested tasks read it through their
     * plat reference.
     */
    Context context;

    /**
     * 获取积分监听器
     */
    static VelviliaNotifier notifier;

    /**
     * Deadline in SystemClock.elapsedRealtime milliseconds before which UpdatePointsTask refuses
     * to call the server; 0 means no block. For example, next_refresh 30 received at
     * elapsedRealtime 100000 sets 130000.
     */
    static long updatePointsBlockedUntil = 0L;

    /**
     * 消费积分结果监听器，用于返回结果
     */
    static VelviliaSpendPointsNotifier spendPointsNotifier;

    /**
     * Deadline for SpendPointsTask, set from the spend reply's next_refresh in the same way as the
     * update deadline; 0 means no block.
     */
    static long spendPointsBlockedUntil = 0L;

    /**
     * 消费积分值
     */
    String spendPointsValue = null;
    int pointsFlag = 0;

    /**
     * Keeps the context for later requests; no network work happens here.
     */
    protected VelviliaPlat(Context context) {
        this.context = context;
    }

    /**
     * 供同包的后台任务调用"获取积分"数据解析
     */
    static void onUpdatePointsResponse(VelviliaPlat plat, String returnData) {
        // Static bridge so the nested UpdatePointsTask can reach the private synchronized parser
        // on the given instance.
        plat.handleUpdatePointsResponse(returnData);
    }

    /**
     * 服务器如有数据返回，则进行"获取积分"数据解析
     */
    private synchronized void handleUpdatePointsResponse(
            final String returnData) {

        // ApiResult splits the envelope into isOk, data, err, etype and msg. A missing "ps" makes
        // getInt throw JSONException, which ends in the failure callback rather than a success
        // with a default value.
        try {
            ApiResult result = new ApiResult(returnData);
            if (result.isOk) {
                JSONObject object = (JSONObject) new JSONTokener(result.data)
                        .nextValue();
                int pointsSum = object.getInt("ps");
                String pointsName = object.optString("unit", null);
                // next_refresh is read as seconds and converted to an absolute millisecond
                // deadline on the monotonic clock, so wall-clock changes do not shorten or extend
                // it.
                if (object.has("next_refresh")) {
                    updatePointsBlockedUntil = object.optLong("next_refresh")
                            * 1000L + SystemClock.elapsedRealtime();
                }

                // Only a reply carrying "unit" stores the total and fires the success callback;
                // without it, neither callback runs.
                if (pointsName != null) {
                    // 保存积分总数
                    PlatParams.setPoints(pointsSum);
                    // 通知接口回调得分值
                    notifier.getUpdatePoints(pointsName, pointsSum);

                }
            } else {
                // The server-side failure reaches the listener as one string combining err, etype
                // and msg.
                notifier.getUpdatePointsFailed("err:" + result.err + ", etype:"
                        + result.etype + ", msg:" + result.msg);
            }
        } catch (JSONException e) {
            Logger.debug(TAG, e.getMessage(), e);
            // Parse failures go to the same failure callback, carrying the exception message.
            notifier.getUpdatePointsFailed(e.getMessage());
        }

    }

    /**
     * 服务器如有数据返回，则进行"消费积分"数据解析
     */
    static void handleSpendPointsResponse(final String returnData) {
        // Mirrors the update parser but writes spendPointsBlockedUntil and reports to
        // spendPointsNotifier. It is static and not synchronized, so it takes no instance lock.
        ApiResult result = new ApiResult(returnData);
        if (result.isOk) {
            try {
                JSONObject object = (JSONObject) new JSONTokener(result.data)
                        .nextValue();
                int pointsSum = object.getInt("ps");
                String pointsName = object.optString("unit", null);
                if (object.has("next_refresh")) {
                    spendPointsBlockedUntil = object.optLong("next_refresh")
                            * 1000L + SystemClock.elapsedRealtime();
                }

                if (pointsName != null) {
                    // 保存积分总数
                    PlatParams.setPoints(pointsSum);
                    // 通知接口回调得分值
                    spendPointsNotifier.getSpendPointsResponse(pointsName,
                            pointsSum);

                }
            } catch (JSONException e) {
                Logger.debug(TAG, e.getMessage(), e);
                spendPointsNotifier.getSpendPointsResponseFailed(e.getMessage());
            }

        } else {
            spendPointsNotifier.getSpendPointsResponseFailed("err:" + result.err
                    + ", etype:" + result.etype + ", msg:" + result.msg);
        }
    }

    /**
     * 检测网络是否连通
     */
    public static boolean isConnected() {
        // Issues a blocking GET with OkHttp's execute, so it must run off the Android main thread.
        // The random rnd query keeps caches from answering in place of the network.
        Response response = null;
        try {
            Logger.debug(TAG, "isConnected");
            OkHttpClient client = HttpUtil.getClient();
            String latencySrv = "http://www.baidu.com/favicon.ico?rnd="
                    + Math.random();

            Request.Builder reqBuilder = new Request.Builder();
            Request request = reqBuilder.url(latencySrv).build();

            response = client.newCall(request).execute();
            // Only a 2xx status counts as connected; other statuses are logged and fall through to
            // false.
            if (response.isSuccessful()) {

                response.body().close();

                return true;
            } else {
                Logger.error(TAG, response.toString());
            }
        } catch (Exception e) {
            Logger.debug(TAG, "isConnected ex:" + e.getMessage(), e);
        } finally {
            // Closes the body on every path, including exceptions, so the client's connection is
            // released.
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage(), e);
                }
            }
        }
        return false;
    }

    /**
     * 发起http请求
     */
    private static String http(Context context, String encrytionData, String jm,
            String servicePath) {
        // 发起连接
        String returnData = null;
        Response response = null;
        try {

            // Relative paths get BASE_URL prepended; a path already starting with "http" is used
            // as given.
            if (!servicePath.startsWith("http")) {
                servicePath = VelviliaConstants.BASE_URL + servicePath;
            }
            // jm is appended as tt with "?" or "&" depending on whether a query exists. For
            // example, "/pt/x.json?mk=a" becomes ".../pt/x.json?mk=a&tt=" plus jm.
            if (servicePath.indexOf("?") != -1) {
                servicePath += ("&tt=" + jm);
            } else {
                servicePath += ("?tt=" + jm);
            }

            Logger.debug(TAG, "url:" + servicePath);

            // 请求表单数据
            FormBody mybody = new FormBody.Builder().add("data", encrytionData).add("jm", jm).build();

            Request.Builder reqBuilder = new Request.Builder();
            Request request = reqBuilder.url(servicePath).post(mybody).build();

            // The call blocks the current thread until a reply arrives or the client times out.
            response = HttpUtil.getClient().newCall(request).execute();
            // 获取返回数据
            if (response.isSuccessful()) {
                returnData = response.body().string();
            } else {
                // A non-2xx status is passed to handleHttpError, then replaced by a c101 envelope,
                // so callers always parse one JSON shape.
                VelviliaUtil.handleHttpError(context, response);

                returnData = "{\"isok\":false,\"err\":\"c101\",\"etype\":\"error\",\"msg\":\"服务器错误,请稍后重试\"}";
            }
        } catch (UnknownHostException e) {
            // DNS failure, commonly meaning no connectivity, maps to c102.
            Logger.debug(TAG, e.getMessage(), e);
            returnData = "{\"isok\":false,\"err\":\"c102\",\"etype\":\"error\",\"msg\":\"请检查手机是否能上网\"}";
        } catch (SocketTimeoutException e) {
            // A timeout maps to c103.
            Logger.debug(TAG, e.getMessage(), e);
            returnData = "{\"isok\":false,\"err\":\"c103\",\"etype\":\"error\",\"msg\":\"请求连接超时,请稍后重试\"}";

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
            String errMsg = "出现异常,请稍后重试";
            // Any other failure maps to c104. The message gains the top stack frame's file, line
            // and method, plus the exception's toString.
            StackTraceElement[] stackElements = e.getStackTrace();
            if (stackElements != null && stackElements.length > 0) {
                StackTraceElement stackElement = stackElements[0];

                String blank = "\n";

                StringBuilder sb = new StringBuilder();
                sb.append("File=");
                sb.append(stackElement.getFileName());

                sb.append(" Line=");
                sb.append(stackElement.getLineNumber());

                sb.append(" Method=");
                sb.append(stackElement.getMethodName());

                errMsg = errMsg + blank + sb.toString();
            }
            errMsg = errMsg + "\n" + e.toString();
            // JSONObject.quote escapes the message, including its newlines and quotes, so the
            // envelope stays valid JSON.
            returnData = "{\"isok\":false,\"err\":\"c104\",\"etype\":\"error\",\"msg\":"
                    + JSONObject.quote(errMsg) + "}";
        } finally {
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage(), e);
                }
            }
        }

        return returnData;
    }

    /**
     * Uses the same URL building and error envelopes as http, but sends a multipart form, and its
     * c104 message carries no stack details.
     */
    @TargetApi(12)
    private static String httpUpload(Context context, String encrytionData, String jm,
            String servicePath, SparseArray<ImageInfo> images) {
        // 发起连接
        String returnData = null;
        Response response = null;
        try {
            if (!servicePath.startsWith("http")) {
                servicePath = VelviliaConstants.BASE_URL + servicePath;
            }
            if (servicePath.indexOf("?") != -1) {
                servicePath += ("&tt=" + jm);
            } else {
                servicePath += ("?tt=" + jm);
            }
            Logger.debug(TAG, "url:" + servicePath);

            MultipartBody.Builder bodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // 添加图片
            for (int i = 0; i < images.size(); i++) {
                // Parts are named by position in the SparseArray, which iterates in ascending key
                // order: index 0 becomes af1, index 1 becomes af2.
                ImageInfo image = images.valueAt(i);
                String imagePath = image.path;
                String bodyName = String.format("af%d", i + 1);
                // A scale above 1 re-decodes the image within size bounds. A landscape image gets
                // MAX_LONG_SIDE as its width limit, and a portrait or square one gets
                // MAX_SHORT_SIDE.
                if (image.scale > 1) {
                    
                    Bitmap remixImage = null;
                    if (image.width > image.height) {
                        Logger.debug(TAG, "width>height");
                        remixImage = VelviliaUtil.decodeBitmap(imagePath,
                                VelviliaUtil.MAX_LONG_SIDE, VelviliaUtil.MAX_SHORT_SIDE);
                    } else {
                        remixImage = VelviliaUtil.decodeBitmap(imagePath,
                                VelviliaUtil.MAX_SHORT_SIDE, VelviliaUtil.MAX_LONG_SIDE);
                    }
                    
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // The extension check is case-insensitive. A "png" suffix re-encodes as PNG;
                    // any other suffix is encoded as JPEG at quality 100.
                    if (imagePath.toLowerCase().endsWith("png")) {
                        remixImage.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        // The bytes are copied out before recycling so each decoded bitmap's
                        // memory is released before the next image is decoded.
                        byte[] bytes = baos.toByteArray();
                        
                        if (!remixImage.isRecycled()) {
                            remixImage.recycle();
                            Logger.debug(TAG, "recycle bitmap");
                        } else {
                            Logger.debug(TAG, "recycle true");
                        }
                        
                        bodyBuilder.addFormDataPart(bodyName, imagePath,
                                RequestBody.create(HttpUtil.MEDIA_TYPE_PNG, bytes));
                    } else {
                        remixImage.compress(Bitmap.CompressFormat.JPEG,
                                100, baos);
                        byte[] bytes = baos.toByteArray();
                        
                        if (!remixImage.isRecycled()) {
                            remixImage.recycle();
                            Logger.debug(TAG, "recycle bitmap");
                        } else {
                            Logger.debug(TAG, "recycle true");
                        }
                        bodyBuilder.addFormDataPart(bodyName, imagePath,
                                RequestBody.create(HttpUtil.MEDIA_TYPE_JPEG, bytes));
                    }
                    
                    
                } else {
                    // Unscaled images are sent straight from the file, with no decode or
                    // re-encode.
                    if (imagePath.toLowerCase().endsWith("png")) {
                        bodyBuilder.addFormDataPart(bodyName, imagePath,
                                RequestBody.create(HttpUtil.MEDIA_TYPE_PNG, new File(imagePath)));
                    } else {
                        bodyBuilder.addFormDataPart(bodyName, imagePath,
                                RequestBody.create(HttpUtil.MEDIA_TYPE_JPEG, new File(imagePath)));
                    }
                }
            }

            // 添加表单数据
            bodyBuilder.addFormDataPart("data", encrytionData);

            // The data and jm fields follow all image parts in the form.
            bodyBuilder.addFormDataPart("jm", jm);

            MultipartBody mybody = bodyBuilder.build();

            Request.Builder reqBuilder = new Request.Builder();
            Request request = reqBuilder.url(servicePath).post(mybody).build();

            response = HttpUtil.getClient().newCall(request).execute();

            // 获取返回数据
            if (response.isSuccessful()) {
                returnData = response.body().string();
            } else {
                VelviliaUtil.handleHttpError(context, response);
                returnData = "{\"isok\":false,\"err\":\"c101\",\"etype\":\"error\",\"msg\":\"服务器错误,请稍后重试\"}";
            }
        } catch (UnknownHostException e) {
            Logger.debug(TAG, e.getMessage(), e);
            returnData = "{\"isok\":false,\"err\":\"c102\",\"etype\":\"error\",\"msg\":\"请检查手机是否能上网\"}";
        } catch (SocketTimeoutException e) {
            Logger.debug(TAG, e.getMessage(), e);
            returnData = "{\"isok\":false,\"err\":\"c103\",\"etype\":\"error\",\"msg\":\"请求连接超时,请稍后重试\"}";

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
            // Unlike http, this c104 message carries no stack or exception details.
            returnData = "{\"isok\":false,\"err\":\"c104\",\"etype\":\"error\",\"msg\":\"出现异常,请稍后重试\"}";
        } finally {
            if (response != null && response.body() != null) {
                try {
                    response.body().close();
                } catch (Exception e) {
                    Logger.debug(TAG, e.getMessage(), e);
                }
            }
        }
        return returnData;
    }

    /**
     * Sends device info only. Like every request method below, an exception while filling data is
     * logged and the request is still sent with whatever fields were added.
     */
    public final String fetchTaskList() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        // mk comes from PlatParams at call time. j6 adds the rest of the request handling and
        // returns the reply string, which callers parse themselves.
        String url = "/pt/v1.1/lt.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Sends the id as "aid" with base info.
     */
    public final String fetchCplRank(long trackingId) {

        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);

            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/cpl_rank.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Sends status as "st" and flag as "fg" beside "aid".
     */
    public final String fetchViewCredit(long trackingId, int status, int flag) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("st", status);
            data.put("fg", flag);

            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/vc.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Hits the same vc.json endpoint as fetchViewCredit, adding "et" and "fd" plus stored task
     * data.
     */
    public final String fetchViewCreditDetail(long trackingId, int status,
            int status_ext, int deepStep, int flag) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("st", status);
            data.put("et", status_ext);
            data.put("fd", deepStep);
            data.put("fg", flag);

            // putTaskData adds data kept for this trackingId before the base info is merged in.
            VelviliaUtil.putTaskData(trackingId, data,
                    this.context);
            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/vc.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * packageInstalled travels as "from" and pkgId as "did"; the remaining fields match
     * fetchViewCredit.
     */
    public final String fetchViewInfo(long trackingId, int status,
            int packageInstalled, long pkgId, int flag) {

        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("st", status);
            data.put("from", packageInstalled);
            data.put("did", pkgId);
            data.put("fg", flag);

            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/vi.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Same endpoint as fetchViewInfo, with the extra "et" and "fd" fields and stored task data.
     */
    public final String fetchViewInfoDetail(long trackingId, int status,
            int packageInstalled, long pkgId, int status_ext, int deepStep,
            int flag) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("st", status);
            data.put("from", packageInstalled);

            data.put("did", pkgId);
            data.put("et", status_ext);
            data.put("fd", deepStep);
            data.put("fg", flag);

            VelviliaUtil.putTaskData(trackingId, data,
                    this.context);
            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/vi.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The only request here that adds both base and device info. The first id is sent as "aid" and
     * the second as "did".
     */
    public final String fetchAdList(long pkgId,
            int packageInstalled, long pkgId2) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", pkgId);
            data.put("from", packageInstalled);
            data.put("did", pkgId2);

            PlatParams.addBaseInfo(data, this.context);
            PlatParams.addDeviceInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/adl.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Sends both ids as "aid" and "did".
     */
    public final String fetchCpl(long trackingId, long pkgId) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("did", pkgId);
            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/cpl_get.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The only call here that goes through j7, which also receives the image files. The user
     * inputs array is sent under "inputs".
     */
    public final String uploadData(long pkgId, SparseArray<ImageInfo> files,
            JSONArray input, int packageInstalled) {
        JSONObject data = new JSONObject();
        try {
            data.put("did", pkgId);
            data.put("inputs", input);
            data.put("from", packageInstalled);

            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/du.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j7(this.context, data,
                url, files);
    }

    /**
     * Adds safety info beside base info. rnd is passed through as given.
     */
    public final String fetchBadPackages(String rnd) {
        JSONObject data = new JSONObject();
        try {
            data.put("rnd", rnd);
            // qimei is included only when ActivityUtil reports a non-empty value.
            if (!TextUtils.isEmpty(ActivityUtil.getQimei())) {
                data.put("qimei", ActivityUtil.getQimei());
            }
            PlatParams.addBaseInfo(data, this.context);
            PlatParams.addSafetyInfo(data);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/sp/bad_pkgs2.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Device info is added first, so a failure there skips all later fields. The package name is
     * sent under the key "url", and bad_apps only when not null.
     */
    public final String reportView(String packageName, long trackingId,
            int keep, JSONArray bad_apps) {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
            data.put("url", packageName);
            data.put("aid", trackingId);
            data.put("keep", keep);

            if (bad_apps != null) {
                data.put("bad_apps", bad_apps);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/view.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The caller's data string is sent under "tdata".
     */
    public final String reportEvent(String category, String action,
            String data) {
        JSONObject _data = new JSONObject();
        try {
            _data.put("category", category);
            _data.put("action", action);
            _data.put("tdata", data);
            PlatParams.addBaseInfo(_data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.0/te.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, _data,
                url);
    }

    /**
     * Like fetchBadPackages but also sends bad_apps and check info built from the context.
     */
    public final String checkBadApps(String rnd, JSONArray bad_apps) {
        JSONObject data = new JSONObject();
        try {
            data.put("rnd", rnd);
            data.put("bad_apps", bad_apps);
            if (!TextUtils.isEmpty(ActivityUtil.getQimei())) {
                data.put("qimei", ActivityUtil.getQimei());
            }
            PlatParams.addBaseInfo(data, this.context);
            PlatParams.addSafetyInfo(data);
            PlatParams.addCheckInfo(data, context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/sp/check.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Each AppInfo becomes an object with name, package_name and flag_from. A null list throws
     * inside the try, so the request still goes out with base info but no "list".
     */
    public final String reportInstalledApps(ArrayList<AppInfo> list) {

        JSONObject data = new JSONObject();

        try {
            PlatParams.addBaseInfo(data, this.context);

            JSONArray jarr = new JSONArray();
            for (AppInfo item : list) {
                JSONObject jo = new JSONObject();
                jo.put("name", item.name);
                jo.put("package_name", item.packageName);
                jo.put("flag_from", item.flagFrom);

                jarr.put(jo);
            }

            data.put("list", jarr);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        // An absolute URL, so the path prefix in the request helpers leaves it unchanged.
        String url = "http://up.platform.example/a/v1.1/h.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Same shape as fetchTaskList, sent to the detail path.
     */
    public final String fetchTaskDetail() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.1/ltd.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Same fields as fetchCplRank, sent to the rank2 path.
     */
    public final String fetchCplRank2(final long trackingId) {
        
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            PlatParams.addBaseInfo(data, this.context);

            
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/cpl_rank2.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The type argument travels as "from" and id as "did".
     */
    public final String reportStatus(long trackingId, int type, long id) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("from", type);
            data.put("did", id);

            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/v1.0/st.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Sends "aid" and "did" with base info.
     */
    public final String fetchDeepLink(long trackingId, long pkgId) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", trackingId);
            data.put("did", pkgId);
            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/deep_req.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Device info only.
     */
    public final String fetchCplTasks() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/lt_cpl.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The argument is sent as "did", not "aid".
     */
    public final String fetchAdlp(long trackingId) {
        JSONObject data = new JSONObject();
        try {
            data.put("did", trackingId);
            PlatParams.addBaseInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/adlp2.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Device info only.
     */
    public final String fetchTaskCpl() {

        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/ltd_cpl.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * The argument is sent as "aid".
     */
    public final String fetchAdlGl(long gl_id) {
        JSONObject data = new JSONObject();
        try {
            data.put("aid", gl_id);
            PlatParams.addBaseInfo(data, this.context);

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/adl_gl.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Device info only.
     */
    public final String fetchHotList() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/ymhot.json?mk=" + PlatParams.getMk();

        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Device info only.
     */
    public final String fetchTaskView() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);

        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }
        String url = "/pt/ltview.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * Always sends type 1 with the device info.
     */
    public final String fetchConfig() {
        JSONObject data = new JSONObject();
        try {
            PlatParams.addDeviceInfo(data, this.context);
            data.put("type", 1);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage(), e);
        }

        String url = "/pt/conf.json?mk=" + PlatParams.getMk();
        return Jni.getInstance().j6(this.context, data,
                url);
    }

    /**
     * 获取积分（/mj/points_get_pt.json），结果交给 notifier。
     */
    static final class UpdatePointsTask implements Runnable {
        /**
         * Source of the context; run reads no other instance field.
         */
        final VelviliaPlat plat;

        UpdatePointsTask(VelviliaPlat mituoplatform) {
            plat = mituoplatform;
        }

        public final void run() {
            // The status result is used only to build the failure message.
            ApiResult result = VelviliaUtil.checkStatus(plat.context);
            // A non-initialized SDK or status 0 fails fast without any request.
            if (!VelviliaUtil.isInitialized() || VelviliaUtil.getStatus() == 0) {
            	VelviliaPlat.notifier.getUpdatePointsFailed("err:" + result.err + ", etype:"+(result.etype)+", msg:"+(result.msg));
            } else {

                // Backoff check: a deadline of 0 never blocks, and once elapsedRealtime passes the
                // deadline, requests resume.
                if (VelviliaPlat.updatePointsBlockedUntil > 0
                        && SystemClock.elapsedRealtime() < VelviliaPlat.updatePointsBlockedUntil) {
                    Log.e("points", "Too Many Requests");
                    Logger.error(VelviliaPlat.TAG, "Too Many Requests");
                    VelviliaPlat.notifier.getUpdatePointsFailed("请求过快，稍后重试");
                } else {
                    // 获取返回数据
                    JSONObject data = new JSONObject();
                    try {
                        // Auth fields are best effort; on failure the request is still sent
                        // without them.
                        PlatParams.addPointsAuth(data, plat.context);
                    } catch (Exception e2) {
                        Logger.debug(VelviliaPlat.TAG, e2.getMessage(), e2);
                    }

                    String url = "/mj/points_get_pt.json?mk="+ PlatParams.getMk();
                    // A null reply is reported with the localized velvilia_no_search_results
                    // string instead of being parsed.
                    String s2 = Jni.getInstance().j6(plat.context, data, url);
                    if (s2 != null) {
                        // Goes through the static bridge, so parsing runs under the instance's
                        // lock.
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

    /**
     * 消费积分（/mj/points_spend_pt.json），结果交给 spendPointsNotifier。
     */
    static final class SpendPointsTask implements Runnable {


    	final VelviliaPlat plat;

    	SpendPointsTask(VelviliaPlat plat) {
            this.plat = plat;
        }

        public final void run() {
            // Same gate as UpdatePointsTask; the status result only feeds the failure text.
            ApiResult result = VelviliaUtil.checkStatus(plat.context);
            if (!VelviliaUtil.isInitialized() || VelviliaUtil.getStatus() == 0) {
            	VelviliaPlat.spendPointsNotifier.
             	  getSpendPointsResponseFailed("err:"
                        + result.err + ", etype:" + result.etype
                        + ", msg:" + result.msg);
            } else {

                // Uses the spend deadline, which is separate from the update deadline, so one
                // block does not stop the other call.
                if (VelviliaPlat.spendPointsBlockedUntil > 0
                        && SystemClock.elapsedRealtime() < VelviliaPlat.spendPointsBlockedUntil) {
                    Log.e("points", "Too Many Requests");
                    Logger.error(VelviliaPlat.TAG, "Too Many Requests");
                    VelviliaPlat.spendPointsNotifier.getSpendPointsResponseFailed("请求过快，稍后重试");
                } else {
                    JSONObject data = new JSONObject();
                    try {
                        // spendPointsValue must be set on plat before run. With org.json, putting
                        // a null value removes the key, so "ps" is then omitted.
                        data.put("ps", plat.spendPointsValue);
                        PlatParams.addPointsAuth(data, plat.context);

                    } catch (Exception e2) {
                        Logger.debug(VelviliaPlat.TAG, e2.getMessage(), e2);
                    }

                    String url = "/mj/points_spend_pt.json?mk="+ PlatParams.getMk();
                    // Sent through the same j6 path as the other requests.
                    String s2 = Jni.getInstance().j6(plat.context, data, url);
                    if (s2 != null) {
                        // The parser is static, so this call takes no instance lock.
                        VelviliaPlat.handleSpendPointsResponse(s2);
                    } else {
                        // A null reply is reported with the same localized string as in
                        // UpdatePointsTask.
                        VelviliaPlat.spendPointsNotifier.getSpendPointsResponseFailed(ResourceUtil.getString(plat.context,
                                                    "velvilia_no_search_results"));
                    }
                }
            }
        }

    }
}
