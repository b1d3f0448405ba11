/*
 * Shows the invite page. It uses the stored numeric app id as the invitation code and sends two
 * requests, one for the invite stats and one for the share wording. It offers copying the code,
 * sharing to four social platforms and dialogs with a QR code, a score image and a link. The stats
 * answer goes through the Handler, which builds the invite URL, the QR composite image and the web
 * share object in that order. The wording answer rebuilds the web object if it arrives later.
 * context is set in onAttach and cleared in onDetach, and both async paths test it before use.
 */
package com.ixnotix.lucktry.activity.mission;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.ApprenticeDetailActivity;
import com.ixnotix.lucktry.bean.ShoutuInviteBean;
import com.ixnotix.lucktry.dialog.BaseDialog;
import com.ixnotix.lucktry.fragment.BaseFragment;
import com.ixnotix.lucktry.fragment.ShoutuVipActivity;
import com.ixnotix.lucktry.helper.BitmapUtil;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.helper.PreferenceStore;
import com.ixnotix.lucktry.util.DealTools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouTuFragment extends BaseFragment {

    /**
     * The only message the handler acts on; it is sent once inviteBean has been parsed.
     */
    private static final int MSG_LOAD_INVITE = 0;
    @BindView(R.id.shoutu_new_tv_reward)
    TextView tv_reward;
    @BindView(R.id.shoutu_new_tv_tudiNum)
    TextView tv_tudiNum;
    @BindView(R.id.shoutu_new_tv_invitationCode)
    TextView tv_invitationCode;
    @BindView(R.id.shoutu_new_tv_str1)
    TextView tv_str1;
    @BindView(R.id.shoutu_new_tv_str2)
    TextView tv_str2;
    @BindView(R.id.shoutu_new_tv_str3)
    TextView tv_str3;
    private Context context;
    /**
     * Filled by the stats request and null until then; the VIP and score clicks test it before
     * use.
     */
    private ShoutuInviteBean inviteBean;
    private String invitationCode;
    private HttpManager httpClient;
    private Gson gson;
    /**
     * The server's base invite URL with invitationCode appended as is; the share link, QR code and
     * link dialog all read it.
     */
    private String inviteUrl;
    private PreferenceStore prefs;
    private UMShareListener shareListener;
    private String shareContent;
    private String shareTitle;
    private Bitmap qrBitmap;
    private String shareType;
    private UMImage imageMedia;
    private UMWeb webMedia;
    /**
     * Set only after the views are bound, so lazyLoad cannot start requests before the TextViews
     * exist.
     */
    private boolean viewCreated = false;
    /**
     * Time of the last accepted share click; only canClick reads and writes it.
     */
    private long lastClickTime = 0;
    /**
     * Handler(Callback) uses the looper of the thread that constructs the fragment, so the stats
     * result is applied there whatever thread runs the HTTP callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_INVITE:
                    // The page was left before the answer came (onDetach cleared context).
                    if (context == null) break;
                    inviteUrl = inviteBean.getINVITATION_URL() + invitationCode;
                    // The QR image encodes inviteUrl, so it must follow the line above.
                    buildQrImage();
                    showInviteStats();
                    // shareTitle and shareContent come from loadShareSetting, which runs on its
                    // own; if they come after this, it builds webMedia again.
                    buildShareWeb();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aty_apprentice, container, false);
        ButterKnife.bind(this, view);
        // initData needs the context from onAttach and the bound TextViews, so it has to come
        // after bind.
        initData();
        viewCreated = true;
        // When lazyLoad's flags both hold, both requests are sent again on top of the ones
        // initData has just sent.
        lazyLoad();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }

    private void initData() {
        this.httpClient = HttpManager.getInstance();
        this.gson = new Gson();
        prefs = new PreferenceStore(context);
        // With no app_id stored the default is 0, so the code shown and shared is "0".
        invitationCode = String.valueOf(prefs.getLong("app_id",0L));
        tv_invitationCode.setText(invitationCode);
        //初始化字符串
        tv_str1.setText(Html.fromHtml("徒弟完成任务，可拿<font color=red>100%提成奖励</font>"));
        tv_str2.setText(Html.fromHtml("每个徒弟<font color=red>最高5元</font>"));
        tv_str3.setText(Html.fromHtml("1个徒弟做任务赚5元，收20个徒弟就是<font color=red>100元</font>"));
        loadInviteInfo();
        loadShareSetting();
    }

    /**
     * 加载收徒信息
     * 推荐的人数/获得的收益
     */
    private void loadInviteInfo() {
        // The signed parameters come back as a list whose first two items are passed as the call's
        // last arguments; when it is null, no request is sent and the stats stay empty.
        List<String> params = DealTools.buildSignedParams(context);
        if (params == null) {
            return;
        }
        httpClient.postForStatus(context, "https://api.app.example/api/descendantgive", new HttpManager.StatusCallback() {
            @Override
            public void onStatus(int code, JSONObject dataJson) {
                Logger.d("testLucktry", "收徒主页getData(229) :" + dataJson.toString());
                switch (code) {
                    // Code 1 is success; any other code only shows a toast, so inviteBean keeps
                    // its earlier value.
                    case 1:
                        inviteBean = gson.fromJson(dataJson.toString(), ShoutuInviteBean.class);
                        handler.sendEmptyMessage(MSG_LOAD_INVITE);
                        break;
                    default:
                        DealTools.showErrorCodeToast(context, code);
                        break;
                }
            }

            @Override
            public void onFailure(Request call, IOException exp) {
                // A network failure sends the same request again at once.
                loadInviteInfo();
            }
        }, params.get(0), params.get(1));
    }

    /**
     * 展示邀请状况信息
     */
    private void showInviteStats() {
        tv_reward.setText(String.valueOf(inviteBean.getSum()));
        tv_tudiNum.setText(String.valueOf(inviteBean.getSon()));
    }

    @OnClick({R.id.shoutu_new_tv_incomeDetail, R.id.shoutu_new_iv_copy, R.id.shoutu_new_ll_qq,
            R.id.shoutu_new_ll_wx, R.id.shoutu_new_ll_pyq, R.id.shoutu_new_ll_qzone,R.id.shoutu_new_ll_qrCode,
            R.id.shoutu_new_ll_score,R.id.shoutu_new_ll_link,R.id.shoutu_new_iv_beVip})
    public void OnClick(View v) {
        // The four share rows go through canClick, so a second tap within two seconds does
        // nothing; the other rows act on every tap.
        switch (v.getId()) {
            case R.id.shoutu_new_tv_incomeDetail:
                startActivity(new Intent(context, ApprenticeDetailActivity.class));
                break;
            case R.id.shoutu_new_iv_copy://复制
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown on screen, which initData set to invitationCode; the toast
                // appears even when no clipboard service is returned.
                ClipData mClipData = ClipData.newPlainText("URI", tv_invitationCode.getText());
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                }
                DealTools.showShortToast(context,"     复制成功     ");
                break;
            case R.id.shoutu_new_ll_qq://qq
                Logger.d("testLucktry", "ShouTuFragment(205) click QQ:");
                if (canClick()) {
                    MobclickAgent.onEvent(context, "fangfa2qq");
                    share2(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.shoutu_new_ll_wx://wx
                if (canClick()) {
                    Logger.d("testLucktry", "ShouTuFragment(205) click Wechat:");
                    MobclickAgent.onEvent(context, "fangfa2weixin");
                    share2(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.shoutu_new_ll_pyq://pyq
                if (canClick()) {
                    Logger.d("testLucktry", "ShouTuFragment(205) click pyq:");
                    MobclickAgent.onEvent(context, "fangfa2circle");
                    share2(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.shoutu_new_ll_qzone://qzone
                if (canClick()) {
                    Logger.d("testLucktry", "ShouTuFragment(205) click QZone:");
                    MobclickAgent.onEvent(context, "fangfa2qzone");
                    share2(SHARE_MEDIA.QZONE);
                }
                break;
            case R.id.shoutu_new_iv_beVip://开通vip
                // The count from inviteBean goes in as the tudiNum extra, so the tap does nothing
                // until the stats arrive.
                if (inviteBean != null) startActivity(new Intent(context, ShoutuVipActivity.class).putExtra("tudiNum",inviteBean.getSon()));
                break;
            case R.id.shoutu_new_ll_qrCode://二维码
                new BaseDialog(context).showShoutuQrCode(qrBitmap,invitationCode).show();
                break;
            case R.id.shoutu_new_ll_score://专属高分截图
                // Also waits for inviteBean, whose sum is shown together with the QR bitmap and
                // the code.
                if (inviteBean != null) new BaseDialog(context).showShoutuScore(qrBitmap,String.valueOf(inviteBean.getSum()),invitationCode).show();
                break;
            case R.id.shoutu_new_ll_link://邀请链接
                new BaseDialog(context).showShoutuLink(inviteUrl).show();
                break;
        }
    }

    /**
     * Accepts a click only when more than 2000 ms have passed since the last accepted one. With
     * lastClickTime at 5000, a click at 6500 is refused and leaves 5000 in place. A click at 7000
     * is also refused, since the gap is not more than 2000. A click at 7001 is accepted and stores
     * 7001.
     */
    private boolean canClick() {
        boolean result = false;
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > 2000) {
            result = true;
            lastClickTime = curTime;
        }
        return result;
    }

    /**
     * 分享方法2
     */
    private void share2(SHARE_MEDIA platform) {
        // The cast requires context to be an Activity, as the Share API takes one.
        ShareAction action = new ShareAction((Activity) context);
        action.setPlatform(platform).setCallback(shareListener);
        // TextUtils.equals accepts null, so until the wording answer arrives shareType is null and
        // the web object is shared.
        if(TextUtils.equals(shareType,"img")){//分享图片
            action.withMedia(imageMedia).share();
        }else{
            action.withMedia(webMedia).share();
        }
    }

    /**
     * 加载收徒分享信息
     */
    private void loadShareSetting() {
        httpClient.get2(context, "https://api.app.example/api/setting/type/1", new HttpManager.ResultCallback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Logger.d("testLucktry", "ShouTuFragment(221) result:" + result);
                // getString throws JSONException when a key is missing; fields assigned before the
                // failing key keep their new values.
                JSONObject object = new JSONObject(result);
                shareContent = object.getString("context");
                shareTitle = object.getString("title");
                shareType = object.getString("shareType");
                // The invite came first: its share link is built again with the title and text.
                if (webMedia != null && context != null) {
                    buildShareWeb();
                }
            }

            @Override
            public void onFailure(Request call, IOException exp) {
                // A network failure sends the same request again at once.
                loadShareSetting();
            }
        });
    }

    /**
     * 构建邀请链接 web对象
     */
    private void buildShareWeb() {
        // The thumbnail is a fixed drawable, and the title joins shareTitle and the code; for
        // example, title T with code 12345 gives "T,邀请码:12345".
        UMImage image = new UMImage(context, R.drawable.share_img);
        webMedia = new UMWeb(inviteUrl);
        webMedia.setThumb(image);
        webMedia.setTitle(shareTitle + ",邀请码:" + invitationCode);
        webMedia.setDescription(shareContent);
    }

    /**
     * 生成邀请二维码
     */
    private void buildQrImage() {
        // The app icon is decoded at 70 by 70 and merged onto the QR code for inviteUrl through
        // BitmapUtil, but only when both bitmaps exist.
        qrBitmap = BitmapUtil.createQrCode(inviteUrl,260);
        Bitmap launcherBitmap = BitmapUtil.decodeResource(context,70,70,R.mipmap.app_icon);
        if(qrBitmap != null && launcherBitmap != null){
            BitmapUtil.mergeBitmap(qrBitmap,launcherBitmap,0);
        }
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shoutu_share_img);
        // The Canvas below draws into this bitmap, so it is made as a mutable ARGB_8888 copy of
        // the decoded resource.
        Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);
        //算出倍率
        float size = qrBitmap.getHeight();
        // Scales the QR code to a quarter of the background's height. getHeight()/4 is integer
        // division, so a 1002 px background gives 250, and with a 250 px code the factor is 1.0.
        float factor = (bitmap.getHeight()/4)/size;
        Matrix matrix = new Matrix();
        matrix.preScale(factor,factor);
        Bitmap bitmap2 = Bitmap.createBitmap(qrBitmap,0,0,qrBitmap.getWidth(),qrBitmap.getHeight(),matrix,false);
        if(bitmap2 != null){
            BitmapUtil.mergeBitmap(bitmap,bitmap2,2);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap,0,0,paint);
        paint.setColor(getResources().getColor(R.color.zdy_gold));
        // The text size follows the image width; for example, a 627 px wide image gives 627 /
        // 15.675 = 40 px.
        paint.setTextSize(bitmap.getWidth()/15.675f);
        // x is half the width and the Paint keeps its default left alignment, so the text starts
        // at the middle; the baseline sits one twelfth of the height down.
        canvas.drawText("邀请码："+invitationCode,bitmap.getWidth()/2,bitmap.getHeight()/12,paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        // The finished image is the media share2 sends when shareType is "img".
        imageMedia = new UMImage(context,bitmap);
    }

    /**
     * share2 hands whatever is stored here, null included, to each ShareAction as its callback.
     */
    public void setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void lazyLoad() {
        // visibleToUser comes from BaseFragment; requests go out only when the page is both
        // visible and has its views.
        if(visibleToUser && viewCreated){
            loadInviteInfo();
            loadShareSetting();
        }
    }
}
