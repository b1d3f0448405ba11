/*
 * Shows the user's invitation stats and builds what is needed to share an invite link.
 * onCreateView binds the views and calls tryLoadData. When the fragment is visible and its views
 * exist, tryLoadData requests the invite stats, and on the first load only it also requests the
 * share settings. Each callback sets its own flag, and whichever finishes second posts message 3
 * to handler. That message fills the views and shareUrl, builds webMedia, and starts a thread that
 * draws shareImage; the click handlers then read these fields to share or to copy the code or
 * link.
 */
package com.ixnotix.lucktry.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.activity.mission.ActActivity;
import com.ixnotix.lucktry.activity.mission.ShouTuLevelActivity;
import com.ixnotix.lucktry.bean.ShoutuInviteBean;
import com.ixnotix.lucktry.helper.BitmapUtil;
import com.ixnotix.lucktry.helper.HttpManager;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.util.DealTools;
import com.ixnotix.lucktry.view.ToastCommon;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收徒规则
 */
public class ShoutuRuleFragment extends BaseFragment {
    /**
     * Set only by newInstance; no other shown code reads it.
     */
    boolean selected;


    private Context context;
    private String logTag = "testApp";
    /**
     * Time of the last accepted share click in milliseconds; starting at 0 lets the first click
     * always pass checkClickInterval.
     */
    private long lastClickTime = 0;
    @BindView(R.id.shoutu_tv_level)
    TextView shoutuTvLevel;//等级
    @BindView(R.id.shoutu_tv_income)
    TextView shoutuTvIncome;//收入
    @BindView(R.id.shoutu_tv_tudi)
    TextView shoutuTvTudi;//徒弟个数
    @BindView(R.id.shoutu_tv_tusun)
    TextView shoutuTvTusun;//徒孙个数
    @BindView(R.id.shoutu_tv_link)
    TextView shoutuLlLink;//邀请链接
    @BindView(R.id.shoutu_ll_level)
    LinearLayout shoutuLlLevel;
    @BindView(R.id.shoutu_tv_inviteNum)
    TextView shoutu_tv_inviteNum;//邀请码

    @BindView(R.id.shoutu_act_description)
    TextView shoutu_act_description;
    @BindView(R.id.shoutu_rl_gotoJoin)
    RelativeLayout shoutu_rl_gotoJoin;
    @BindView(R.id.shoutu_tv_goJoin)
    TextView shoutu_tv_goJoin;

    /**
     * Stored id read from the "lucktry_app" preferences in initViews, 0 when absent; it is shown
     * as the invite code, appended to shareUrl and drawn on the share image.
     */
    private Long inviteCode;
    private ToastCommon toast;
    /**
     * Given by the three-argument constructor; initViews uses it to choose what the join row shows
     * and does.
     */
    private boolean isOpen = false;
    private boolean viewCreated = false;
    /**
     * infoLoaded marks the share settings as received and inviteLoaded marks the invite stats as
     * received; message 3 is sent only when the second of the two arrives.
     */
    private boolean infoLoaded = false;
    private boolean inviteLoaded = false;
    /**
     * True until the first tryLoadData that actually loads, so the share settings are fetched once
     * per instance.
     */
    private boolean firstLoad = true;

    private UMImage shareImage;
    private UMWeb webMedia;
    private String shareTitle;
    private String shareContent;
    /**
     * Built in updateInviteViews and null until message 3 has been handled.
     */
    private String shareUrl;
    private String shareType;
    private UMShareListener shareListener;
    private ShoutuInviteBean inviteBean;
    private HttpManager httpClient;
    private ViewPager viewPager;

    /**
     * 收徒信息和分享设置都加载完成后刷新界面和分享内容
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Example: if the stats return first, inviteLoaded becomes true while infoLoaded
                // is still false, so nothing is sent; when the settings return, infoLoaded is set,
                // inviteLoaded is seen as true, and message 3 lands here. updateInviteViews must
                // run before the two builders because both read shareUrl.
                case 3:
                    updateInviteViews();//更新收徒信息
                    buildShareWeb();//分享链接
                    //在子线程中生成二维码,为了不阻塞UI线程
                    new Thread() {
                        @Override
                        public void run() {
                            buildShareImage();//生成分享二维码
                        }
                    }.start();
                    // Only inviteLoaded is cleared here. Because loadShareSetting runs only on the
                    // first load, infoLoaded stays set and later invite reloads post message 3 again.
                    inviteLoaded = false;
                    break;

            }
            super.handleMessage(msg);
        }

    };

    @SuppressLint("ValidFragment")
    public ShoutuRuleFragment(UMShareListener shareListener, boolean isOpen, ViewPager viewPager) {
        this.shareListener = shareListener;
        this.isOpen = isOpen;
        this.viewPager=viewPager;
    }
    public ShoutuRuleFragment() {
    }
    /**
     * Only selected is set, so shareListener and viewPager stay null and isOpen stays false.
     */
    public static ShoutuRuleFragment newInstance(boolean in) {
        ShoutuRuleFragment fragment = new ShoutuRuleFragment();
        fragment.selected = in;
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_shoutu_rule, container, false);
        ButterKnife.bind(this, view);
        initViews();
        // This is set after binding and initViews, so tryLoadData loads only when the views exist
        // and visibleToUser also holds.
        viewCreated = true;
        tryLoadData();
        return view;
    }

    @Override
    protected void onFragmentShow() {
    }

    @Override
    protected void onFragmentHide() {
    }

    /**
     * Needs both the inherited visibleToUser flag and viewCreated. The stats are fetched on every
     * call that passes, and the settings only on the first.
     */
    @Override
    protected void tryLoadData() {
        if (visibleToUser && viewCreated) {
            loadInviteInfo();//加载返现金额,级别,和徒弟个数等信息
            if (firstLoad) {
                // loadShareSetting uses httpClient, which loadInviteInfo has just assigned, so
                // this order must stay.
                loadShareSetting();
                firstLoad = false;
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that buildShareImage, running on its own thread, can detect a detached
        // fragment and stop.
        context=null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initViews() {
        // initViews runs in onCreateView, after onAttach has set context, so the preferences are
        // read before any request.
        SharedPreferences spfs_data = context.getSharedPreferences("lucktry_app", Context.MODE_PRIVATE);
        inviteCode = spfs_data.getLong("app_id", 0l);
        toast = ToastCommon.createToastConfig();
        Logger.d(logTag,"isOpen:"+isOpen);
        // When isOpen is true, the row shows activity text and opens ActActivity with request code
        // 18 and extra requestCode 17. Otherwise it keeps the layout's text and a click closes
        // this page.
        if(isOpen) {
            shoutu_act_description.setText("活动奖励一个徒弟最高送5元");
            shoutu_tv_goJoin.setText("查看活动详情");
            shoutu_rl_gotoJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(context, ActActivity.class).putExtra("requestCode", 17), 18);
                }
            });
        }else{
            shoutu_rl_gotoJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the rule page and, when a pager was set by the three-argument
                    // constructor, switches to its page 1.
                    getFragmentManager().popBackStack();
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            });
        }

    }

    /**
     * 加载收徒返现规则信息
     */
    private void loadInviteInfo() {
        // When this returns null, nothing is requested and the flags stay unset, so this call
        // never leads to message 3.
        List<String> list = DealTools.buildSignedParams(context);
        if (list != null) {
            httpClient = HttpManager.getInstance();
            httpClient.postForStatus(context, "https://api.app.example/api/descendantgive", new HttpManager.StatusCallback() {
                @Override
                public void onFailure(Request call, IOException e) {
                    // Retries at once by calling loadInviteInfo again, with no delay or count.
                    loadInviteInfo();
                }

                @Override
                public void onStatus(int status, JSONObject data) {
                    Logger.d("testApp", "收徒主页getData(229) :" + data.toString());
                    switch (status) {
                        // Status 1 carries the stats; Gson maps the whole data object onto
                        // ShoutuInviteBean, which is kept for updateInviteViews.
                        case 1:
                            inviteBean = new Gson().fromJson(data.toString(), ShoutuInviteBean.class);
                            inviteLoaded = true;
                            if (infoLoaded) {
                                handler.sendEmptyMessage(3);
                            }
                            break;
                        default:
                            // Any other status is shown as a toast and leaves inviteLoaded
                            // unchanged.
                            DealTools.showErrorCodeToast(context, status);
                            break;
                    }
                }
            }, list.get(0), list.get(1));
        }
    }

    /**
     * 加载分享设置
     */
    private void loadShareSetting() {
        httpClient.get2(context, "https://api.app.example/api/setting/type/1", new HttpManager.ResultCallback() {

            @Override
            public void onFailure(Request call, IOException e) {
                // Retries at once, the same way loadInviteInfo does.
                loadShareSetting();

            }

            @Override
            public void onSuccess(String response) throws JSONException {
                Logger.e(logTag, response);
                // getString throws JSONException when a key is missing, which onSuccess declares;
                // infoLoaded is then not set.
                JSONObject jsonObject = new JSONObject(response);
                shareContent = jsonObject.getString("context");
                shareTitle = jsonObject.getString("title");
                shareType = jsonObject.getString("shareType");
                infoLoaded = true;
                if (inviteLoaded) {
                    handler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * 生成分享二维码
     */
    private void buildShareImage() {
        // Reads context once so that onDetach clearing the field mid-method does not affect this
        // run; null means the fragment is already detached.
        final Context ctx = context;
        if (ctx == null) {
            return;
        }
        //生成二维码
        Bitmap bitmap1 = BitmapUtil.createQrBitmap(shareUrl, 260);
        //生成二维码中间logo
        Bitmap bitmap2 = BitmapUtil.decodeResizedBitmap(ctx, 70, 70, R.mipmap.app_icon);
        if (bitmap1 != null && bitmap2 != null) {
            BitmapUtil.overlayBitmap(bitmap1, bitmap2, 0);
        }

        //得到背景图,并复制可以编辑的Bitmap
        Bitmap canBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.shoutu_share_img).copy(Bitmap.Config.ARGB_8888, true);
        //缩放二维码到背景图高度的1/4
        float ratio = (float)(canBitmap.getHeight()/4)/bitmap1.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        bitmap1 = Bitmap.createBitmap(bitmap1, 0, 0, bitmap1.getWidth(), bitmap1.getHeight(), matrix, false);

        if (bitmap1 != null) {
            BitmapUtil.overlayBitmap(canBitmap, bitmap1, 2);
        }

        Canvas canvas = new Canvas(canBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(canBitmap, 0f, 0f, paint);
        paint.setColor(ctx.getResources().getColor(R.color.zdy_gold));
        // Text size scales with the background width; a 720-pixel-wide image gives about 45.9
        // pixels.
        paint.setTextSize(canBitmap.getWidth() / 15.675F);
        // x is the horizontal middle and y is one twelfth of the height; with Paint's default left
        // alignment the text starts at the middle rather than being centred on it.
        canvas.drawText("邀请码：" + inviteCode, (float) (canBitmap.getWidth() / 2), (float) (canBitmap.getHeight() / 12), paint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        // Wraps the finished bitmap for the share library; shareTo sends it only for image-type
        // shares.
        shareImage = new UMImage(ctx, canBitmap);
    }

    /**
     * 用收徒信息设置UI
     */
    private void updateInviteViews() {
        // Each text comes from a string resource with one format argument; the sum passes through
        // DealTools.formatNumber first.
        String moneyNum = String.format(getString(R.string.yuan_with_param), DealTools.formatNumber(new String[]{(String.valueOf(inviteBean.getSum()))}));
        String tudinum = String.format(getString(R.string.wei), inviteBean.getSon());
        String tusunnum = String.format(getString(R.string.wei), inviteBean.getGrandson());
        String level = String.format(getString(R.string.lv), inviteBean.getLevel());

        shoutuTvIncome.setText(moneyNum);
        shoutuTvTudi.setText(tudinum);
        shoutuTvTusun.setText(tusunnum);
        shoutuTvLevel.setText(level);
        shoutu_tv_inviteNum.setText(String.valueOf(inviteCode));

        // The link is the server-given invitation prefix followed by the stored id, so a prefix P
        // and id 1234 give P1234.
        shareUrl = inviteBean.getINVITATION_URL() + inviteCode;
        shoutuLlLink.setText(shareUrl);//分享链接

    }

    /**
     * 生成分享链接
     */
    private void buildShareWeb() {
        // Reads shareUrl, shareTitle and shareContent, so it is valid only after both loads have
        // finished; the title gets the invite code appended.
        UMImage umImage = new UMImage(context, R.drawable.share_img);
        webMedia = new UMWeb(shareUrl);
        webMedia.setThumb(umImage);
        webMedia.setTitle(shareTitle + ",邀请码:" + inviteCode);
        webMedia.setDescription(shareContent);
    }

    @OnClick({R.id.shoutu_ll_level_detail, R.id.shoutu_ll_weixin, R.id.shoutu_ll_circle, R.id.shoutu_ll_qq, R.id.shoutu_ll_qzone, R.id.tv_copyInviteNum, R.id.tv_copyLink})
    public void onClick(View view) {
        // Only the two copy cases use the clipboard; each checks it for null but shows the success
        // toast either way.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        switch (view.getId()) {
            case R.id.shoutu_ll_level_detail://查看等级详情
                MobclickAgent.onEvent(context, "shoutudengji");
                startActivityForResult(new Intent(context, ShouTuLevelActivity.class), 16);
                break;
            case R.id.shoutu_ll_weixin://微信统计
                // The four share buttons share one 2-second window through checkClickInterval, on
                // top of the binding's debouncing.
                if (checkClickInterval()) {
                    MobclickAgent.onEvent(context, "fangfa2weixin");
                    shareTo(SHARE_MEDIA.WEIXIN);
                }
                break;
            case R.id.shoutu_ll_circle://朋友圈统计
                if (checkClickInterval()) {
                    MobclickAgent.onEvent(context, "fangfa2circle");
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                break;
            case R.id.shoutu_ll_qq://Q Q
                if (checkClickInterval()) {
                    MobclickAgent.onEvent(context, "fangfa2qq");
                    shareTo(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.shoutu_ll_qzone://Qzone
                if (checkClickInterval()) {
                    MobclickAgent.onEvent(context, "fangfa2qzone");
                    shareTo(SHARE_MEDIA.QZONE);
                }
                break;
            case R.id.tv_copyInviteNum://复制邀请码
                MobclickAgent.onEvent(context, "yaoqingma");
                ClipData ClipData_copyInviteNum = ClipData.newPlainText("INVITE_NUM", String.valueOf(inviteCode));
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData_copyInviteNum);
                }
                toast.ShowToastWithStr(context, "     复制成功     ");
                break;
            case R.id.tv_copyLink://复制链接
                MobclickAgent.onEvent(context, "fangfa3");
                ClipData ClipData_copyLink = ClipData.newPlainText("URI", shareUrl);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData_copyLink);
                }
                toast.ShowToastWithStr(context, "     复制成功     ");
                break;
        }
    }

    /**
     * 分享到指定平台
     */
    private void shareTo(SHARE_MEDIA platform) {
        // context must be an Activity for this cast; shareListener receives the result and is null
        // when the no-argument constructor was used.
        ShareAction shareAction = new ShareAction((Activity)context).setPlatform(platform).setCallback(shareListener);

        // With shareType "img", only the QQ and QZONE platforms get the image, and the others
        // share nothing. Any other shareType, including null before the settings arrive, shares
        // webMedia.
        if(TextUtils.equals(shareType,"img")){
            if(platform==SHARE_MEDIA.QQ||platform==SHARE_MEDIA.QZONE)
                shareAction.withMedia(shareImage).share();
        }else{
            shareAction.withMedia(webMedia).share();
        }

    }

    //两次点击间隔须超过2秒,防止重复分享
    private boolean checkClickInterval() {
        long curTime = System.currentTimeMillis();
        // Example: a click at 10000 ms is accepted and stored. One at 11500 ms (1500 apart) is
        // refused without updating the time, and one at 12100 ms (2100 apart) is accepted.
        if ((curTime - lastClickTime) > 2000) {
            lastClickTime = curTime;
            return true;
        }
        return false;
    }


    @Override
    public void onDestroyView() {
        // Drops a pending message 3 so it is not handled after the views are gone, then releases
        // UMShareAPI for this context.
        handler.removeCallbacksAndMessages(null);
        UMShareAPI.get(context).release();
        super.onDestroyView();
    }
}
