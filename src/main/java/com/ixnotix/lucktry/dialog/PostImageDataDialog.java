/*
 * Activity that collects screenshots and optional registration details for one task, then uploads
 * them. It reads the "imageInfoList" extra and shows each bean in an image list. When the first
 * bean carries message codes, it also shows one input row per code. The camera result fills the
 * image path of the slot the image adapter has selected. On submit it checks that every slot has a
 * path and every input is valid, compresses each image to a new file, swaps in copies that point
 * at those files, and posts them with the inputs. The first bean decides the layout mode and
 * supplies the ids the upload uses.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.adapter.ImageSampleAdapter;
import com.ixnotix.lucktry.adapter.MsgInputAdapter;
import com.ixnotix.lucktry.activity.SuperActivity;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息提交弹窗（包括UserMsg的输入和需要提交的截图列表和截图上传方法）
 */

public class PostImageDataDialog extends SuperActivity {
    @BindView(R.id.layoutTitle)
    RelativeLayout layoutTitle;
    @BindView(R.id.title_ll_back)
    LinearLayout title_ll_back;
    @BindView(R.id.title_tv_name)
    TextView title_tv_name;
    @BindView(R.id.observer_btn_submit)
    Button btn_submitImg;
    @BindView(R.id.observer_userMsgList)
    ListView lv_userMsg;
    @BindView(R.id.observer_ivList)
    ListView lv_image;
    private ToastCommon toastCommon;

    private List<Map<String, String>> userMsgItems;
    private List<SampleGraphBean> imageList;
    private MsgInputAdapter userMsgAdapter;
    private ImageSampleAdapter imageAdapter;
    private ObserverDialog.Builder callback;
    private ObserverDialog uploader;
    private String logTag = "testLucktry";
    /**
     * Value of the "inType" extra (0 when absent), sent back in the success result.
     */
    private Integer inputType;
    private static final int REQUEST_GALLERY = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Outcome of the last submit check. Because it is a field, it keeps its value between clicks.
     */
    private boolean allFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView to take effect. The extra must hold a
        // non-empty list, since element 0 is read here.
        if (!((List<SampleGraphBean>) getIntent().getExtras().getSerializable("imageInfoList")).get(0).isSingleModel()) {
            this.setTheme(R.style.zdy_postImageDialog);
        }
        setContentView(R.layout.act_postimage);
        ButterKnife.bind(this);
        initViews();
        Logger.d(logTag, "onCreate: ");

    }

    private void initViews() {
        inputType = getIntent().getIntExtra("inType", 0);
        imageList = new ArrayList<>();
        toastCommon = ToastCommon.createToastConfig();
        // Replaces the empty list made two lines above with the list from the intent extras.
        imageList = (List<SampleGraphBean>) getIntent().getExtras().getSerializable("imageInfoList");
        Logger.d(logTag, "imageInfoList: " + imageList.toString());
        // Single-model mode hides the title bar; otherwise the title shows the image-selection
        // prompt.
        if (imageList.get(0).isSingleModel()) {
            layoutTitle.setVisibility(View.GONE);
        } else {
            layoutTitle.setVisibility(View.VISIBLE);
            title_tv_name.setText(getString(R.string.high_court_select_image));
        }

        imageAdapter = new ImageSampleAdapter(PostImageDataDialog.this, imageList);
        // Message codes come from the first bean only. Each becomes a map with the code as "msgNo"
        // text and its label as "msgStr"; for example, code 4 gives msgNo "4" and the email label.
        // When the bean has no codes, no list or adapter is made and userMsgItems stays null.
        List<Integer> userMsg = imageList.get(0).getUserMsg();
        if (userMsg != null) {
            userMsgItems = new ArrayList<>();
            for (int i = 0; i < userMsg.size(); i++) {
                Map<String, String> itemMap = new HashMap<>();
                itemMap.put("msgNo", String.valueOf(userMsg.get(i)));
                itemMap.put("msgStr", getMsgLabel(userMsg.get(i)));
                userMsgItems.add(itemMap);
            }
            userMsgAdapter = new MsgInputAdapter
                    (PostImageDataDialog.this, userMsgItems);
            lv_userMsg.setAdapter(userMsgAdapter);
        }
        lv_image.setAdapter(imageAdapter);
    }

    /**
     * Shows a loading dialog, takes adid, jobid and id from the first bean and the image paths of
     * all beans in order, signs adid and jobid, and posts everything to the finish endpoint for
     * that adid and jobid.
     */
    private void submitImages(final List<SampleGraphBean> imageGraphList, final List<Map<String, String>> userMsgItems) {
        final Dialog dialog = new LoadingDialog(this).createLoadingDialog(getResources().getString(R.string.committing));
        dialog.show();
        final String adid = String.valueOf(imageGraphList.get(0).getAdid());
        String jobid = String.valueOf(imageGraphList.get(0).getJobid());
        final String id = String.valueOf(imageGraphList.get(0).getId());
        String[] paths = new String[imageGraphList.size()];
        for (int i = 0; i < imageGraphList.size(); i++) {
            paths[i] = imageGraphList.get(i).getImagPath();
        }

        try {
            List<String> strings = DealTools.buildSignedParams(PostImageDataDialog.this, new String[]{adid, jobid});
            // A null signature list means nothing is sent and only the loading dialog is closed.
            if (strings != null) {
                String apiPath = "https://api.taskapp.example/api/hptask/link/finish/" + adid + "/" + jobid;      // 对应图片的上传
                HttpManager.getInstance().uploadSampleGraphsWithMessages(PostImageDataDialog.this, new HttpManager.ResultCallback() {
                    @Override
                    public void onSuccess(String response) throws JSONException {
                        Logger.d(logTag, "onResponse: ");
                        dialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        Logger.d(logTag, "onResponse: " + response);
                        // Status 1 is success: a refresh broadcast with targetType 70 goes out, a
                        // toast is shown, and result 356 carries the first bean's id under
                        // "jobid", plus its adid and inputType, before finishing. Any other status
                        // finishes the activity and shows the toast DealTools gives for that code.
                        int status = jsonObject.getInt("status");
                        Logger.d(logTag, "onResponse: " + status);
                        switch (status) {
                            case 1:
                                PostImageDataDialog.this.sendBroadcast(new Intent("com.ixnotix.lucktry.receiver.action.refresh.rec").putExtra("targetType", 70));
                                ToastCommon.createToastConfig().ToastShowText(PostImageDataDialog.this, R.layout.toast_task_msg, 1, getString(R.string.screen_shot_submit));
                                PostImageDataDialog.this.setResult(356, new Intent().putExtra("jobid", id).putExtra("adid", adid).putExtra("inType", inputType));
                                PostImageDataDialog.this.finish();
                                break;
                            default:
                                PostImageDataDialog.this.finish();
                                DealTools.showErrorCodeToast(PostImageDataDialog.this, status);
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        Logger.d(logTag, "onFailure: " + e.toString());
                        dialog.dismiss();
                        // 失败提示
                        toastCommon.ShowToastWithStr(PostImageDataDialog.this, "提交失败，请重试");
                    }
                }, paths, apiPath, strings.get(0), this.imageList, userMsgItems);      // 都是用压缩后的地址上传 未压缩记得修改imageUtils压缩方法
            } else {
                dialog.dismiss();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            dialog.dismiss();
        } catch (NullPointerException e) {
            ToastCommon.createToastConfig().ToastShowText(PostImageDataDialog.this, R.layout.toast_task_msg, 1, getString(R.string.screen_shot_nullpoint));
        }
    }

    /**
     * Maps a message code to its input label. Codes are powers of two from 1 to 32, and any other
     * code yields an empty label.
     */
    private String getMsgLabel(int msgNo) {
        String label = "";
        switch (msgNo) {
            case 1:
                label = "注册手机号 ";
                break;
            case 2:
                label = "注册人姓名";
                break;
            case 4:
                label = "注册邮箱";
                break;
            case 8:
                label = "注册QQ号";
                break;
            case 16:
                label = "注册微信号";
                break;
            case 32:
                label = "注册账号 ";
                break;
        }
        return label;
    }

    @OnClick({R.id.observer_btn_submit, R.id.title_ll_back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.title_ll_back:
                setResult(357);
                finish();
                break;
            case R.id.observer_btn_submit:
                // 判断图片是否全部已添加并给出提示
                for (int i = 0; i < imageList.size(); i++) {
                    // Stops at the first slot with an empty path and warns once. With an empty
                    // image list the loop does not run and allFilled keeps its earlier value.
                    if (!TextUtils.isEmpty(imageList.get(i).getImagPath())) {
                        allFilled = true;
                    } else {
                        allFilled = false;
                        toastCommon.ShowToastWithStr(PostImageDataDialog.this, "未添加截图");
                        break;
                    }
                }

                // 验证UserMsg并提交
                if (allFilled && userMsgItems != null) {
                    // Checks fields in order and stops at the first bad one, so only one warning
                    // shows. Example: codes [1, 4] with phone input "1380000" (7 characters) fail
                    // the length test at index 0, that row is cleared and the email is not
                    // checked. With userMsgItems null, only the image check decides.
                    for (int i = 0; i < userMsgItems.size(); i++) {
                        int inputType = Integer.parseInt(userMsgItems.get(i).get("msgNo"));
                        Logger.d(logTag, "inputType: " + inputType);
                        boolean phoneCorrect = true;
                        boolean mailCorrect = true;
                        // 验证注册手机号是否为11位数字
                        if (inputType == 1) {
                            // Only the length is tested here: exactly 11 characters.
                            phoneCorrect = userMsgItems.get(i).get("msgInput").length() == 11;
                        }
                        // 验证邮箱格式
                        if (inputType == 4) {
                            mailCorrect = DealTools.isEmail(userMsgItems.get(i).get("msgInput"));
                        }

                        // A field fails when its "msgInput" is empty or absent, or when the phone
                        // or email test above failed.
                        if (TextUtils.isEmpty(userMsgItems.get(i).get("msgInput")) || !phoneCorrect || !mailCorrect) {
                            allFilled = false;
                            // 清空本输入框
                            String warnStr = "";
                            switch (inputType) {
                                case 1:
                                    warnStr = "您填写的手机号不满11位数字，请重新填写！";
                                    // Only the phone and email rows are cleared; other rows keep
                                    // their text.
                                    refreshMsgItem(i, inputType);
                                    break;
                                case 2:
                                    warnStr = "您未填写注册人姓名，请重新填写！";
                                    break;
                                case 4:
                                    warnStr = "您填写的邮箱格式有误，请重新填写！";
                                    refreshMsgItem(i, inputType);
                                    break;
                                case 8:
                                    warnStr = "您未填写注册QQ号，请重新填写！";
                                    break;
                                case 16:
                                    warnStr = "您未填写注册微信号，请重新填写！";
                                    break;
                                case 32:
                                    warnStr = "您未填写注册账号，请重新填写！";
                                    break;
                            }
                            toastCommon.ShowToastWithStr(PostImageDataDialog.this, warnStr);
                            break;
                        } else {
                            allFilled = true;
                        }
                    }
                }

                if (allFilled) {
                    for (int i = 0; i < imageList.size(); i++) {
                        // 压缩完成后 提交
                        Bitmap bitmap = ImageUtils.compressBitmap(imageList.get(i).getImagPath(), PostImageDataDialog.this);
                        // Each compressed image is saved under a name built from the current time
                        // in milliseconds.
                        String imageName = System.currentTimeMillis() + ".jpg";
                        try {
                            String path = ImageUtils.saveScreenshot(bitmap, imageName);
                            SampleGraphBean imageBean = new SampleGraphBean();
                            // The copy keeps the other fields of the original bean and points at
                            // the saved file. If saving throws, the original bean and its path
                            // stay in the list.
                            imageBean.setCreatetime(imageList.get(i).getCreatetime()).setImagPath(path).setSingleModel(imageList.get(i).isSingleModel()).setSrc(imageList.get(i).getSrc())
                                    .setAdid(imageList.get(i).getAdid()).setId(imageList.get(i).getId()).setJobid(imageList.get(i).getJobid())
                                    .setMission(imageList.get(i).getMission()).setOrderby(imageList.get(i).getOrderby());
                            imageList.set(i, imageBean);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    submitImages(imageList, userMsgItems);
                }

                break;
        }
    }

    /**
     * Replaces the row at position in the adapter's own list with a fresh map that keeps the code
     * and label but has an empty "msgInput". It then builds a new adapter on that list and sets it
     * on the list view, so the cleared field is redrawn.
     */
    private void refreshMsgItem(int position, int msgNo) {
        List<Map<String, String>> msgList = userMsgAdapter.getMsgList();
        Map<String, String> itemMap = new HashMap<>();
        itemMap.put("msgNo", String.valueOf(msgNo));
        itemMap.put("msgStr", userMsgItems.get(position).get("msgStr"));
        itemMap.put("msgInput", "");
        msgList.set(position, itemMap);
        userMsgAdapter = new MsgInputAdapter(PostImageDataDialog.this, msgList);
        lv_userMsg.setAdapter(userMsgAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches turn the returned content URI into a file path through the MediaStore DATA
        // column of the first cursor row.
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);

            cursor.close();
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String imagePath = cursor.getString(columnIndex);
            // The photo goes into the slot the image adapter marks as selected, and the list is
            // redrawn to show it.
            int position = imageAdapter.getSelectedPosition();
            Logger.d(logTag, "position: " + position);
            imageList.get(position).setImagPath(imagePath);
            imageAdapter.notifyDataSetChanged();
            cursor.close();
        }
    }
}
