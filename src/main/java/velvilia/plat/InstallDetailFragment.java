/*
 * Shows one ad's detail page and drives the download, install, launch and timed-use check flow for
 * it. The AdInfo arrives in the arguments, is fetched in full by LoadAdsTask while it is not
 * loaded, and is then rendered by updateUi. updateUi chooses the bottom ProcessButton's state from
 * three inputs: whether the app is installed, ad.status, and the start time kept in PrefUtil under
 * packageInstalledKey. Button clicks dispatch on an Integer tag to launch the app, to start
 * DownloadActionTask, CheckInTask or InstallVerifyTask, or to hand a subtask to the AdCallback.
 * LoadCursorTask and CursorObserver follow a running download and paint its progress onto the
 * button. Timed checks take LocalService.serviceSignal.checkLock before they start and release it
 * when the task ends, is cancelled or the view is destroyed.
 */
package velvilia.plat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;

import velvilia.plat.downloads.DownloadContract;
import velvilia.plat.downloads.DownloadHelper;
import velvilia.plat.downloads.DownloadInfo;
import velvilia.plat.downloads.DownloadReceiver;
import velvilia.plat.util.ActivityUtil;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.FileHashUtil;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaDialogUtil;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.PrefUtil;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * UI详细
 */
public class InstallDetailFragment extends Fragment implements VelviliaDialogUtil.DialogHost {
    static final String TAG = Logger.makeLogTag(InstallDetailFragment.class);
    
    /**
     * The ad being shown, read by every task and by the UI. It is replaced by the update
     * broadcast, by saved state and by onResume when a new intent arrives. After a load or a
     * check, ad.update rewrites it in place.
     */
    protected AdInfo ad;

    /**
     * May be set from outside before attach. Otherwise onActivityCreated takes the activity, or
     * this fragment itself, when either implements AdCallback. While it is null, close, openAd,
     * openAdItem and the other callbacks are skipped.
     */
    public AdCallback callback;

    /**
     * True while a LoadAdsTask is outstanding, so that onActivityCreated and onResume do not start
     * a second one. It is cleared when the load completes and when onResume or onDestroyView
     * cancels the task.
     */
    private boolean isLoadingAds;

    /**
     * Holds the most recent load, check-in or verify task so that onResume and onDestroyView can
     * cancel it. DownloadActionTask and LoadCursorTask are not stored here.
     */
    private AsyncTask<String, Void, ApiResult> asyncTask;

    /**
     * Captured in onAttach and used instead of getActivity() throughout, including from the tasks'
     * callbacks.
     */
    Activity activity;

    /**
     * Refreshed in updateUi only while LocalService.serviceSignal exists; otherwise it keeps its
     * last value. It is one of the conditions that must hold before a timed check is sent.
     */
    private boolean isForeground = false;

    /**
     * 产生实例
     */
    public static InstallDetailFragment newInstance(AdInfo ad) {
        // The ad is stored under the "ads" key, which onActivityCreated, onResume and the update
        // receiver all read and rewrite.
        InstallDetailFragment f = new InstallDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("ads", ad);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set before onCreate runs, because onCreate registers the receiver through this field.
        activity = getActivity();
        Logger.info(TAG, "onAttach context");
    }
    
    /**
     * Handles UPDATE.UI broadcasts for the ad currently shown. It is registered in onCreate and
     * unregistered in onDestroy, so it outlives the view between onDestroyView and onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents explicitly addressed to this app's package are handled. Implicit ones
            // have a null package, fall to the else branch and are only logged.
            if (context.getPackageName().equals(intent.getPackage())) {
                if ("velvilia.plat.intent.action.UPDATE.UI".equals(intent.getAction())) {
                    try {
                        long id = intent.getLongExtra("id", 0);
                        // The extra defaults to 0 when absent. A broadcast for any other aid is
                        // ignored, so several detail screens can listen at once.
                        if (id == ad.aid) {
                            //保持原来的状态值，防止被覆盖
                            int cm = ad.category;
                            // The incoming ad replaces the whole object. Only category is carried
                            // over from the old one.
                            ad = intent.getParcelableExtra("ads");
                            ad.category = cm;
                            intent.getIntExtra("status", -1);
                            
                            // Writing the new ad back into the arguments and the launching intent
                            // means a later recreation, or an onResume with isNewIntent set, reads
                            // the updated ad instead of a stale one.
                            getArguments().putParcelable("ads", ad);
                            
                            Intent startIntent = activity.getIntent();
                            if (startIntent != null && startIntent.hasExtra("ads")) {
                                startIntent.putExtra("ads", ad);
                            }
                            
                            // Any exception, such as a missing "ads" extra making ad null at the
                            // next dereference, is caught and logged without refreshing the
                            // screen.
                            updateUi();
                        } else {
                            Logger.verbose(TAG, "id not equals");
                        }
                    } catch (Exception e) {
                        Logger.info(TAG, e.getMessage(), e);
                    }
                }
            } else {
                Logger.error(TAG, "not equals");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the UPDATE.UI action is registered. The permission argument means senders must hold
        // the permission VelviliaConstants returns for this app.
        IntentFilter filter = new IntentFilter();
        filter.addAction("velvilia.plat.intent.action.UPDATE.UI");
        activity.registerReceiver(updateReceiver, filter, VelviliaConstants.receiverPermission(activity), null);
        
        Logger.info(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActivityUtil.init(activity);

        // An explicitly assigned callback wins. After that the activity is tried, then the
        // fragment itself. If none of them implements AdCallback, the callback stays null.
        if (callback == null) {
            if (activity instanceof AdCallback) {
                callback = (AdCallback) activity;
            } else if (this instanceof AdCallback) {
                callback = (AdCallback) this;
            }
        }

        // The arguments are read first, and saved state overrides them when it exists. If the
        // saved state has no ad, the screen is closed through the callback and nothing is loaded.
        ad = getArguments().getParcelable("ads");
        if (savedInstanceState != null) {
            Logger.error(TAG, "recover savedInstanceState ok");
            ad = savedInstanceState.getParcelable("ads");
            if (ad == null) {
                Logger.warn(TAG, "recover savedInstanceState ok ads is null");
                if (callback != null) {
                    callback.close();
                }
                return;
            } else {
                Logger.warn(TAG, "recover savedInstanceState ok ads is not null");
                // The restored copy gets its loadState reset before the isLoaded test below.
                ad.loadState = 0;
            }
        }

        // The load starts only once, tracked by isLoadingAds, and sends the aid as a string. A
        // loaded ad is rendered instead by onResume, which runs after this method.
        if (!isLoadingAds && !ad.isLoaded()) {
            isLoadingAds = true;
            asyncTask = new LoadAdsTask();
            asyncTask.execute(String.valueOf(ad.aid));
        }
    }

    /**
     * The views below are bound in onCreateView and then filled by updateUi, the tasks and
     * refreshCheckList.
     */
    ScrollView bodyScroll;
    /**
     * The bottom button. Its Integer tag selects what buttonClickListener does, and LoadCursorTask
     * draws download progress onto it.
     */
    ProcessButton actionButton;

    LinearLayout emptyLayout;

    ProgressBar emptyProgress;

    TextView emptyText;

    private TextView titleText;

    private View safeIcon1, safeIcon2;

    private HtmlTextView appView1, appView2, appView3;

    private TextView warningText;

    private LinearLayout taskLayout, detailLayout;

    private LinearLayout giftLayout;

    private HtmlTextView giftTitle, giftPacks;

    private ImageButton giftArrow;

    private HtmlTextView detailText;

    private ImageView appIconView;

    private LinearLayout borderLayout1, borderLayout2;

    private ImageView picView1, picView2;
    
    private LinearLayout installWarningLayout;

    /**
     * Container for the vertical track rows; refreshCheckList empties and rebuilds it on every
     * call.
     */
    private LinearLayout checkContainer;
    private HtmlTextView installWarningText;
    private ImageView installPic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layouts and ids are looked up by resource name through ResourceUtil, so renaming a
        // resource means changing the string here as well.
        View v = inflater.inflate(velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_detail_install"), container,
                false);

        bodyScroll = (ScrollView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_body"));
        actionButton = (ProcessButton) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_linearLayoutBottom"));

        emptyLayout = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_empty"));
        emptyProgress = (ProgressBar) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_emptyProgress"));
        emptyText = (TextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_emptyText"));

        titleText = (TextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_tvTitle"));
        safeIcon1 = v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_icon_safe1"));
        safeIcon2 = v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_icon_safe2"));
        appView1 = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_app_view1"));
        appView2 = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_app_view2"));
        appView3 = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_app_view3"));

        warningText = (TextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_warning"));

        taskLayout = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_task_layout"));

        checkContainer = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_cks_container"));
        
        //gift
        giftLayout = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_gift_layout"));
        giftTitle = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_gift_title"));
        giftPacks = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_gift_packs"));
        giftArrow = (ImageButton) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_gif_arrow"));

        installWarningLayout = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_installWarningLayout"));
        
        installWarningText = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_install_warning"));
        // The warning text is drawn with simulated bold through its Paint rather than through a
        // bold typeface.
        installWarningText.getPaint().setFakeBoldText(true);
        installPic = (ImageView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_install_pic"));

        detailLayout = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_relativeLayoutDetail"));

        detailText = (HtmlTextView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_detailText"));
        appIconView = (ImageView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_ivIcon"));

        borderLayout1 = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_borderLinear1"));
        borderLayout2 = (LinearLayout) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_borderLinear2"));
        picView1 = (ImageView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_pic1"));
        picView2 = (ImageView) v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_pic2"));

        // Back closes the screen through the callback. With no callback the click has no effect.
        v.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.close();
                }
            }

            });

        // Both managers are created here, so onRetry, openDownload and onResume depend on
        // onCreateView having already run.
        downloadManager = new DownloadHelper(activity, activity.getPackageName());
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        
        return v;
    }

    /**
     * Renders the loaded ad into the views and then chooses the action button's state. Before
     * ad.isLoaded() it only logs. It is called from onResume, from the update receiver, after
     * LoadAdsTask succeeds, and after a check-in or verify replaces the ad's data.
     */
    private void updateUi() {
        Logger.info(TAG, "init");

        if (!ad.isLoaded()) {
            Logger.info(TAG, "init is not isLoader");
        } else {
            // The service signal is present only while LocalService has set it. Without it
            // isForeground is not refreshed, and the timed-check paths below cannot start.
            if (LocalService.serviceSignal != null) {
                VelviliaUtil.getExpTime(ad);
                isForeground = LocalService.serviceSignal.isForeground(ad.packageName);
                LocalService.serviceSignal.setForeground(isForeground);
            }

            Logger.info(TAG, "mBoundService isForeground:" + isForeground + " LocalService.serviceSignal:"
                    + LocalService.serviceSignal);

            // Both views are shown here, because bodyScrollLoading or setEmptyText may have hidden
            // them earlier.
            bodyScroll.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);

            // The key is the package name with a fixed suffix, so "com.example.app" gives
            // "com.example.apppackage_installed_time". It stores an elapsedRealtime start in
            // milliseconds, or -1 once that start has been consumed.
            packageInstalledKey = ad.packageName + "package_installed_time";
            
            titleText.setText(ad.name);
            
            // The gift section is shown only when gift packs text exists. Otherwise the whole
            // layout is hidden.
            if (TextUtils.isEmpty(ad.giftPacks)) {
                giftLayout.setVisibility(View.GONE);
            } else {
                giftArrow.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_allday_expand_small_holo_light"));
                
                // One listener serves both the layout and the arrow, so both toggle the same
                // switcher. Starting at true, the first click expands the packs to 200 lines and
                // shows the collapse icon; the next click returns to 3 lines. Each updateUi call
                // creates a new listener, which starts collapsed again.
                View.OnClickListener l = new View.OnClickListener() {
                    private boolean switcher = true;
                    
                    @Override
                    public void onClick(View v) {
                        if (switcher) {
                            giftPacks.setMaxLines(200);                                
                        } else {
                            giftPacks.setMaxLines(3);
                        }
                        
                        switcher = !switcher;
                        
                        giftArrow.setImageResource(switcher ? 
                                velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_allday_expand_small_holo_light") : velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_allday_collapse_small_holo_light"));
                    }                        
                };
                
                giftLayout.setOnClickListener(l);
                giftArrow.setOnClickListener(l);
                
                giftTitle.setHtml(ad.giftTitle,
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(giftTitle));
                giftPacks.setHtml(ad.giftPacks,
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(giftPacks));   
                
                giftLayout.setVisibility(View.VISIBLE);
            }
            
            // Status 0 shows the install warning and the detail section. Any other status shows
            // the warning text and hides the detail section, which refreshCheckList may show again
            // when the track is empty.
            if (ad.status == 0) {
                installWarningLayout.setVisibility(View.VISIBLE);
                warningText.setVisibility(View.GONE);
                detailLayout.setVisibility(View.VISIBLE);
            } else {
                installWarningLayout.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.GONE);                
            }
            
            // Status 0 fills the three lines with description, sub-description and total reward,
            // and shows the safety icons. Other statuses show the total and earned points and hide
            // the third line and the icons.
            if (ad.status == 0) {
                appView1.setHtml(ad.description, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                        appView1));
                appView2.setHtml(ad.subDescription, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                        appView2));
                appView1.setVisibility(View.VISIBLE);
                appView2.setVisibility(View.VISIBLE);
                
                // The total reward line is shown only for positive points. A zero or negative
                // total hides the third line.
                if (ad.totalPoints > 0) {
                    appView3.setHtml("总奖励 <font color=\"#FF6a36\">"
                            + VelviliaUtil.formatPoints(ad.totalPoints)
                            + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView3));
                    appView3.setVisibility(View.VISIBLE);
                } else {
                    appView3.setVisibility(View.GONE);
                }                
                
                safeIcon1.setVisibility(View.VISIBLE);
                safeIcon2.setVisibility(View.VISIBLE);
                
            } else {
                if (ad.totalPoints > 0) {
                    appView1.setHtml("总奖励 <font color=\"#FF6a36\">"
                            + VelviliaUtil.formatPoints(ad.totalPoints)
                            + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView1));
                    appView1.setVisibility(View.VISIBLE);
                } else {
                    appView1.setVisibility(View.GONE);
                }
                // Earned points use a green font colour and are shown only when positive, so an ad
                // with nothing earned yet shows only the total line.
                if (ad.earnedPoints > 0) {
                    appView2.setHtml("已赚 <font color=\"#4E8542\">"
                            + VelviliaUtil.formatPoints(ad.earnedPoints)
                            + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView2));
                    appView2.setVisibility(View.VISIBLE);
                } else {
                    appView2.setVisibility(View.GONE);
                }
                
                appView3.setVisibility(View.GONE);
                
                safeIcon1.setVisibility(View.GONE);
                safeIcon2.setVisibility(View.GONE);
            }
            
            // An empty installWarning hides the warning layout even when status 0 has just made it
            // visible. When text exists, the visibility chosen above is kept.
            if (!TextUtils.isEmpty(ad.installWarning)) {
                installWarningText.setHtml(ad.installWarning, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                        installWarningText));                    
            } else {
                installWarningLayout.setVisibility(View.GONE);
            }
        
            // The loading placeholder is used both while the image loads and on error. With no URL
            // at all it is set directly.
            if (!TextUtils.isEmpty(ad.installPicUrl)) {
                ImageLoader2.with(activity)
                        .load(ad.installPicUrl)
                        .placeholder(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_jc_default_loading"))
                        .error(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_jc_default_loading")).into(installPic);
            } else {
                installPic.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_jc_default_loading"));
            }            

            if (ad.detail != null) {
                detailText.setHtml(ad.detail, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(detailText));
            }

            // The icon uses the same pattern, with fit() scaling it to the view and the default
            // app thumbnail as placeholder and error image.
            if (!TextUtils.isEmpty(ad.iconUrl)) {
                ImageLoader2.with(activity).load(ad.iconUrl).fit().placeholder(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"))
                        .error(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps")).into(appIconView);
            } else {
                appIconView.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"));
            }

            // On success the picture switches to CENTER_CROP and its border layout gets the track
            // border colour. On failure the error drawable stays in place and only a log line is
            // written.
            if (!TextUtils.isEmpty(ad.pic1Url)) {
                com.squareup.picasso.Callback callback = new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        picView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        borderLayout1.setBackgroundColor(ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_pic_border")));
                    }

                    @Override
                    public void onError() {
                        Logger.error(TAG, "callback onError");
                    }
                };
                ImageLoader2.with(activity).load(ad.pic1Url).fit().placeholder(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"))
                        .error(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"))
                        .into(picView1, callback);
            } else {
                picView1.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"));
            }

            // The second screenshot repeats the first one's handling with its own view and border
            // layout.
            if (!TextUtils.isEmpty(ad.pic2Url)) {
                com.squareup.picasso.Callback callback = new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        picView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        borderLayout2.setBackgroundColor(ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_pic_border")));
                    }

                    @Override
                    public void onError() {
                        Logger.error(TAG, "callback onError");
                    }
                };
                ImageLoader2.with(activity).load(ad.pic2Url).fit().placeholder(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"))
                        .error(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"))
                        .into(picView2, callback);
            } else {
                picView2.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_ic_vm_thumbnail_big_apps"));
            }

            // Every refresh clears from_package in prefs and in VelviliaConnect. The install paths in
            // CheckInTask and InstallVerifyTask set it to 3 just before installing.
            PrefUtil.putInt(activity, "from_package", -1);
            VelviliaConnect.setFromPackage(activity, -1);

            Logger.info(TAG, "check");

            // This whole branch runs only when the package is installed now. Otherwise
            // setupTaskButton picks an install or reinstall state.
            if (VelviliaUtil.isInstalled((Context) activity, ad.packageName)) {

                // The start time is converted to whole seconds. The -1 left after a start has been
                // consumed divides to 0, so "time != 0" below means that a start is recorded.
                long time = PrefUtil.getLong(activity, packageInstalledKey) / 1000;
                // The current time in seconds plus 10 seconds of slack. With a start of 100000 ms
                // and a now of 290000 ms, time is 100 and ut is 300, so ut - time is 200. With an
                // expTime of 180 that passes the elapsed test.
                long ut = SystemClock.elapsedRealtime() / 1000 + 10L;
                // getExpTime supplies the number of seconds the app must be used. It is compared
                // against ut - time and forwarded to the tasks and to the service.
                int expTime = VelviliaUtil.getExpTime(ad);

                // The "doing" mark under "package:aid" is written by InstallVerifyTask after a
                // mode 1 install of a status 0 ad. Only then is the timed verify path taken here.
                if ("doing".equals(PrefUtil.getString(activity, ad.packageName + ":" + ad.aid)) && ad.status == 0) {
                    refreshCheckList();

                    Logger.warn(TAG, " time:" + time + " ut:" + ut + " expTime:" + expTime + " isForeground:"
                            + isForeground);
                    Logger.warn(TAG,
                            " ut>time:" + (ut > time) + " ut-time:" + (ut - time));

                    // All five conditions must hold: a start is recorded, the clock has moved past
                    // it, more than expTime seconds have passed, the app is in the foreground, and
                    // the service signal exists. When any fails, the button offers to continue
                    // using the app.
                    if (time != 0 && ut > time && ut - time > expTime && isForeground && LocalService.serviceSignal != null) {
                        // compareAndSet takes the shared lock so that only one timed check is
                        // started. If the lock is already held, the button falls back to the
                        // open-app state with tag 5.
                        if (LocalService.serviceSignal.checkLock.compareAndSet(false, true)) {
                            // This constructor runs mode 9. It passes ad.category and ad.adItemId
                            // into the fields named expTime and elapsedTime, and expTime together
                            // with the elapsed seconds as checkTime and extraTime.
                            asyncTask = new InstallVerifyTask(activity, ad.category, ad.adItemId, expTime, (int) (ut - time));
                            asyncTask.execute();
                        } else {
                            Logger.warn(TAG, "checkLock ignored");

                            actionButton.setText("去使用");

                            actionButton
                                    .setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                            actionButton.setTag(5);
                            
                            actionButton.setOnClickListener(buttonClickListener);
                        }
                    } else {
                        actionButton.setText("继续体验");
                        actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                        actionButton.setTag(8);

                        // Starts as the full expTime. It is replaced by the service's remaining
                        // time for this aid whenever the service signal exists.
                        int maxElapsedTime = expTime;
                        if (LocalService.serviceSignal != null) {
                            maxElapsedTime = LocalService.serviceSignal.getRemainingTime(ad.aid, expTime);
                        }

                        // When the remaining time equals expTime, the ad's tip is shown if it has
                        // one. Otherwise the toast shows the remaining time formatted by
                        // VelviliaDialogUtil.
                        if (maxElapsedTime == expTime) {
                            Logger.warn(TAG, "WARN WARN WARN !!!");

                            if (!TextUtils.isEmpty(ad.tip)) {
                                VelviliaUtil.showToast(activity, ad.tip);
                            }
                        } else {
                            VelviliaUtil.showToast(activity, VelviliaDialogUtil.formatRemainingTime(activity, maxElapsedTime));
                        }

                        actionButton.setOnClickListener(buttonClickListener);

                        // The resume is reported with the aid, category and item id each time this
                        // continue state is shown.
                        VelviliaUtil.reportResume(activity, ad.aid, ad.category, ad.adItemId);
                    }

                } else if (ad.status == 20) {
                    // Status 20 applies the same elapsed test but sends a CheckInTask instead. If
                    // the service is currently timing this aid, it shows the continue state.
                    // Otherwise it falls back to setupTaskButton.
                    Logger.warn(TAG, " time:" + time + " ut:" + ut + " expTime:" + expTime + " isForeground:"
                            + isForeground);
                    Logger.warn(TAG,
                            " ut>time:" + (ut > time) + " ut-time:" + (ut - time));

                    if (time != 0 && ut > time && ut - time > expTime && isForeground && LocalService.serviceSignal != null) {
                        refreshCheckList();
                        if (LocalService.serviceSignal.checkLock.compareAndSet(false, true)) {
                            // This three-argument constructor builds a mode 9 check-in carrying
                            // expTime and the elapsed seconds.
                            asyncTask = new CheckInTask(activity, expTime, (int) (ut - time));
                            asyncTask.execute();
                        } else {
                            Logger.warn(TAG, "checkLock ignored");

                            actionButton.setText("去使用");

                            actionButton
                                    .setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                            actionButton.setTag(5);
                            
                            actionButton.setOnClickListener(buttonClickListener);
                        }
                    } else if (LocalService.serviceSignal != null && LocalService.serviceSignal.currentAid == ad.aid) {
                        // Reached when the service's current aid is this ad but the elapsed test
                        // failed. The remaining time is read without a null check, because the
                        // service signal was tested in this branch's condition.
                        refreshCheckList();

                        actionButton.setText("继续体验");
                        actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                        actionButton.setTag(8);

                        int maxElapsedTime = LocalService.serviceSignal.getRemainingTime(ad.aid, expTime);

                        if (maxElapsedTime == expTime) {
                            Logger.warn(TAG, "WARN WARN WARN !!!");

                            if (!TextUtils.isEmpty(ad.tip)) {
                                VelviliaUtil.showToast(activity, ad.tip);
                            }
                        } else {
                            VelviliaUtil.showToast(activity, VelviliaDialogUtil.formatRemainingTime(activity, maxElapsedTime));
                        }

                        actionButton.setOnClickListener(buttonClickListener);
                    } else {
                        setupTaskButton();
                    }
                } else {
                    setupTaskButton();
                }

                // The recorded start is reset on every installed path. As a result, the elapsed
                // test sees time 0 on the next refresh until tag 8, a check-in or a verify stores
                // a new start.
                PrefUtil.putLong(activity, packageInstalledKey, -1L);
            } else {
                setupTaskButton();
            }

        }

    }

    /**
     * Sets the label, background and Integer tag from the install state and ad.status. Statuses
     * 10, 25, 30, 35 and 99 share a grey style, 20 and 0 each get their own. Any other status
     * leaves the button exactly as it was, including its previous tag and listener.
     */
    private void setupTaskButton() {
        Logger.info(TAG, "setupTask");

        boolean installed = VelviliaUtil.isInstalled((Context) activity, ad.packageName);
        // The track is rebuilt here as well, so every button path also refreshes the check rows.
        refreshCheckList();
        int cm = ad.status;
        if (installed) {
            switch (cm) {
                case 10:
                case 25:
                case 30:
                case 35:
                case 99:
                    // Installed with one of the grey statuses: tag 5 opens the app.
                    actionButton.setText("去使用");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                    actionButton.setTag(5);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                case 20:
                    // Installed with status 20: tag 4 sends a mode 2 check-in.
                    actionButton.setText("马上使用");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(4);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                case 0:
                    // Installed with status 0: tag 3 opens the app, the same as tag 5.
                    actionButton.setText("已安装");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(3);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                default:
                    break;
            }
        } else {
            switch (cm) {
                case 10:
                case 25:
                case 30:
                case 35:
                case 99:
                    // Not installed with any status except 0: tag 7 goes through the download path
                    // again, in grey or the main style depending on the status.
                    actionButton.setText("重新安装");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                    actionButton.setTag(7);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                case 20:
                    actionButton.setText("重新安装");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(7);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                case 0:
                    // Not installed with status 0: tag 6 starts the first download.
                    actionButton.setText("立即安装");

                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(6);
                    
                    actionButton.setOnClickListener(buttonClickListener);                    
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dispatches on the Integer tag each button carries. Tags 3 and 5 open the app, 4 runs a
     * check-in, 6 and 7 download or install, 8 resumes timed use, and 9 handles a subtask row. Tag
     * 9 rows also carry their AdItem under VELVILIA_TAG_DPS_ID. A view without an Integer tag throws
     * on the cast.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            int statusTag = (Integer)arg0.getTag();
            switch (statusTag) {
                case 3:
                case 5: {
                    // 已安装按钮
                    if (!VelviliaUtil.launchApp(activity, ad.packageName)) {
                        // launchApp returns false when the app cannot be started, and a "not
                        // installed" toast is shown instead.
                        VelviliaUtil.showToast(activity, velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
                    }
                }
                    break;
                case 4: {
                    // 马上运行按钮
                    if (VelviliaUtil.checkNetwork(activity)) {
                        // Mode 2 with no file path. On an "open" reply, onPostExecute launches the
                        // app and starts the service's count timer with the full expTime.
                        asyncTask = new CheckInTask(activity, 2, null);
                        asyncTask.execute();
                    }
                }
                    break;
                case 6: {
                    // 立即安装按钮
                    if (VelviliaUtil.checkNetwork(activity)) {
                        // Any existing download for this aid is checked first. Pending, paused or
                        // running downloads only get a toast and the click returns. Other states,
                        // or no download at all, fall through to the server request.
                        DownloadInfo downloadV = downloadManager.getDownload(ad.aid);
                        if (downloadV != null) {
                            switch (downloadV.status) {
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED: {
                                    String msg = velvilia.plat.util.ResourceUtil.getString(activity,
                                            "velvilia_download_queued");
                                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                }
                                    return;
                                case DownloadManager.STATUS_RUNNING: {
                                    if (downloadV.totalBytes > 0) {
                                        // The fraction is formatted as a percentage in the device
                                        // locale. 3,000,000 of 12,000,000 bytes gives 0.25, shown
                                        // as "25%". When the total is unknown, a message without a
                                        // number is shown instead.
                                        double f = (double) downloadV.currentBytes / downloadV.totalBytes;
                                        String percent = NumberFormat.getPercentInstance().format(f);
                                        String msg = velvilia.plat.util.ResourceUtil.getString(activity,
                                                "velvilia_download_running_percent", new Object[] { percent });
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(activity,
                                                velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_download_running"), Toast.LENGTH_LONG).show();
                                    }
                                }
                                    return;
                                default:
                                    break;
                            }
                        }

                        // The server is asked first. openDownload runs only when the reply's
                        // "open" field is 1.
                        new DownloadActionTask(activity).execute(String.valueOf(ad.aid));

                    }
                }
                    break;
                case 7: {
                    // 重新安装按钮
                    if (VelviliaUtil.checkNetwork(activity)) {
                        // Reinstall follows the same steps as tag 6: the existing download's state
                        // is checked, then the server request is made.
                        DownloadInfo downloadV = downloadManager.getDownload(ad.aid);
                        if (downloadV != null) {
                            switch (downloadV.status) {
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED: {
                                    String msg = velvilia.plat.util.ResourceUtil.getString(activity,
                                            "velvilia_download_queued");
                                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                }
                                    return;
                                case DownloadManager.STATUS_RUNNING: {
                                    if (downloadV.totalBytes > 0) {
                                        double f = (double) downloadV.currentBytes / downloadV.totalBytes;
                                        String percent = NumberFormat.getPercentInstance().format(f);
                                        String msg = velvilia.plat.util.ResourceUtil.getString(activity,
                                                "velvilia_download_running_percent", new Object[] { percent });
                                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(activity,
                                                velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_download_running"), Toast.LENGTH_LONG).show();
                                    }
                                }
                                    return;
                                default:
                                    break;
                            }
                        }

                        new DownloadActionTask(activity).execute(String.valueOf(ad.aid));

                    }
                }
                    break;
                case 8: {
                    //判断是否官方包
                    if(PrefUtil.getInt(activity, "install_jc") == 1 
                            && !PrefUtil.getBoolean(activity, String.format("install_%s_%s_check", ad.packageName, ad.aid))) {
                        String msg = "当前安装的\"" + ad.name + "\"非本平台原始安装包,无法得分,请卸载后重新安装！注意不要选择\"软件商店安装\", \"升级安装\",\"安全安装\"等可能替换原始安装包的选项。";
                        VelviliaUtil.showReinstallDialog(activity, "温馨提示", msg, ad);
                        
                        break;
                    }

                    if (VelviliaUtil.launchApp(activity, ad.packageName)) {
                        // The launch is recorded before the remaining time is read and the timer
                        // is started.
                        VelviliaUtil.recordLaunch(downloadManager, ad);

                        int expTime = VelviliaUtil.getExpTime(ad);

                        int maxElapsedTime = expTime;
                        if (LocalService.serviceSignal != null) {
                            maxElapsedTime = LocalService.serviceSignal.getRemainingTime(ad.aid, expTime);
                        }

                        // Seconds already spent on this ad. With expTime 180 and 120 remaining,
                        // usedTime is 60 and the stored start becomes now minus 60000 ms. This
                        // lets updateUi count time across several launches. With no service, the
                        // full expTime is assumed to remain, so the start is not backdated.
                        int usedTime = expTime - maxElapsedTime;

                        PrefUtil.putLong(activity, packageInstalledKey, SystemClock.elapsedRealtime()
                                - usedTime * 1000);

                        // The COUNTTIMER intent hands the service the aid, package, expTime and
                        // remaining time. The extra named millisInFuture receives the remaining
                        // value in the same unit as expTime. A fresh random identityToken is
                        // attached to each launch.
                        Intent intent = new Intent(activity, LocalService.class);
                        intent.setAction("velvilia.plat.intent.action.COUNTTIMER");
                        intent.putExtra("aid", ad.aid);
                        intent.putExtra("packageName", ad.packageName);
                        intent.putExtra("expTime", expTime);
                        intent.putExtra("millisInFuture", maxElapsedTime);
                        intent.putExtra("status", ad.status);
                        intent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
                        intent.putExtra("identityToken", UUID.randomUUID().toString());
                        activity.startService(intent);

                    } else {
                        VelviliaUtil.showToast(activity, velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
                    }

                }
                    break;
                case 9: {
                    if (callback != null) {
                        // The row's AdItem is stored under the keyed tag by addRewardRows. A tag 9
                        // view set up anywhere else must carry it too, or the next line throws.
                        AdItem adItem = (AdItem)arg0.getTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"));
                        if (adItem.isAdTask()) {
                            // An ad task opens as its own ad. Only the parent aid, subTask 1 and
                            // the item id are set on the new AdInfo.
                            AdInfo info = new AdInfo();
                            info.aid = adItem.parentAid;

                            info.subTask = 1;
                            info.adItemId = adItem.adItemId;

                            callback.openAd(info);
                        } else {
                            // A category 1 item is opened with openMode 1. Any other category is
                            // tracked and then passed to uploadScreenshot together with the
                            // current ad's category.
                            if (adItem.category == 1) {
                                AdItem info = new AdItem();
                                info.adItemId = adItem.adItemId;
                                info.parentAid = adItem.parentAid;
                                info.packageName = adItem.packageName;
                                info.category = adItem.category;
                                info.openMode = 1;

                                callback.openAdItem(info);
                            } else {
                                VelviliaUtil.trackAdItem(activity, adItem);
                                callback.uploadScreenshot(adItem, ad.category);
                            }
                        }
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops download tracking. onResume calls onRetry, which restarts it when a
        // download is still in progress.
        releaseCursor();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info(TAG, "onSaveInstanceState");
        // The ad is saved only when present. onActivityCreated treats a saved state without it as
        // a reason to close the screen.
        if (ad != null) {
            outState.putParcelable("ads", ad);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The observer's Handler is bound to the looper of the thread that constructs the fragment,
     * and onChange is delivered there.
     */
    private CursorObserver mFragmentObserver = new CursorObserver();

    /**
     * The current download cursor, which has mFragmentObserver registered on it. It is replaced in
     * LoadCursorTask.onPostExecute and closed in releaseCursor.
     */
    private Cursor mCursor;

    private DownloadHelper downloadManager;

    /**
     * Non-null while a cursor load is in flight, which stops onChange and onRetry from starting a
     * second one. It is cleared in LoadCursorTask.onPostExecute and in releaseCursor.
     */
    LoadCursorTask mLoadCursorTask;

    private NotificationManager notificationManager;

    /**
     * Empty until updateUi first derives it from the package name. Tag 8 and the install paths
     * write the start time under this key.
     */
    private String packageInstalledKey = "";

    /**
     * Asks the server whether this ad may be downloaded now, showing a progress dialog while the
     * request runs. The response may show a message, and only an "open" value of 1 continues into
     * openDownload.
     */
    private final class DownloadActionTask extends AsyncTask<String, Void, ApiResult> {

        private Context context;

        private AlertDialog dialog;

        public DownloadActionTask(Context context) {
            this.context = context;
        }

        protected ApiResult doInBackground(String... arg0) {

            String json = "";

            VelviliaUtil.getVelviliaConnect(activity);
            json = VelviliaConnect.requestDownload(ad.aid, ad.category, ad.adItemId);

            ApiResult br = new ApiResult(json);

            return br;
        }

        protected void onPostExecute(ApiResult br) {
            // isOk is given the "Status" label, and its result gates all parsing. The progress
            // dialog is dismissed after every outcome, including a failed response.
            if (br != null && br.isOk(activity, "Status")) {
                try {
                    // The body must be a JSON object. Anything else throws on the cast and is only
                    // logged, the same as a parse error.
                    JSONObject o = (JSONObject)new JSONTokener(br.body).nextValue();
                    String msg = o.optString("msg");
                    int dlg = o.optInt("dlg");
                    int splashOpen = o.optInt("open");

                    // The dlg field selects the message style: 1 shows a dialog with msg, 2 a
                    // toast, and any other value shows nothing.
                    if (dlg == 1) {
                        VelviliaUtil.showMessageDialog(activity, "温馨提示", msg);
                    } else if (dlg == 2) {
                        VelviliaUtil.showToast(activity, msg);
                    }

                    if (splashOpen == 1) {
                        openDownload();
                    } else {
                        Logger.warn(TAG, "not open");
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage(), e);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = VelviliaUtil.showProgressDialog(activity);
        }
    }

    /**
     * Acts on this ad's download record. Queued and running downloads only report their progress.
     * A finished APK is checked and then installed or verified, and a failed one offers a retry.
     * When no record exists and canDownload allows it, a new download starts and tracking begins
     * through onRetry.
     */
    private void openDownload() {
        DownloadInfo downloadV = downloadManager.getDownload(ad.aid);
        if (downloadV != null) {
            switch (downloadV.status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED: {
                    String aMsg = velvilia.plat.util.ResourceUtil.getString(activity,
                            "velvilia_download_queued");
                    Toast.makeText(activity, aMsg, Toast.LENGTH_LONG).show();
                }
                    break;
                case DownloadManager.STATUS_RUNNING: {
                    if (downloadV.totalBytes > 0) {
                        double f = (double) downloadV.currentBytes / downloadV.totalBytes;
                        String percent = NumberFormat.getPercentInstance().format(f);
                        String aMsg = velvilia.plat.util.ResourceUtil.getString(activity,
                                "velvilia_download_running_percent", new Object[] { percent });
                        Toast.makeText(activity, aMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity,
                                velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_download_running"), Toast.LENGTH_LONG).show();
                    }
                }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: {
                    try {
                        // Opening and closing the downloaded file checks that it still exists. A
                        // missing file raises FileNotFoundException, which hides the notification
                        // and offers a retry.
                        downloadManager.openDownloadedFile(downloadV.id).close();

                        // The APK's package info is read from the file path. A null result means
                        // the archive could not be parsed: the row is marked deleted and a
                        // download event is reported.
                        final PackageInfo packageInfo = VelviliaUtil.getArchiveInfo(activity,
                                downloadV.fileName);
                        if (packageInfo != null) {
                            // The archive's package must match the package the download expected.
                            // On a mismatch the row is deleted and an event is reported with the
                            // file's actual package name.
                            if (downloadV.packageName.equals(packageInfo.packageName)) {
                                // Status 0 goes through InstallVerifyTask mode 1, and status 20
                                // through a mode 2 CheckInTask with the file. Both install only
                                // after the server answers. Any other status stores the file's MD5
                                // and installs at once.
                                if (ad.status == 0) {
                                    VelviliaUtil.recordInstall(downloadManager, ad, downloadV);
                                    
                                    // This constructor stores ad.category in the field named
                                    // expTime and the file's lastModified in elapsedTime.
                                    // verifyInstall then sends both values to the server.
                                    asyncTask = new InstallVerifyTask(activity, 1, downloadV.fileName, ad.category, downloadV.lastModified);
                                    asyncTask.execute();
                                } else if (ad.status == 20) {
                                    VelviliaUtil.recordInstall(downloadManager, ad, downloadV);

                                    asyncTask = new CheckInTask(activity, 2, downloadV.fileName);
                                    asyncTask.execute();
                                } else {
                                    // The MD5 is stored under "package:aid:md5", so
                                    // "com.example.app" with aid 42 gives
                                    // "com.example.app:42:md5". The install paths in both tasks
                                    // write the same key.
                                    PrefUtil.putString(activity, String.format("%s:%s:md5", ad.packageName, ad.aid), FileHashUtil.md5(new File(downloadV.fileName)));
                                    
                                    VelviliaUtil.installApk(activity, downloadV.fileName);
                                }
                            } else {
                                VelviliaUtil.showToast(activity, velvilia.plat.util.ResourceUtil.getString(activity,
                                        "velvilia_download_pkg_net"));

                                int rows = downloadManager
                                        .markRowDeleted(new long[] { downloadV.id });
                                Logger.debug(TAG, "packageName equals markRowDeleted count:"
                                        + rows);

                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("filepackagename", packageInfo.packageName);

                                    downloadV.appendTo(jsonObject);

                                    VelviliaUtil.reportEvent(activity, "packagename", "notequals",
                                            jsonObject);
                                } catch (Exception e) {
                                    Logger.info(TAG, e.getMessage(), e);
                                }
                            }
                        } else {
                            VelviliaUtil.showToast(activity, velvilia.plat.util.ResourceUtil.getString(activity,
                                    "velvilia_download_pkg"));

                            int rows = downloadManager
                                    .markRowDeleted(new long[] { downloadV.id });
                            Logger.debug(TAG, "Uninatll markRowDeleted count:" + rows);

                            VelviliaUtil.reportDownloadEvent(activity, "packagename", "requiressdk", downloadV);
                        }

                        // Once the finished download has been handled, a DOWNLOAD_HIDE broadcast
                        // for this row's content URI goes to DownloadReceiver. The missing-file
                        // and failed cases send the same broadcast.
                        Uri contentUri = ContentUris.withAppendedId(
                                DownloadContract.CONTENT_URI, downloadV.id);
                        Intent intent = new Intent(
                                "android.intent.action.DOWNLOAD_HIDE",
                                contentUri, activity, DownloadReceiver.class);
                        activity.sendBroadcast(intent);
                    } catch (FileNotFoundException e) {
                        Logger.verbose(TAG, "Failed to open download " + downloadV.id, e);
                        Uri contentUri = ContentUris.withAppendedId(
                                DownloadContract.CONTENT_URI, downloadV.id);
                        Intent intent = new Intent(
                                "android.intent.action.DOWNLOAD_HIDE",
                                contentUri, activity, DownloadReceiver.class);
                        activity.sendBroadcast(intent);
                        Logger.error(TAG,
                                "STATUS_SUCCESSFUL:"
                                        + VelviliaUtil.getStatusText(activity, downloadV));
                        VelviliaDialogUtil.showRetryDownloadDialog(
                                downloadManager, InstallDetailFragment.this,
                                downloadV, VelviliaUtil.getStatusText(activity, downloadV), ad);
                    } catch (IOException e) {
                        // An IOException from the close is only logged. No hide broadcast and no
                        // retry dialog follow in that case.
                        Logger.info(TAG, e.getMessage(), e);
                    }
                }
                    break;
                // A failed download hides its notification and then offers the retry dialog, with
                // this fragment acting as the DialogHost.
                case DownloadManager.STATUS_FAILED: {
                    Uri contentUri = ContentUris.withAppendedId(DownloadContract.CONTENT_URI,
                            downloadV.id);
                    Intent intent = new Intent("android.intent.action.DOWNLOAD_HIDE",
                            contentUri, activity, DownloadReceiver.class);
                    activity.sendBroadcast(intent);
                    Logger.error(TAG,
                            "STATUS_FAILED:"
                                    + VelviliaUtil.getStatusText(activity, downloadV));
                    VelviliaDialogUtil.showRetryDownloadDialog(downloadManager,
                            InstallDetailFragment.this, downloadV,
                            VelviliaUtil.getStatusText(activity, downloadV), ad);
                }
                    break;
                default:
                    break;
            }
        } else if (VelviliaUtil.canDownload(activity, ad.description)) {
            // Starting the download and then calling onRetry begins progress tracking right away,
            // because the new record is expected to be pending or running.
            VelviliaUtil.startDownload(activity, ad);
            onRetry();
        }
    }

    /**
     * Triggers a reload whenever the registered cursor reports a change. It synchronises on the
     * fragment, the same monitor used by releaseCursor and onRetry, so the test and assignment of
     * mLoadCursorTask do not interleave with them.
     */
    private final class CursorObserver extends ContentObserver {

        public CursorObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            synchronized (InstallDetailFragment.this) {
                // Changes that arrive while a load is in flight are dropped. That load's result
                // re-registers the observer, so the next change is still caught.
                if (mLoadCursorTask == null) {
                    Logger.debug(TAG, "onContentChanged mLoadCursorTask is null");
                    // 激活任务
                    mLoadCursorTask = new LoadCursorTask();
                    mLoadCursorTask.execute();
                } else {
                    Logger.debug(TAG, "onContentChanged mLoadCursorTask is not null");
                }
            }
        }
    }

    /**
     * Cancels any in-flight load, whose onCancelled closes the cursor it would have produced, and
     * then closes the current cursor. The field is cleared only when the cursor was still open.
     */
    private synchronized void releaseCursor() {
        if (mLoadCursorTask != null) {
            if (mLoadCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
                final boolean i = mLoadCursorTask.cancel(true);
                Logger.info(TAG, "onPause mLoadCursorTask cancel:" + i);
            } else {
                Logger.info(TAG, "onPause mLoadCursorTask.Status.FINISHED");
            }
            mLoadCursorTask = null;
        }
        if (mCursor != null && mCursor.isClosed() == false) {
            Logger.info(TAG, "onPause mCursor isClosed");
            mCursor.close();
            mCursor = null;
        }
    }

    /**
     * Restores download tracking for an ad with status 0 whose app is not installed. A pending,
     * paused or running download switches the button to its progress background and starts a
     * cursor load if none is running. Every other state leaves the button alone.
     */
    @Override
    public final synchronized void onRetry() {
        if (ad.status == 0 && !VelviliaUtil.isInstalled((Context) activity, ad.packageName)) {
            DownloadInfo downloadV = downloadManager.getDownload(ad.aid);
            if (downloadV != null) {
                switch (downloadV.status) {
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_RUNNING: {
                        actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity,
                                "velvilia_main_processbutton_action"));

                        if (mLoadCursorTask == null) {
                            mLoadCursorTask = new LoadCursorTask();
                            mLoadCursorTask.execute();
                        }
                    }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Gives DialogHost callers the framework's current activity instead of the activity field
     * captured in onAttach.
     */
    @Override
    public final Activity getActivity2() {
        return super.getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.info(TAG, "onResume");

        // The activity marks a new intent with isNewIntent. When it is set, any running task is
        // cancelled, the ad is taken from the intent, and the flag is reset so the next resume
        // does not repeat this.
        boolean newIntent = activity.getIntent().getBooleanExtra("isNewIntent", false);
        if (newIntent) {
            Logger.info(TAG, "onResume newIntent");

            if (asyncTask != null) {
                if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    // Resetting the flag lets the load below start for the new ad.
                    isLoadingAds = false;

                    final boolean i = asyncTask.cancel(true);
                    Logger.info(TAG, "onResume mAsyncTask cancel:" + i);
                } else {
                    Logger.info(TAG, "onResume AsyncTask.Status.FINISHED");
                }
                asyncTask = null;
            }

            ad = activity.getIntent().getParcelableExtra("ads");
            // Stored in the arguments too, so a recreation afterwards reads the new ad.
            getArguments().putParcelable("ads", ad);
            activity.getIntent().putExtra("isNewIntent", false);
        }

        // A null ad is only logged. A loaded ad clears the point notification, is rendered, and
        // resumes download tracking.
        if (ad == null) {
            Logger.warn(TAG, "WARN WARN WARN !!!");
        } else if (!ad.isLoaded()) {
            Logger.info(TAG, "onResume is not isLoader");

            if (!isLoadingAds) {
                Logger.info(TAG, "onResume LoadTask");

                isLoadingAds = true;
                asyncTask = new LoadAdsTask();
                asyncTask.execute(String.valueOf(ad.aid));
            }
        } else {
            
            // The notification id is the value of a resource id looked up by name, so the code
            // that posts that notification must use the same lookup.
            notificationManager.cancel(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_POINT_NOTIFY_ID"));
            
            updateUi();

            onRetry();
        }

    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Clears from_package the same way updateUi does, so no marker from this screen outlives
        // it.
        PrefUtil.putInt(activity, "from_package", -1);
        VelviliaConnect.setFromPackage(activity, -1);
        
        // Matches the registration in onCreate; the receiver stays registered until this point,
        // after the view is gone.
        activity.unregisterReceiver(updateReceiver);
        
        super.onDestroy();

        VelviliaUtil.cleanup();
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");

        // Any unfinished load, check-in or verify is cancelled. For check-in and verify tasks, the
        // timed-check lock is released as well.
        if (asyncTask != null) {
            if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                isLoadingAds = false;

                final boolean i = asyncTask.cancel(true);
                Logger.info(TAG, "mAsyncTask cancel:" + i);
            } else {
                Logger.info(TAG, "AsyncTask.Status.FINISHED");
            }

            if (asyncTask instanceof InstallVerifyTask || asyncTask instanceof CheckInTask) {
                if (LocalService.serviceSignal != null) {
                    LocalService.serviceSignal.checkLock.set(false);
                }

                Logger.info(TAG, "mAsyncTask cancel checkLock");
            }
            asyncTask = null;
        }

        // The lock is then cleared again, even when no task from this fragment was running.
        if (LocalService.serviceSignal != null) {
            LocalService.serviceSignal.checkLock.set(false);
        }

        super.onDestroyView();
    }

    /**
     * Fetches the full ad by aid and shows the loading placeholder meanwhile. On an "open" reply
     * it updates the ad, shows the body and refreshes the UI. Any other reply reports that the ad
     * is unavailable.
     */
    private final class LoadAdsTask extends AsyncTask<String, Void, ApiResult> {

        protected ApiResult doInBackground(String... arg0) {

            VelviliaUtil.getVelviliaConnect(activity);
            String json = VelviliaConnect.loadAd(ad.aid, ad.category, ad.adItemId);

            ApiResult br = new ApiResult(json);

            // A cancelled request drops its result. A cancelled AsyncTask delivers to onCancelled
            // rather than onPostExecute.
            if (isCancelled()) {
                Logger.info(TAG, "isCancelled");
                br = null;
            }

            return br;
        }

        protected void onPostExecute(ApiResult br) {

            if (br == null) {

                isLoadingAds = false;

                Logger.info(TAG, "br is null");
            } else {

                // The success flag decides here, whereas the other tasks call isOk. A failed
                // request shows the no-results text instead of the body.
                if (br.success) {
                    try {
                        JSONObject o = (JSONObject)new JSONTokener(br.body).nextValue();
                        String msg = o.optString("msg");
                        int dlg = o.optInt("dlg");
                        int splashOpen = o.optInt("open");

                        if (dlg == 1) {
                            VelviliaUtil.showMessageDialog(activity, "温馨提示", msg);
                        } else if (dlg == 2) {
                            VelviliaUtil.showToast(activity, msg);
                        }

                        if (splashOpen == 1) {
                            // The body must nest the ad as {"ad":{"ad":{...}}}. A missing level
                            // throws and ends in the no-results text.
                            JSONObject adObject = o.getJSONObject("ad");
                            JSONObject innterAdObject = adObject.getJSONObject("ad");

                            ad.update(innterAdObject);

                            bodyScrollLoading(false);
                            updateUi();
                            
                            // For category 1 ads, other screens in the app are told the load
                            // finished, through a broadcast limited to this package.
                            if (ad.category == 1) {
                                Intent intent = new Intent("velvilia.plat.intent.action.ADS.LOAD.DONE");
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("ads", ad);
                                activity.sendBroadcast(intent);
                            }
                            
                            // Once the ad is known, download tracking resumes when a download is
                            // in progress.
                            onRetry();
                            
                        } else {                            
                            if (callback != null) {
                                callback.onAdUnavailable();
                            }                            
                        }
                        
                    } catch (Exception e) {
                        Logger.info(TAG, e.getMessage(), e);
                        
                        String msg = velvilia.plat.util.ResourceUtil.getString(activity,
                            "velvilia_no_search_results");
                        setEmptyText(msg, false);        
                    }
                } else {
                    String any = velvilia.plat.util.ResourceUtil.getString(activity,
                            "velvilia_no_search_results");
                    setEmptyText(any, false);
                }

                // Cleared after every non-null outcome, including parse failures, so a later
                // onResume can retry the load.
                isLoadingAds = false;
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The body and button are hidden until the request finishes.
            bodyScrollLoading(true);
        }

    }

    /**
     * Switches between the loading placeholder and the content. The content side shows the body
     * and the button and empties the placeholder text.
     */
    private void bodyScrollLoading(boolean loading) {
        if (loading) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.VISIBLE);
            emptyText.setText(velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_loading"));
            bodyScroll.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
            
        } else{
            emptyLayout.setVisibility(View.GONE);
            emptyProgress.setVisibility(View.GONE);
            emptyText.setText("");
            bodyScroll.setVisibility(View.VISIBLE);
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a message with the body and button hidden, and a spinner only when loading is true.
     * emptyLayout's visibility is left as it was.
     */
    private void setEmptyText(CharSequence text, boolean loading) {

        int type = View.GONE;
        emptyText.setText(text);

        if (loading) {
            type = View.VISIBLE;
        }
        emptyProgress.setVisibility(type);
        bodyScroll.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    /**
     * Queries the download rows for this aid in the background and reads the first row into
     * downloadV. onPostExecute then swaps in the cursor, registers the observer on it and paints
     * the button's progress.
     */
    private final class LoadCursorTask extends AsyncTask<String, Integer, Cursor> {

        private DownloadInfo downloadV;

        private Cursor loadCursor() {
            Cursor c = VelviliaUtil.queryDownload(activity, ad.aid);

            if (c != null) {
                try {
                    // Asking for the count makes the cursor run its query here, instead of later
                    // on the main thread.
                    c.getCount();

                    if (c.moveToFirst()) {
                        downloadV = new DownloadInfo(c);
                    }

                } catch (RuntimeException e) {
                    // If reading fails, the cursor is closed and downloadV stays null, so
                    // onPostExecute resets the button to its install state.
                    c.close();
                    Logger.info(TAG, e.getMessage(), e);
                }
            }

            if (isCancelled()) {
                Logger.info(TAG, "LoadCursorTask isCancelled");
            }

            return c;
        }

        @Override
        protected Cursor doInBackground(String... arg0) {
            return loadCursor();
        }

        @Override
        protected void onCancelled(Cursor c) {
            // A cancelled load's cursor never becomes mCursor, so it is closed here.
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        @Override
        protected void onPostExecute(Cursor c) {
            if (c != null) {
                // The old cursor is closed unless it is the same object, and the observer is
                // registered on the new one.
                Cursor oldCursor = mCursor;
                mCursor = c;
                if (oldCursor != null && oldCursor != c && oldCursor.isClosed() == false) {
                    oldCursor.close();
                }
                // A change on this cursor calls CursorObserver.onChange, which starts the next
                // load. That chain repeats while the download changes, until releaseCursor cancels
                // it.
                mCursor.registerContentObserver(mFragmentObserver);

                if (c.getCount() > 0 && downloadV != null) {
                    if (downloadV != null) {
                        switch (downloadV.status) {
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_RUNNING: {
                                if (downloadV.totalBytes > 0) {
                                    // A download whose current bytes equal its total is treated as
                                    // complete, and the button returns to its install state.
                                    if (downloadV.totalBytes == downloadV.currentBytes) {
                                        actionButton.setProgress(0);
                                        actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity,
                                                "velvilia_main_action"));
                                        actionButton.setText("立即安装");
                                    } else {
                                        // The 100L multiplier keeps the product in long
                                        // arithmetic. 45,000,000 of 60,000,000 bytes gives a
                                        // percent of 75 and a text of "75%". computeProgress turns
                                        // these into the button's progress.
                                        int percent = (int) (100L * downloadV.currentBytes / downloadV.totalBytes);
                                        double f = (double) downloadV.currentBytes / downloadV.totalBytes;
                                        String text = NumberFormat.getPercentInstance().format(f);

                                        int progress = VelviliaUtil.computeProgress(text, percent);
                                        actionButton.setLoadingText(text);
                                        actionButton.setProgress(progress);
                                    }
                                } else {
                                    // When the total size is unknown, the button shows 0% with no
                                    // progress.
                                    actionButton.setLoadingText("0%");
                                    actionButton.setProgress(0);
                                }
                            }
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                            case DownloadManager.STATUS_FAILED:
                            // Finished, failed and any other states all reset the button to its
                            // install label.
                            default:
                                actionButton.setProgress(0);
                                actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity,
                                        "velvilia_main_action"));
                                actionButton.setText("立即安装");
                                break;
                        }
                    }
                } else {
                    Logger.debug(TAG, "LoadCursorTask mAdapter is null");
                    actionButton.setProgress(0);
                    actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setText("立即安装");
                }
            } else {
                Logger.debug(TAG, "LoadCursorTask Cursor is null");
                actionButton.setProgress(0);
                actionButton.setBackgroundResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                actionButton.setText("立即安装");
            }

            // Cleared last, which lets the next onChange or onRetry start a new load.
            mLoadCursorTask = null;

            Logger.info(TAG, "onLoadCursorComplete");
        }

    }

    /**
     * Sends a check-in in one of two modes. Mode 9 is the timed check from updateUi, carrying
     * expTime and the elapsed seconds, and runs while holding checkLock. Mode 2 comes from tag 4
     * or from openDownload with an APK path, and may launch or install the app.
     */
    private final class CheckInTask extends AsyncTask<String, Void, ApiResult> {

        private AlertDialog dialog;

        private int expTime;

        private int elapsedTime;

        private Context context;

        private int mode;

        private String filePath;

        public CheckInTask(Context context, int expTime, int elapsedTime) {
            // Delegates with mode 9 and no file, then records the two times that doInBackground
            // sends.
            this(context, 9, null);

            this.expTime = expTime;
            this.elapsedTime = elapsedTime;
        }

        public CheckInTask(Context context, int mode, String filePath) {
            this.context = context;
            this.mode = mode;
            this.filePath = filePath;
        }

        protected ApiResult doInBackground(String... arg0) {

            String json;

            // Mode 9 sends the expected and elapsed seconds. Every other mode sends only the aid
            // and the mode.
            if (mode == 9) {
                VelviliaUtil.getVelviliaConnect(activity);
                json = VelviliaConnect.checkInWithTime(ad.aid, mode, expTime, elapsedTime);
            } else {
                VelviliaUtil.getVelviliaConnect(activity);
                json = VelviliaConnect.checkIn(ad.aid, mode);
            }

            return new ApiResult(json);
        }

        /**
         * After a cancel, onPostExecute does not run, so this is the only place where a cancelled
         * mode 9 task releases the lock.
         */
        protected void onCancelled() {
            if (mode == 9 && LocalService.serviceSignal != null) {
                LocalService.serviceSignal.checkLock.set(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        protected void onPostExecute(ApiResult br) {
            if (br != null && br.isOk(activity, "CheckIn")) {
                try {
                    JSONObject o = (JSONObject)new JSONTokener(br.body).nextValue();
                    int awarded = o.optInt("awarded");
                    String msg = o.optString("msg");
                    int dlg = o.optInt("dlg");
                    int splashOpen = o.optInt("open");
                    int refresh = o.optInt("refresh");

                    if (dlg == 1) {
                        VelviliaUtil.showMessageDialog(activity, "温馨提示", msg);
                    } else if (dlg == 2) {
                        VelviliaUtil.showToast(activity, msg);
                    }

                    // A refresh value of 1 makes other screens in this package reload their check
                    // lists.
                    if (refresh == 1) {
                        Intent intent = new Intent("velvilia.plat.intent.action.ADS.CHECKLIST.RELOAD");
                        intent.setPackage(activity.getPackageName());
                        activity.sendBroadcast(intent);
                    }

                    if (mode == 2) {
                        if (splashOpen == 1) {
                            // Without a file the app is launched and the count timer starts with
                            // the full expTime. With a file, the APK is installed and a pending
                            // count timer is started, without an identityToken.
                            if (TextUtils.isEmpty(filePath)) {
                                if (VelviliaUtil.launchApp(activity, ad.packageName)) {
                                    // The start time is recorded as now, so the next updateUi
                                    // measures elapsed time from this launch.
                                    PrefUtil.putLong(activity, packageInstalledKey, SystemClock.elapsedRealtime());

                                    Intent intent = new Intent(activity, LocalService.class);
                                    intent.setAction("velvilia.plat.intent.action.COUNTTIMER");

                                    int adExpTime = VelviliaUtil.getExpTime(ad);

                                    intent.putExtra("aid", ad.aid);
                                    intent.putExtra("packageName", ad.packageName);
                                    intent.putExtra("expTime", adExpTime);
                                    intent.putExtra("millisInFuture", adExpTime);
                                    intent.putExtra("status", ad.status);
                                    intent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
                                    intent.putExtra("identityToken", UUID.randomUUID().toString());
                                    activity.startService(intent);
                                } else {
                                    VelviliaUtil.showToast(activity, velvilia.plat.util.ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
                                }
                            } else {
                                VelviliaUtil.installApk(activity, filePath);

                                PrefUtil.putInt(activity, "from_package", 3);
                                VelviliaConnect.setFromPackage(activity, 3);

                                PrefUtil.putString(activity, "install_package_name", ad.packageName);
                                PrefUtil.putString(activity, String.format("%s:%s:md5", ad.packageName, ad.aid), FileHashUtil.md5(new File(filePath)));

                                // click_time is wall-clock milliseconds, while packageInstalledKey
                                // stores elapsedRealtime. The two values must not be compared with
                                // each other.
                                PrefUtil.putLong(activity, "click_time", System.currentTimeMillis());
                                PrefUtil.putLong(activity, packageInstalledKey, SystemClock.elapsedRealtime());

                                Intent intent = new Intent(activity, LocalService.class);
                                intent.setAction("velvilia.plat.intent.action.PENDING.COUNTTIMER");

                                int adExpTime = VelviliaUtil.getExpTime(ad);

                                intent.putExtra("aid", ad.aid);
                                intent.putExtra("packageName", ad.packageName);
                                intent.putExtra("expTime", adExpTime);
                                intent.putExtra("millisInFuture", adExpTime);
                                intent.putExtra("status", ad.status);
                                intent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
                                activity.startService(intent);
                            }
                        } else {
                            Logger.warn(TAG, "not open");
                        }
                    } else if (mode == 9) {
                        if (LocalService.serviceSignal != null) {
                            LocalService.serviceSignal.checkCount = 0;
                        }

                        if (awarded > 0) {
                            Intent intent = new Intent("velvilia.plat.intent.action.ADS.UPDATE.POINT");
                            intent.setPackage(activity.getPackageName());
                            // The point broadcast is sent before ad.update, so it carries the ad
                            // as it was before this award.
                            intent.putExtra("ads", ad);
                            activity.sendBroadcast(intent);

                            // This path requires the nested "ad" object whenever points were
                            // awarded. If it is missing, the exception skips the steps that
                            // follow.
                            JSONObject ao = o.getJSONObject("ad").getJSONObject("ad");
                            ad.update(ao);
                            updateUi();
                        }

                        PrefUtil.putLong(context, packageInstalledKey, -1L);

                        Intent intent = new Intent("velvilia.plat.intent.action.ADS.CHECK.SUCCESS");
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("ads", ad);
                        intent.putExtra("awarded", awarded);
                        activity.sendBroadcast(intent);

                        PrefUtil.putString(context, "jsonString", "");
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage(), e);
                }
            }

            // The lock taken for a timed check is released and the dialog dismissed on every outcome.
            if (mode == 9 && LocalService.serviceSignal != null) {
                LocalService.serviceSignal.checkLock.set(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = VelviliaUtil.showProgressDialog(activity);
        }
    }

    /**
     * Verifies an install with the server. Mode 1 comes from openDownload and installs the APK on
     * an "open" reply. Mode 9 is the timed verify from updateUi: it runs while holding checkLock
     * and, unlike CheckInTask, updates the ad only when the reply contains it.
     */
    private final class InstallVerifyTask extends AsyncTask<String, Void, ApiResult> {

        private Context context;

        private String filePath;

        private AlertDialog dialog;

        private int expTime;

        private long elapsedTime;

        private int mode;

        private int checkTime;
        private int extraTime;

        /**
         * category and itemId are stored in the fields named expTime and elapsedTime. checkTime
         * and extraTime carry the expected and elapsed seconds.
         */
        public InstallVerifyTask(Context context, int category, long itemId, int checkTime,
                int extraTime) {
            this(context, 9, null, category, itemId);

            this.checkTime = checkTime;
            this.extraTime = extraTime;
        }

        /**
         * The parameter named usedTime is stored in expTime, and both values are sent unchanged by
         * doInBackground.
         */
        public InstallVerifyTask(Context context, int mode, String filePath, int usedTime,
                long elapsedTime) {
            this.context = context;
            this.mode = mode;
            this.filePath = filePath;
            this.expTime = usedTime;
            this.elapsedTime = elapsedTime;
        }

        protected ApiResult doInBackground(String... arg0) {

            String json = "";

            if (mode == 9) {
                VelviliaUtil.getVelviliaConnect(activity);
                // Mode 9 adds checkTime and extraTime to the two values that every mode sends.
                json = VelviliaConnect.verifyInstallWithTime(ad.aid, mode, expTime, elapsedTime, checkTime, extraTime);
            } else {
                VelviliaUtil.getVelviliaConnect(activity);
                json = VelviliaConnect.verifyInstall(ad.aid, mode, expTime, elapsedTime);
            }

            ApiResult br = new ApiResult(json);

            return br;
        }

        protected void onCancelled() {
            if (mode == 9 && LocalService.serviceSignal != null) {
                LocalService.serviceSignal.checkLock.set(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        protected void onPostExecute(ApiResult br) {
            if (br != null && br.isOk(activity, "install")) {
                try {
                    JSONObject o = (JSONObject)new JSONTokener(br.body).nextValue();
                    int awarded = o.optInt("awarded");
                    String msg = o.optString("msg");
                    int dlg = o.optInt("dlg");
                    int splashOpen = o.optInt("open");

                    if (dlg == 1) {
                        VelviliaUtil.showMessageDialog(activity, "温馨提示", msg);
                    } else if (dlg == 2) {
                        VelviliaUtil.showToast(activity, msg);
                    }

                    if (mode == 1) {
                        if (splashOpen == 1) {
                            // After the install request, from_package is set to 3, the package
                            // name and the APK's MD5 are stored, and a wall-clock click_time and
                            // an elapsedRealtime start are recorded.
                            VelviliaUtil.installApk(activity, filePath);

                            PrefUtil.putInt(activity, "from_package", 3);
                            VelviliaConnect.setFromPackage(activity, 3);

                            PrefUtil.putString(activity, "install_package_name", ad.packageName);
                            PrefUtil.putString(activity, String.format("%s:%s:md5", ad.packageName, ad.aid), FileHashUtil.md5(new File(filePath)));
                            
                            if (ad.status == 0) {
                                // The "doing" mark is what updateUi looks for to route an
                                // installed status 0 ad into the timed verify.
                                PrefUtil.putString(activity, ad.packageName + ":" + ad.aid, "doing");

                                Intent intent = new Intent(activity, LocalService.class);
                                intent.setAction("velvilia.plat.intent.action.PENDING.COUNTTIMER");

                                // This local shadows the field of the same name, so the service
                                // receives the ad's own expected time rather than the value sent
                                // to the server.
                                int expTime = VelviliaUtil.getExpTime(ad);

                                intent.putExtra("aid", ad.aid);
                                intent.putExtra("packageName", ad.packageName);

                                intent.putExtra("expTime", expTime);
                                intent.putExtra("millisInFuture", expTime);
                                intent.putExtra("status", ad.status);
                                intent.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());

                                activity.startService(intent);
                            }

                            PrefUtil.putLong(activity, "click_time", System.currentTimeMillis());

                            PrefUtil.putLong(activity, packageInstalledKey,
                                    SystemClock.elapsedRealtime());
                        } else {
                            Logger.warn(TAG, "not open");
                        }
                    } else if (mode == 2) {

                    } else if (mode == 9) {
                        
                        // A mode 9 reply resets the service's check counter, sends the point
                        // broadcast when something was awarded, and updates the ad only when the
                        // reply contains it.
                        if (LocalService.serviceSignal != null) {
                            LocalService.serviceSignal.checkCount = 0;
                        }
                        
                        if (awarded > 0) {
                            Intent intent = new Intent("velvilia.plat.intent.action.ADS.UPDATE.POINT");
                            intent.setPackage(activity.getPackageName());
                            intent.putExtra("ads", ad);
                            activity.sendBroadcast(intent);
                        }
                        
                        if (o.has("ad")) {
                            JSONObject ajo = o.getJSONObject("ad");
                            JSONObject ao = ajo.getJSONObject("ad");
                            ad.update(ao);
                            updateUi();
                        }                                                                  

                        // Removing the mark stops updateUi from starting another verify for this
                        // install. Clearing the start time has the same effect for the elapsed
                        // test.
                        PrefUtil.remove(activity, ad.packageName + ":" + ad.aid);

                        PrefUtil.putLong(context, packageInstalledKey, -1L);

                        Intent intent = new Intent("velvilia.plat.intent.action.ADS.VERIFY.SUCCESS");
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("ads", ad);
                        intent.putExtra("awarded", awarded);
                        activity.sendBroadcast(intent);

                        PrefUtil.putString(context, "jsonString", "");
                    }
                } catch (Exception e) {
                    Logger.info(TAG, e.getMessage(), e);
                }
            }

            // The lock is released and the dialog dismissed on every outcome, including a failed
            // or unparsable reply.
            if (mode == 9 && LocalService.serviceSignal != null) {
                LocalService.serviceSignal.checkLock.set(false);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = VelviliaUtil.showProgressDialog(activity);
        }

    }

    /**
     * Rebuilds the vertical track of rows: an optional first-reward row, one row per check, and
     * the ad item rows. Each row has an upper connector (velvilia_loo) and a lower connector
     * (velvilia_lot), shown only where a neighbour exists.
     */
    private void refreshCheckList() {
        // The local copy shadows the field, so every row below is built from one snapshot of the
        // ad.
        final AdInfo ad = this.ad;
        
        final int lightGrayColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_lgray"));
        final int corangeColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_corange"));
        final int cgrayColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_cgray"));
        final int whiteColor = ContextCompat.getColor(activity, android.R.color.white);

        // With a display density of 2.0, the 22 dp circle is 44 px and the 4 dp stroke is 8 px.
        final int circleDiameter = VelviliaUtil.dpToPx(activity, 22.0F);
        final int strokeWidth = VelviliaUtil.dpToPx(activity, 4.0F);
        
        GradientDrawable trackLineDrawable = new GradientDrawable();
        trackLineDrawable.setShape(GradientDrawable.RECTANGLE);
        trackLineDrawable.setColor(lightGrayColor);
        
        GradientDrawable activeDrawable = new GradientDrawable();
        activeDrawable.setShape(GradientDrawable.OVAL);
        activeDrawable.setColor(whiteColor);
        activeDrawable.setSize(circleDiameter, circleDiameter);
        activeDrawable.setStroke(strokeWidth, corangeColor);
        
        GradientDrawable successDrawable = new GradientDrawable();
        successDrawable.setShape(GradientDrawable.OVAL);
        successDrawable.setColor(whiteColor);
        successDrawable.setSize(circleDiameter, circleDiameter);
        successDrawable.setStroke(strokeWidth, cgrayColor);

        // Removing the old rows first means repeated calls rebuild the track instead of appending
        // to it.
        checkContainer.removeAllViews();

        // The first-reward row appears only for status 0 with positive firstPoints. Its upper
        // connector is always hidden because it is the top row.
        if (ad.status == 0 && ad.firstPoints > 0) {
            View layoutView = activity.getLayoutInflater().inflate(
                    velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_first_layout"), null);

            TextView statusImage = (TextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                    "velvilia_rof"));
            View loo = layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity, "velvilia_loo"));
            View lot = layoutView
                    .findViewById(velvilia.plat.util.ResourceUtil
                            .getId(activity, "velvilia_lot"));
            
            HtmlTextView rowTextOne = (HtmlTextView)layoutView
                    .findViewById(velvilia.plat.util.ResourceUtil.getId(
                            activity, "velvilia_rowTextOne"));
            HtmlTextView rowTextTwo = (HtmlTextView)layoutView
                    .findViewById(velvilia.plat.util.ResourceUtil.getId(
                            activity, "velvilia_rowTextTwo"));

            rowTextOne.setHtml(ad.firstTitle + " <font color=\"#FF6a36\">+" + VelviliaUtil.formatPoints(ad.firstPoints) + "</font>",
                    new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                            rowTextOne));

            rowTextTwo.setHtml(ad.firstDescription,
                    new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                            rowTextTwo));

            rowTextOne.setTextColor(Color.parseColor("#333333"));
            rowTextTwo.setTextColor(Color.parseColor("#333333"));
            rowTextOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            VelviliaUtil.setBackground(statusImage, activeDrawable); 
            
            VelviliaUtil.setBackground(loo, trackLineDrawable);

            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(lightGrayColor);

            VelviliaUtil.setBackground(lot, gd);  

            loo.setVisibility(View.INVISIBLE);

            List<AdsAdapter> adapters = ad.checks;
            List<AdItem> adItems = ad.adItems;                    

            // Null lists count as empty. When neither checks nor ad items follow, the first row's
            // lower connector is hidden as well.
            int asize = adapters == null ? 0 : adapters.size();
            int ssize = adItems == null ? 0 : adItems.size();
            
            if (asize <= 0 && ssize <= 0) {  
                lot.setVisibility(View.INVISIBLE);
            }

            checkContainer.addView(layoutView);
        }
        
        // Makes sure the ad item rows are inserted exactly once: before the first check with
        // status 0, or after all the checks when none has status 0.
        boolean addedReward = false;
        // Read once before the loop. It decides whether the last check keeps a lower connector
        // leading down to item rows appended after it.
        final boolean allFinished = VelviliaUtil.isAllFinished(ad);

        List<AdsAdapter> adapters = ad.checks;
        if (adapters != null && adapters.size() > 0) {

            for (int i = 0; i < adapters.size(); i++)
            {
                View layoutView = null;

                AdsAdapter adapter = adapters.get(i);

                // A status 0 check is drawn with the lock image, with the note and its label added
                // when a note exists. Statuses 2, 1, 4 and 9 have their own layouts below. Any
                // other status leaves layoutView null and is only logged.
                if (adapter.status == 0) {
                    if (!addedReward) {
                        addedReward = true;
                        addRewardRows(false);
                    }
                    
                    if (TextUtils.isEmpty(adapter.note)) {
                        layoutView = activity.getLayoutInflater().inflate(
                                velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_check_layout"), null);

                        ImageView statusImage = (ImageView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                                activity, "velvilia_rof"));                    

                        HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                        .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                                activity, "velvilia_rowTextOne"));

                        rowTextOne.setHtml(adapter.title + " <font color=\"#999999\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                    rowTextOne));

                        statusImage.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_cks_check_lock"));
                    } else {
                        layoutView = activity.getLayoutInflater().inflate(
                                velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_check_wait_layout"), null);

                        ImageView statusImage = (ImageView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                                activity, "velvilia_rof"));
                        HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                        .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                                activity, "velvilia_rowTextOne"));
                        TextView rowTextLabelTwo = (TextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                                "velvilia_rowTextTwolabel"));
                        HtmlTextView rowTextTwo = (HtmlTextView)layoutView
                                .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                        activity, "velvilia_rowTextTwo"));

                        rowTextOne.setHtml(adapter.title + " <font color=\"#999999\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>",
                                new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                        rowTextOne));

                        rowTextLabelTwo.setText("未到时间");
                        
                        rowTextTwo.setHtml(adapter.note,
                                new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                        rowTextTwo));

                        statusImage.setImageResource(velvilia.plat.util.ResourceUtil.getDrawableId(activity, "velvilia_cks_check_lock"));
                    }

                } else if (adapter.status == 2) {
                    layoutView = activity.getLayoutInflater().inflate(
                            velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_check_wait_layout"),
                            null);
                    
                    ImageView statusImage = (ImageView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                            activity, "velvilia_rof"));
                    HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                    .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                            activity, "velvilia_rowTextOne"));
                    TextView rowTextLabelTwo = (TextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                            "velvilia_rowTextTwolabel"));
                    HtmlTextView rowTextTwo = (HtmlTextView)layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                    activity, "velvilia_rowTextTwo"));

                    rowTextOne.setHtml(adapter.title + " <font color=\"#999999\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                    rowTextOne));

                    rowTextLabelTwo.setText("已抢完");
                    
                    rowTextTwo.setHtml(adapter.note,
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                    rowTextTwo));                    

                    VelviliaUtil.setBackground(statusImage, successDrawable);
                } else if (adapter.status == 1) {
                    // A status 1 check is drawn with the orange-ringed circle, in larger dark
                    // text. With a note it uses the two-line layout of the first-reward row.
                    if (TextUtils.isEmpty(adapter.note)) {
                        layoutView = activity.getLayoutInflater().inflate(
                                velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_check_layout"), null);

                        ImageView statusImage = (ImageView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                                activity, "velvilia_rof"));                    

                        HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                        .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                                activity, "velvilia_rowTextOne"));
                        rowTextOne.setHtml(adapter.title + " <font color=\"#FF6a36\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>",
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                    rowTextOne));

                        rowTextOne.setTextColor(Color.parseColor("#333333"));
                        rowTextOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rowTextOne.setMinimumHeight(VelviliaUtil.dpToPx(activity, 25.0F));
                        
                        VelviliaUtil.setBackground(statusImage, activeDrawable);
                    } else {
                        layoutView = activity.getLayoutInflater().inflate(
                                velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_first_layout"), null);

                        TextView statusImage = (TextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                                "velvilia_rof"));
                        HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                        .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                                activity, "velvilia_rowTextOne"));
                        HtmlTextView rowTextTwo = (HtmlTextView)layoutView
                                .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                        activity, "velvilia_rowTextTwo"));

                        rowTextOne.setHtml(adapter.title + " <font color=\"#FF6a36\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>",
                                new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                        rowTextOne));

                        rowTextTwo.setHtml(adapter.note,
                                new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                        rowTextTwo));

                        rowTextOne.setTextColor(Color.parseColor("#333333"));
                        rowTextTwo.setTextColor(Color.parseColor("#333333"));
                        rowTextOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        
                        VelviliaUtil.setBackground(statusImage, activeDrawable);
                    }
                } else if (adapter.status == 4 || adapter.status == 9) {
                    layoutView = activity.getLayoutInflater().inflate(
                            velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_check_layout"), null);

                    ImageView statusImage = (ImageView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                            activity, "velvilia_rof"));
                    HtmlTextView rowTextOne = (HtmlTextView)layoutView
                                    .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                            activity, "velvilia_rowTextOne"));
                    // Status 4 shows the title with a fixed suffix and no points. Status 9 shows
                    // the points in green and another fixed suffix. Both get the grey-ringed
                    // circle.
                    if (adapter.status == 4) {
                        rowTextOne.setHtml(adapter.title + "（已超时）",
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                rowTextOne));
                    } else {
                        rowTextOne.setHtml(adapter.title + " <font color=\"#4E8542\">+" + VelviliaUtil.formatPoints(adapter.points) + "</font>（已领取）",
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                rowTextOne));
                    }
                    rowTextOne.setMinimumHeight(VelviliaUtil.dpToPx(activity, 25.0F));
                    
                    VelviliaUtil.setBackground(statusImage, successDrawable);
                    
                }

                if (layoutView != null) {
                    View loo = layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                            "velvilia_loo"));
                    
                    View lot = layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil
                                    .getId(activity, "velvilia_lot"));
                                        
                    // The upper connector is shown only when a row already sits above this one.
                    if (checkContainer.getChildCount() > 0) {
                        loo.setVisibility(View.VISIBLE);
                    } else {
                        loo.setVisibility(View.INVISIBLE);
                    } 

                    VelviliaUtil.setBackground(loo, trackLineDrawable);      
                    // Each row gets its own drawable for the lower connector, while every upper
                    // connector shares trackLineDrawable.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setColor(lightGrayColor);

                    VelviliaUtil.setBackground(lot, gd);                                                           
  
                    // The last check hides its lower connector unless all checks are finished and
                    // no item rows were inserted yet. For example, with three checks where the
                    // second has status 0, the items go above the second check and the third check
                    // ends the track.
                    if (i == adapters.size() - 1 && (!allFinished || addedReward)) {  
                        lot.setVisibility(View.INVISIBLE);
                    }   

                    checkContainer.addView(layoutView);
                } else {
                    Logger.error(TAG, "cks error status:" + adapter.status);
                }
            }                    
        }

        // When no check had status 0, the item rows are appended at the end and their last row
        // hides its lower connector.
        if (!addedReward) {
            addRewardRows(true);
        }   
        
        // An empty track is hidden and the detail layout is shown in its place, even for statuses
        // where updateUi hid it.
        if (checkContainer.getChildCount() > 0) {
            taskLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.VISIBLE);
            taskLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one track row for each AdItem with status 0, 1, 2, 3 or 5, and logs any other status. A
     * clickable row carries tag 9 plus its AdItem under the keyed tag for buttonClickListener.
     * lastToInvisible hides the last row's lower connector when these rows end the track.
     */
    private void addRewardRows(boolean lastToInvisible) {
        activity.getResources();
        
        final int lightGrayColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_lgray"));
        final int corangeColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_corange"));
        final int cgrayColor = ContextCompat.getColor(activity, velvilia.plat.util.ResourceUtil.getColorId(activity, "velvilia_track_cgray"));
        final int whiteColor = ContextCompat.getColor(activity, android.R.color.white);

        final int circleDiameter = VelviliaUtil.dpToPx(activity, 22.0F);
        final int strokeWidth = VelviliaUtil.dpToPx(activity, 4.0F);

        GradientDrawable trackLineDrawable = new GradientDrawable();
        trackLineDrawable.setShape(GradientDrawable.RECTANGLE);
        trackLineDrawable.setColor(lightGrayColor);

        GradientDrawable activeDrawable = new GradientDrawable();
        activeDrawable.setShape(GradientDrawable.OVAL);
        activeDrawable.setColor(whiteColor);
        activeDrawable.setSize(circleDiameter, circleDiameter);
        activeDrawable.setStroke(strokeWidth, corangeColor);

        GradientDrawable successDrawable = new GradientDrawable();
        successDrawable.setShape(GradientDrawable.OVAL);
        successDrawable.setColor(whiteColor);
        successDrawable.setSize(circleDiameter, circleDiameter);
        successDrawable.setStroke(strokeWidth, cgrayColor);

        List<AdItem> adItems = ad.adItems;
        if (adItems != null && adItems.size() > 0) {
            for (int i = 0; i < adItems.size(); i++)
            {
                View layoutView = null;

                AdItem adItem = adItems.get(i);
                if (adItem.status == 0 || adItem.status == 1 || adItem.status == 2 || adItem.status == 3 || adItem.status == 5) {
                    layoutView = activity.getLayoutInflater().inflate(
                                    velvilia.plat.util.ResourceUtil.getLayoutId(activity, "velvilia_cks_dps_layout"), null);

                    TextView statusImage = (TextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(
                            activity, "velvilia_rof"));

                    HtmlTextView rowT = (HtmlTextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                            "velvilia_rowTextOne"));

                    HtmlTextView rowTextOne = (HtmlTextView)layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil.getId(
                                    activity, "velvilia_rowTextTwo"));
                    HtmlTextView rowTText = (HtmlTextView)layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                            "velvilia_rowTextThree"));
                    TextView warnText = (TextView) layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil
                            .getId(activity, "velvilia_warning"));
                    Button btnaction = (Button) layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil
                            .getId(activity, "velvilia_btnaction"));

                    // The title is followed by the item's points in the highlight colour.
                    rowT.setHtml(adItem.title + " <font color=\"#FF6a36\">+" + VelviliaUtil.formatPoints(adItem.points),
                            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                    rowT));

                    // An ad task always shows a details button. A category 1 item shows one unless
                    // its status is 0. Other categories offer upload for status 1 and re-upload
                    // for status 3, with the warning text clickable too, and hide both views for
                    // statuses 0, 2 and 5.
                    if (adItem.isAdTask()) {
                        btnaction.setText("查看详情");
                        btnaction.setVisibility(View.VISIBLE);
                        warnText.setVisibility(View.GONE);

                        btnaction.setTag(9);
                        btnaction.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                adItem);
                        btnaction.setOnClickListener(buttonClickListener);
                    } else {
                        if (adItem.category == 1) {                            
                            if (adItem.status == 0) {
                                btnaction.setVisibility(View.GONE);
                                warnText.setVisibility(View.GONE);
                            } else {
                                btnaction.setText("查看详情");
                                btnaction.setVisibility(View.VISIBLE);
                                warnText.setVisibility(View.GONE);
        
                                btnaction.setTag(9);
                                btnaction.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                        adItem);
                                btnaction.setOnClickListener(buttonClickListener);
                            }
                        } else {
                            if (adItem.status == 0) {
                                btnaction.setVisibility(View.GONE);
                                warnText.setVisibility(View.GONE);
                            } else if (1 == adItem.status) {
                                btnaction.setText("上传截图");
                                btnaction.setVisibility(View.VISIBLE);
                                warnText.setVisibility(View.VISIBLE);
        
                                btnaction.setTag(9);
                                btnaction.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                        adItem);
                                btnaction.setOnClickListener(buttonClickListener);
        
                                warnText.setTag(9);
                                warnText.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                        adItem);
                                warnText.setOnClickListener(buttonClickListener);
        
                            } else if (2 == adItem.status) {
        
                                btnaction.setVisibility(View.GONE);
                                warnText.setVisibility(View.GONE);
        
                            } else if (3 == adItem.status) {
                                btnaction.setText("重新上传");
                                btnaction.setVisibility(View.VISIBLE);
                                warnText.setVisibility(View.VISIBLE);
        
                                btnaction.setTag(9);
                                btnaction.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                        adItem);
                                btnaction.setOnClickListener(buttonClickListener);
        
                                warnText.setTag(9);
                                warnText.setTag(velvilia.plat.util.ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"),
                                        adItem);
                                warnText.setOnClickListener(buttonClickListener);
                            } else if (5 == adItem.status) {
                                btnaction.setVisibility(View.GONE);
                                warnText.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(adItem.description)) {
                        rowTextOne.setHtml(adItem.description, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                rowTextOne));

                        rowTextOne.setVisibility(View.VISIBLE);
                    } else {
                        rowTextOne.setVisibility(View.GONE);
                    }

                    // An empty tip hides its line. When a tip exists, the line keeps the
                    // visibility it was inflated with.
                    if (!TextUtils.isEmpty(adItem.tip)) {
                        rowTText.setHtml(adItem.tip, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                                rowTText));
                    } else {
                        rowTText.setVisibility(View.GONE);
                    }

                    // Status 5 gets the grey-ringed circle, and every other accepted status gets
                    // the orange ring.
                    if (5 == adItem.status) {
                        VelviliaUtil.setBackground(statusImage, successDrawable);
                    } else {
                        VelviliaUtil.setBackground(statusImage, activeDrawable);
                    }
                }

                if (layoutView != null) {
                    View loo = layoutView.findViewById(velvilia.plat.util.ResourceUtil.getId(activity,
                            "velvilia_loo"));
                    View lot = layoutView
                            .findViewById(velvilia.plat.util.ResourceUtil
                                    .getId(activity, "velvilia_lot"));
                    
                    // Connectors follow the same rule as the check rows: the upper connector shows
                    // only when a row already sits above this one.
                    if (checkContainer.getChildCount() > 0) {
                        loo.setVisibility(View.VISIBLE);
                    } else {
                        loo.setVisibility(View.INVISIBLE);
                    }

                    VelviliaUtil.setBackground(loo, trackLineDrawable);     
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setColor(lightGrayColor);                    

                    VelviliaUtil.setBackground(lot, gd);
                    
                    if (i == adItems.size() - 1 && lastToInvisible) {  
                        lot.setVisibility(View.INVISIBLE);
                    }                    
                    
                    checkContainer.addView(layoutView);
                } else {                
                    Logger.error(TAG, "dps error status:" + adItem.status);
                }
            }
        }
    }
}
