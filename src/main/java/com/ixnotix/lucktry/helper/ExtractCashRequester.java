/*
 * Sends signed task-completion and cash-withdrawal requests to the server. requestExtract hands
 * its input to verifyWithdrawInput, which checks the fields for the chosen method and asks for
 * confirmation before calling extractCash. extractCash signs the method and second parameter and
 * adds the key/value fields to the body before posting. On success it stores the submission time
 * under a per-method preference key and broadcasts a count refresh. submitNewbieTask is a separate
 * flow that marks a task finished. Both network methods retry by calling themselves again when a
 * request fails.
 */
package com.ixnotix.lucktry.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.dialog.LoadingDialog;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtractCashRequester
{
    /**
     * The three ids are signed together; a null result from buildSignedParams means nothing is
     * sent. Element 0 of the list and element 1, the body, are passed to postWithAuth.
     */
    public static void submitNewbieTask(final Activity activity, final int sqOwner, final int fromToken, final int taskId)
    {
        List<String> params = DealTools.buildSignedParams(activity, String.valueOf(sqOwner), String.valueOf(fromToken), String.valueOf(taskId));
        if (params != null) {
            String url = "https://api.app.example/api/task/newbie/finishNoviceTask/" + sqOwner + "/" + fromToken + "/" + taskId;
            Logger.e("url", url);
            Logger.e("testLucktry", "submitNewbie:url " + url);
            HttpManager.getInstance().postWithAuth(activity, url, new HttpManager.ResultCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    ExtractCashRequester.submitNewbieTask(activity, sqOwner, fromToken, taskId);
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    Logger.e("testLucktry", "submitNewbie:result " + result);
                    Logger.e("testLucktry", result);
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 1:
                                // Status 1 triggers a newbie-list refresh with targetType 4 and a
                                // count refresh.
                                activity.sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.newbie")
                                        .putExtra("targetType", 4));
                                activity.sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                break;
                            default:
                                DealTools.showErrorCodeToast(activity, status);
                                break;
                        }
                    }
                }
            }, params.get(0), params.get(1));
        }
    }

    /**
     * Maps a withdrawal method to the preference key holding the time of its last submission.
     */
    private static String getLimitTimeKey(String method)
    {
        // Any code outside "1" to "4" returns the empty string.
        String data_key = "";
        switch (method)
        {
            case "3":
                data_key = "limit_time_alipay";
                break;
            case "4":
                data_key = "limit_time_qq";
                break;
            case "1":
                data_key = "limit_time_wx";
                break;
            case "2":
                data_key = "limit_time_phone";
                break;
        }
        return data_key;
    }

    /**
     * params[0] is the method code and params[1] the second path segment; the remaining entries
     * are key/value pairs. On success the current time in milliseconds is stored under the
     * method's key, for example limit_time_alipay for "3". A JSONException from parsing the signed
     * body is only printed, and in that case no request is sent.
     */
    public static void extractCash(Context context, CancelActionListener listener, String... params)
    {
        try
        {
            String limit_key = getLimitTimeKey(params[0]);
            List<String> params_list = DealTools.buildSignedParams(context, params[0], params[1]);
            if (params_list != null)
            {
                // The second signed element is a JSON body that is extended here, while the first
                // element is passed separately to postWithAuth.
                JSONObject data = new JSONObject(params_list.get(1));
                if (TextUtils.equals(params[0], "3") ||
                        TextUtils.equals(params[0], "2")) {
                    // Methods "3" and "2" copy every pair, so params must have an even length. For
                    // example, {"3", x, "a", v1, "b", v2} adds a:v1 and b:v2.
                    for (int i = 2; i < params.length; i += 2) {
                        data.put(params[i], params[i + 1]);
                    }
                } else {
                    // Methods "1" and "4" send only the first pair, so for "4" the confirmation
                    // value in params[4] is not sent.
                    data.put(params[2], params[3]);
                }
                String url = "https://api.app.example/api/cash/withdraw/" + params[0] + "/" + params[1];
                Logger.d("testLucktry", "SubmitUtils(119) url:" + url);
                Logger.d("testLucktry", "SubmitUtils(119) url:" + data.toString());
                HttpManager http = HttpManager.getInstance();
                final Dialog dialog = new LoadingDialog(context).createLoadingDialog("正在提交申请");
                dialog.show();
                http.postWithAuth(context, url, new HttpManager.ResultCallback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        dialog.dismiss();
                        // The retry rebuilds the signed parameters from scratch, so each attempt
                        // is signed anew.
                        ExtractCashRequester.extractCash(context, listener, params);
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        Logger.e("testLucktry", result);
                        dialog.dismiss();
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        switch (status) {
                            case 1:
                                ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "提现申请已提交");
                                context.sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.count"));
                                new PreferenceStore(context).put(limit_key, System.currentTimeMillis());
                                if (listener != null) {
                                    listener.onConfirm();
                                }
                                break;
                            default:
                                DealTools.showErrorCodeToast(context, status);
                                break;
                        }
                    }
                }, params_list.get(0), data.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a withdrawal; it only validates input and confirms, and the actual
     * submission happens in extractCash.
     */
    public static void requestExtract(Context context, CancelActionListener listener, String... params)
    {
        verifyWithdrawInput(context, listener, params);
    }

    /**
     * Each method checks its own fields: index 3 for all methods, index 5 for "3" and index 4 for
     * "4". A failed check shows a toast and returns before any dialog is shown. An unlisted method
     * code skips every check and goes straight to confirmation.
     */
    public static void verifyWithdrawInput(final Context context, final CancelActionListener listener, final String... params)
    {
        switch (params[0])
        {
            case "1":
            {
                String realName = params[3];
                if (TextUtils.isEmpty(realName))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请填写真实姓名");
                    return;
                }
                break;
            }
            case "2":
            {
                String phone = params[3];
                if (TextUtils.isEmpty(phone))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请输入手机号码");
                    return;
                }
                if (!DealTools.isPhoneNumber(phone))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请输入正确的手机号码");
                    return;
                }
                break;
            }
            case "3":
            {
                String ali = params[3];
                String ali_realName = params[5];
                if (TextUtils.isEmpty(ali))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请输入支付宝帐号");
                    return;
                }
                // An account passes if it is either an email address or a phone number.
                if (!(DealTools.isEmail(ali) || DealTools.isPhoneNumber(ali)))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请输入正确的支付宝帐号");
                    return;
                }
                if (TextUtils.isEmpty(ali_realName))
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请填写真实姓名");
                    return;
                }
                break;
            }
            case "4":
            {
                String qq = params[3];
                String confirm_qq = params[4];
                // Passes only when both entries are non-empty and equal; if either one is empty,
                // the prompt asks for the account.
                if (!(TextUtils.isEmpty(qq) || TextUtils.isEmpty(confirm_qq)))
                {
                    if (!TextUtils.equals(qq, confirm_qq))
                    {
                        ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "QQ账号不一致");
                        return;
                    }
                }
                else
                {
                    ToastCommon.createToastConfig().ToastShowText(context, R.layout.toast_task_msg_small, 0, "请输入QQ帐号");
                    return;
                }
                break;
            }
        }
        // Only confirming this dialog submits the withdrawal; cancelling just closes it.
        new BaseDialog(context).showCarryTips(new DialogCancelListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                dialog.dismiss();
                ExtractCashRequester.extractCash(context, listener, params);
            }

            @Override
            public void onCancel(BaseDialog dialogInterface) {
                dialogInterface.dismiss();
            }
        }).show();
    }
}
