/*
 * Shows the detail page of one ad task: a header with icon, title, countdown and award totals, an
 * expandable description, a row of tab cards, and a pager holding a task-list page plus one or two
 * ranking pages. The bottom action button's label, background and integer tag decide what a tap
 * does, and actionClickListener dispatches on that tag. Server calls run in AsyncTask subclasses
 * (detail load, status check, install or verify check, award claim, rank load). Their
 * onPostExecute usually updates `ads` in place and calls updateView to redraw. A content observer
 * and a cursor task keep the button's progress in step with the local download row, and a
 * broadcast receiver swaps in ads pushed from elsewhere in the app. Child pages read `ads` through
 * getParentFragment, and updateView needs the views that onCreateView binds, so it cannot run
 * before the view exists.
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
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import velvilia.plat.downloads.DownloadContract;
import velvilia.plat.downloads.DownloadHelper;
import velvilia.plat.downloads.DownloadInfo;
import velvilia.plat.downloads.DownloadReceiver;
import velvilia.plat.lib.highlight.guide.HighlightGuide;
import velvilia.plat.lib.highlight.shape.GuideStyle;
import velvilia.plat.lib.highlight.view.HighlightView;
import velvilia.plat.util.ActivityUtil;
import velvilia.plat.util.ApiResult;
import velvilia.plat.util.FileHashUtil;
import velvilia.plat.util.ImageLoader2;
import velvilia.plat.util.Logger;
import velvilia.plat.util.VelviliaDialogUtil;
import velvilia.plat.util.VelviliaUtil;
import velvilia.plat.util.PrefUtil;
import velvilia.plat.util.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The DialogHost methods implemented here are getActivity2 and onRetry. openDownload passes this
 * fragment to VelviliaDialogUtil.showRetryDownloadDialog as that host.
 */
public class AdDetailFragment extends Fragment implements VelviliaDialogUtil.DialogHost {
    static final String TAG = Logger.tag(AdDetailFragment.class);
    /**
     * 状态改变的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // getPackage() is null unless the sender called setPackage, so implicit broadcasts
            // fall through to the error log instead of updating the page.
            if (context.getPackageName().equals(intent.getPackage())) {
                String action = intent.getAction();
                if (action.equals("velvilia.plat.intent.action.UPDATE.UI")) {
                    try {
                        // Only a broadcast for the ad currently shown is applied. A missing id
                        // extra reads as 0 and is treated as a different ad.
                        if (intent.getLongExtra("id", 0) == ads.id) {
                            // The incoming AdInfo replaces the field but keeps the old scene
                            // value. newInstance sets scene to 3, and later server requests and
                            // the LOAD.DONE broadcast depend on ads.scene.
                            int adsTag = ads.scene;
                            ads = intent.getParcelableExtra("ads");
                            ads.scene = adsTag;
                            intent.getIntExtra("status", -1);
                            // The new object is written back into the arguments because
                            // onCreateView reads ads from there. A recreated view then starts from
                            // the latest data rather than the original one.
                            getArguments().putParcelable("ads", ads);
                            updateView();
                            // updateView refreshes only the selected page. refreshChildPages flags
                            // the other pages so they pick up the change when their views are next
                            // created.
                            refreshChildPages();
                        } else {
                            Logger.v(TAG, "id not equals");
                        }
                    } catch (Exception e) {
                        Logger.i(TAG, e.getMessage(), e);
                    }
                }
            } else {
                Logger.e(TAG, "not equals");
            }
        }
    };
    /**
     * Shared by the bottom action button, the claim buttons on task rows built in
     * TaskFragment.refresh, and the uninstall dialog shown by updateActionButton. The Integer tag
     * selects the behaviour: 10 opens the ad link, 4 claims one task's reward, 3 and 5 launch the
     * installed app, 6 and 7 go through the download flow, 8 resumes the timed trial, 9 opens the
     * system uninstall screen, and any other value does nothing.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View view) {
            // The cast unboxes the view's tag, so a view without an Integer tag would throw here.
            // Each setTag in this file stores an int literal before the listener is attached.
            switch ((Integer)view.getTag()) {
                case 10:
                    // openMode 0 hands the link to the host's in-app openUrl. Any other value
                    // fires an ACTION_VIEW intent for the URI instead.
                    if (ads.openMode == 0) {
                        navigationHost.openUrl(ads.actionUrl, 70);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ads.actionUrl));
                        // resolveActivity returns null when no installed app handles the URI.
                        // Checking first avoids an ActivityNotFoundException and shows a toast
                        // saying no app supports the action.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        } else {
                            VelviliaUtil.showToast(activity,
                                "手机没有应用支持此类型操作!");
                        }
                    }
                    break;
                case 4:
                    // Taps that VelviliaUtil.isFastClick reports as too quick are ignored. The
                    // AdItem comes from the keyed tag set in TaskFragment.refresh, and its id is
                    // sent to the claim endpoint.
                    if (!VelviliaUtil.isFastClick()) {
                        AdItem item = (AdItem)view.getTag(ResourceUtil.getId(activity,
                            "VELVILIA_TAG_DPS_ID"));
                        // The task goes into the shared asyncTask slot, so onDestroyView cancels
                        // the claim and dismisses its dialog through onCancelled if the view goes
                        // away.
                        asyncTask = new AwardTask(item.id);
                        asyncTask.execute();
                    }
                    break;
                case 3:
                case 5:
                    // Used for both tags 3 and 5. When launchApp returns false, the
                    // velvilia_appinstalled_not string is shown as a toast.
                    if (!VelviliaUtil.launchApp(activity, ads.packageName)) {
                        VelviliaUtil.showToast(activity,
                            ResourceUtil.getString(activity, "velvilia_appinstalled_not"));
                    }
                    break;
                case 6:
                    // 安装
                    if (VelviliaUtil.checkDownloadable(activity)) {
                        DownloadInfo info = downloadManager.getDownloadInfoById(ads.id);
                        if (info != null) {
                            switch (info.status) {
                                case DownloadManager.STATUS_RUNNING:
                                    // A total of 0 or less means the size is not known yet, so the
                                    // generic running message is shown. Otherwise the ratio is a
                                    // double division, for example 2,500,000 of 10,000,000 bytes
                                    // gives 0.25, which the percent formatter prints as "25%" in
                                    // an English locale.
                                    if (info.totalBytes <= 0) {
                                        Toast
                                            .makeText(
                                                activity,
                                                ResourceUtil.getString(activity,
                                                    "velvilia_download_running"),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        NumberFormat percentFormat = NumberFormat
                                            .getPercentInstance();
                                        String progress = percentFormat
                                            .format(info.currentBytes
                                                / (double)info.totalBytes);
                                        Toast
                                            .makeText(
                                                activity,
                                                ResourceUtil
                                                    .formatString(activity,
                                                        "velvilia_download_running_percent",
                                                        new Object[] { progress }),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED:
                                    Toast
                                        .makeText(
                                            activity,
                                            ResourceUtil.getString(activity,
                                                "velvilia_download_queued"),
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // Successful, failed and any other status all go to the server
                                // check. The id string passed to execute is not read, because
                                // doInBackground uses ads.id directly.
                                default:
                                    new ActionTask(activity)
                                        .execute(String.valueOf(ads.id));
                            }
                        } else {
                            new ActionTask(activity)
                                .execute(String.valueOf(ads.id));
                        }
                    }
                    break;
                // The reinstall tag runs the same download checks as the install tag, so both lead
                // to ActionTask and then openDownload.
                case 7:
                    // 重新安装
                    if (VelviliaUtil.checkDownloadable(activity)) {
                        DownloadInfo info = downloadManager.getDownloadInfoById(ads.id);
                        if (info != null) {
                            switch (info.status) {
                                case DownloadManager.STATUS_RUNNING:
                                    if (info.totalBytes <= 0) {
                                        Toast
                                            .makeText(
                                                activity,
                                                ResourceUtil.getString(activity,
                                                    "velvilia_download_running"),
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        NumberFormat percentFormat = NumberFormat
                                            .getPercentInstance();
                                        String progress = percentFormat
                                            .format(info.currentBytes
                                                / (double)info.totalBytes);
                                        Toast
                                            .makeText(
                                                activity,
                                                ResourceUtil
                                                    .formatString(activity,
                                                        "velvilia_download_running_percent",
                                                        new Object[] { progress }),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case DownloadManager.STATUS_PENDING:
                                case DownloadManager.STATUS_PAUSED:
                                    Toast
                                        .makeText(
                                            activity,
                                            ResourceUtil.getString(activity,
                                                "velvilia_download_queued"),
                                            Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    new ActionTask(activity)
                                        .execute(String.valueOf(ads.id));
                            }
                        } else {
                            new ActionTask(activity)
                                .execute(String.valueOf(ads.id));
                        }
                    }
                    break;
                case 8:
                    if (VelviliaUtil.checkDownloadable(activity)) {
                        // When the install_jc setting is 1 and the per-package, per-ad check flag
                        // isn't set, a dialog replaces the launch. It says the installed copy is
                        // not this platform's original package and cannot score, and asks the user
                        // to uninstall and reinstall.
                        int checkInstall = PrefUtil.getInt(activity, "install_jc");
                        if (checkInstall == 1 && !PrefUtil.getBoolean(activity, String
                            .format("install_%s_%s_check", ads.packageName, ads.id))) {
                            String msg = "当前安装的\"" + ads.name
                                + "\"非本平台原始安装包,无法得分,请卸载后重新安装！注意不要选择\"软件商店安装\", \"升级安装\",\"安全安装\"等可能替换原始安装包的选项。";
                            VelviliaUtil.showReinstallDialog(activity, "温馨提示", msg, ads);
                        } else if (VelviliaUtil.launchApp(activity, ads.packageName)) {
                            VelviliaUtil.syncDownload(downloadManager, ads);
                            // expTime and the value from getMillisInFuture are both treated as
                            // seconds here. For example, expTime 180 with 120 left gives time 60,
                            // so the stored start mark is the current elapsedRealtime minus 60,000
                            // ms, as if the trial began a minute ago.
                            int expTime = VelviliaUtil.getExpTime(ads);
                            // Without a running LocalService, the remaining time equals expTime,
                            // time becomes 0, and the start mark is simply now.
                            int millisInFuture = expTime;
                            if (LocalService.instance != null) {
                                millisInFuture = LocalService.instance
                                    .getMillisInFuture(ads.id, expTime);
                            }

                            int time = expTime - millisInFuture;
                            // updateView later reads this mark divided by 1000 as the trial's
                            // start in seconds since boot, and compares it with the current time
                            // to decide whether to verify.
                            PrefUtil.putLong(activity, timeKey,
                                SystemClock.elapsedRealtime() - time * 1000);

                            // Starts LocalService with the COUNTTIMER action and everything it
                            // needs to resume counting. A fresh random identityToken is generated
                            // on each tap.
                            Intent i = new Intent(activity, LocalService.class);
                            i.setAction("velvilia.plat.intent.action.COUNTTIMER");
                            i.putExtra("aid", ads.id);
                            i.putExtra("packageName", ads.packageName);
                            i.putExtra("expTime", expTime);
                            i.putExtra("millisInFuture", millisInFuture);
                            i.putExtra("status", ads.status);
                            i.putExtra("elapsedRealtime",
                                SystemClock.elapsedRealtime());
                            i.putExtra("identityToken", UUID.randomUUID()
                                .toString());
                            activity.startService(i);
                        } else {
                            VelviliaUtil.showToast(activity,
                                ResourceUtil.getString(activity,
                                    "velvilia_appinstalled_not"));
                        }
                    }
                    break;
                case 9:
                    try {
                        // A package: URI with ACTION_DELETE opens the system uninstall prompt for
                        // the ad's package. Any exception from starting it is only logged.
                        Uri packageURI = Uri.fromParts("package", ads.packageName, null);
                        Intent intent = new Intent(
                            Intent.ACTION_DELETE, packageURI);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Logger.i(TAG, e.getMessage(), e);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The ad being shown. It is replaced by the receiver, onResume's new-intent path and state
     * restore, and updated in place by the load, award and verify tasks.
     */
    protected AdInfo ads;
    LinearLayout emptyLayout;
    ProgressBar emptyProgress;
    TextView emptyText;
    View headerView;
    View bodyView;
    /**
     * The label, background and tag of this button are rewritten on each updateView. The tag is
     * what actionClickListener switches on.
     */
    ProcessButton actionButton;
    Activity activity;
    /**
     * Bound in onCreateView. getPageFragment and refreshChildPages use its id and child count to
     * find the page fragments.
     */
    protected WrapContentHeightViewPager viewPager;
    /**
     * Provides the fragments for each of the tabs. A {@link FragmentPagerAdapter}
     * keeps every loaded fragment in memory.
     */
    private TabPagerAdapter pagerAdapter;
    private NotificationManager notificationManager;
    private DownloadHelper downloadManager;
    /**
     * Registered on each new cursor in LoadCursorTask.onPostExecute. A change to the download row
     * then starts another cursor load, which redraws the button's progress.
     */
    private DownloadObserver observer = new DownloadObserver();
    /**
     * Kept so the previous cursor can be closed when LoadCursorTask delivers a new one, and in
     * releaseTasks on pause.
     */
    private Cursor cursor;
    private LoadCursorTask loadCursorTask;
    /**
     * Whether LocalService reported the ad's app as foreground the last time updateView ran. The
     * verify step in updateView requires it to be true.
     */
    private boolean isForeground = false;
    /**
     * True while a LoadTask is running. onActivityCreated, onResume and the countdown's onFinish
     * check it so they don't start a second load, and it is reset on completion and on cancel.
     */
    private boolean loading;
    /**
     * Kept so updateActionButton does not open a second uninstall dialog while one is already
     * showing.
     */
    private AlertDialog statusDialog;
    private ImageView iconImage;
    private TextView titleText;
    private View safeIcon1;
    private View safeIcon2;
    private HtmlTextView appView1;
    private HtmlTextView appView2;
    private HtmlTextView totalAwardText;
    private HtmlTextView cplAwardText;
    private LinearLayout taskLayout;
    private HorizontalScrollView tabScrollView;
    private LinearLayout tabContainer;
    private LinearLayout detailLayout;
    private HtmlTextView detailText;
    private ImageButton detailArrow;
    /**
     * Recreated by updateView for each positive countdown and cancelled in onPause and at the
     * start of each updateView, so only one timer writes to the countdown text.
     */
    private CountdownTimer countdownTimer;
    /**
     * Holds the most recent LoadTask, AwardTask or VerifyTask. onDestroyView and onResume's
     * new-intent path cancel whatever is stored here, while ActionTask and RankLoadTask are kept
     * elsewhere or not at all.
     */
    private AsyncTask<String, Void, ApiResult> asyncTask;
    /**
     * The elapsedRealtime at the last onPause. It stays 0 until the first pause, which makes
     * onResume skip the away-time check.
     */
    private long pauseTimeMillis;
    private long remainingSeconds = 0L;
    /**
     * Set in updateView to the package name followed by "package_installed_time". The preference
     * under this key holds an elapsedRealtime start mark in milliseconds, or -1 once it has been
     * consumed.
     */
    private String timeKey = "";
    private SlidingTabLayout tabLayout;

    /**
     * Finds a page without asking the adapter, by rebuilding the tag FragmentPagerAdapter gives
     * its fragments: "android:switcher:", the pager's view id, ":", then the item id, which
     * defaults to the position. For a pager id of 42 and position 1 the tag is
     * "android:switcher:42:1". It returns null before onCreateView binds the pager, or when that
     * page has not been created yet.
     */
    private Fragment getPageFragment(int position) {
        Fragment frag;
        if (viewPager == null) {
            frag = null;
        } else {
            String fragTag = "android:switcher:" + viewPager.getId() + ":"
                + (long)position;
            frag = childFragmentManager.findFragmentByTag(fragTag);
        }
        return frag;
    }

    /**
     * Sets scene to 3 on the caller's object before storing it in the arguments, so the caller's
     * AdInfo is changed too. LoadTask only broadcasts LOAD.DONE for scene 3.
     */
    public static AdDetailFragment newInstance(final AdInfo ads) {
        AdDetailFragment fragment = new AdDetailFragment();
        ads.scene = 3;
        Bundle args = new Bundle();
        args.putParcelable("ads", ads);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws the whole page from ads and decides the action button's state. It is called from
     * onResume, the UI-update receiver, and after successful load, award and verify results. It
     * returns at once when ads isn't loaded, because LoadTask will call it again once data
     * arrives.
     */
    private void updateView() {
        Logger.i(TAG, "init");
        if (!ads.isLoaded()) {
            Logger.i(TAG, "init is not isLoader");
            return;
        }

        /**
         * 处理是否在前台状态
         */
        if (LocalService.instance != null) {
            // Asks LocalService whether the ad's app is currently in the foreground and writes the
            // same answer back into the service before the verify decision below reads
            // isForeground.
            LocalService service = LocalService.instance;
            String packageName = ads.packageName;
            VelviliaUtil.getExpTime(ads);
            isForeground = service.isForeground(packageName);
            LocalService.instance.setForeground(isForeground);
        }
        Logger.i(TAG, "mBoundService isForeground:" + isForeground
            + " LocalService.serviceSignal:" + LocalService.instance);
        // Stops the previous timer first. Otherwise an old timer would keep writing its own
        // countdown into appView2 next to the new one.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        TabPagerAdapter adapter = (TabPagerAdapter)viewPager.getAdapter();
        // The adapter is attached only once per pager. It gets three pages when rankMode is 1
        // (tasks, top ranking, ranking) and two otherwise, and the count cannot change for the
        // life of this adapter.
        if (adapter == null) {
            // Create the adapter that will return a fragment for each tab.
            if (pagerAdapter == null) {
                int tabCount = ads.rankMode == 1 ? 3 : 2;
                pagerAdapter = new TabPagerAdapter(childFragmentManager,
                    tabCount);
            }
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            tabLayout.setCustomTabView(ResourceUtil.getLayoutId(activity,
                "velvilia_cpl_tabs_indicator"), ResourceUtil.getId(activity,
                "velvilia_cpl_tabs_indicator_text"));
            tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(
                activity, ResourceUtil.getColorId(activity,
                    "velvilia_cpl_tab_them_selected_true")));
            tabLayout.setViewPager(viewPager);
            // setCurrentItem(0) on a pager already at item 0 raises no onPageSelected, so the
            // pager is told about the first page directly.
            viewPager.onPageChanged(0);
        }

        // Only the visible page is refreshed now. Pages returned by getItem are TaskFragment or
        // RankFragment, both Refreshable. A page that doesn't exist yet renders itself from its
        // own onResume.
        Refreshable frag = (Refreshable)getPageFragment(viewPager
            .getCurrentItem());
        if (frag != null) {
            frag.refresh();
        }

        // The highlight guide appears until its remove callback stores "1" under
        // dlg_cpl_highlight. It is posted 500 ms later on bodyView, and showTipView checks
        // getView() because the view may be destroyed by then.
        if (TextUtils.isEmpty(PrefUtil.getString(activity, "dlg_cpl_highlight"))) {
            final int delay = 500;
            bodyView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    showTipView();
                }
            }, delay);
        }

        headerView.setVisibility(View.VISIBLE);
        bodyView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);

        // timeKey is assigned before any branch below reads or writes the start-mark preference.
        timeKey = ads.packageName + "package_installed_time";
        titleText.setText(ads.name);
        appView1.setHtml(ads.summary, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView1));

        // Status 99 and a countdown of 0 both show the "this period has ended" text. A countdown
        // of -1 shows "in progress" with no timer. Any other value is seconds remaining when the
        // data was received.
        if (ads.status == 99) {
            appView2.setText("本期活动已结束");
        } else {
            long countdown = ads.countdown;
            if (countdown == -1) {
                appView2.setHtml("<font color=\"#FF6a36\">本期活动进行中</font>",
                    new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView2));
            } else if (countdown == 0) {
                appView2.setText("本期活动已结束");
            } else {
                long updateTime = ads.receivedTime;
                // Corrects the server's countdown for time spent since receipt. For example, a
                // countdown of 3600 received at elapsedRealtime 100,000 ms and shown at 160,000 ms
                // leaves 3600 − 60 = 3540 s, so the timer runs for 3,540,000 ms.
                remainingSeconds = countdown - (SystemClock.elapsedRealtime() - updateTime) / 1000;
                Logger.i(TAG, "校正与服务器倒计时时间:" + remainingSeconds + "秒");
                countdownTimer = new CountdownTimer(remainingSeconds * 1000);
                countdownTimer.start();
                String html = "倒计时 <font color=\"#FF6a36\">" + VelviliaUtil.formatCountdown(remainingSeconds) + "</font>";
                appView2.setHtml(html, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView2));
            }
        }
        String tv2 = "总奖励 <font color=\"#FF6a36\">" + VelviliaUtil.formatAward(ads.totalAward) + "</font>";
        totalAwardText.setHtml(tv2, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
            totalAwardText));
        String tv3 = "已领取奖励 <font color=\"#4E8542\">" + VelviliaUtil.formatAward(ads.receivedAward) + "</font>";
        cplAwardText.setHtml(tv3,
            new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(cplAwardText));

        if (TextUtils.isEmpty(ads.detail)) {
            detailLayout.setVisibility(View.GONE);
        } else {
            detailArrow.setImageResource(ResourceUtil.getDrawableId(activity,
                "velvilia_allday_expand_small_holo_light"));
            // The expand flag starts true, so the first tap lifts the line limit to 200 and the
            // next tap cuts it back to 3. The arrow icon is switched after each toggle, and both
            // the row and the arrow share this listener.
            View.OnClickListener detailClick = new View.OnClickListener() {
                private boolean expand = true;

                @Override
                public final void onClick(final View v) {
                    if (expand) {
                        detailText.setMaxLines(200);
                    } else {
                        detailText.setMaxLines(3);
                    }
                    expand = !expand;
                    detailArrow.setImageResource(expand ? ResourceUtil.getDrawableId(activity, "velvilia_allday_expand_small_holo_light") :
                        ResourceUtil.getDrawableId(activity, "velvilia_allday_collapse_small_holo_light"));
                }
            };
            detailLayout.setOnClickListener(detailClick);
            detailArrow.setOnClickListener(detailClick);
            detailText.setHtml(ads.detail, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(
                detailText));
            detailLayout.setVisibility(View.VISIBLE);
        }

        // Loads the icon from its URL with the same drawable as placeholder and error image.
        // Without a URL that drawable is set directly.
        if (!TextUtils.isEmpty(ads.iconUrl)) {
            ImageLoader2.with(activity)
                .load(ads.iconUrl)
                .fit()
                .placeholder(
                    ResourceUtil.getDrawableId(activity,
                        "velvilia_ic_vm_thumbnail_big_apps"))
                .error(
                    ResourceUtil.getDrawableId(activity,
                        "velvilia_ic_vm_thumbnail_big_apps"))
                .into(iconImage);
        } else {
            iconImage.setImageResource(ResourceUtil.getDrawableId(activity,
                "velvilia_ic_vm_thumbnail_big_apps"));
        }

        // Clears the from_package marker in both the preference and VelviliaConnect. VerifyTask
        // sets it to 3 just before launching an install.
        PrefUtil.putInt(activity, "from_package", -1);
        VelviliaConnect.setFromPackage(activity, -1);

        // Ads with an action URL get the link button, tag 10, and return early, skipping all
        // install and trial logic below.
        boolean checkUrl = !TextUtils.isEmpty(ads.actionUrl);
        if (checkUrl) {
            populateTabs();
            actionButton.setText("立即参与");
            actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
            actionButton.setTag(10);
            actionButton.setOnClickListener(actionClickListener);
            return;
        }
        Logger.i(TAG, "check");
        // spentTime is the stored start mark converted to seconds. currentSeconds is now in
        // seconds plus 10, which makes the elapsed trial look 10 s longer. The "doing" preference
        // for this package and ad is written by VerifyTask when it starts an install for a
        // status-0 ad.
        if (VelviliaUtil.isInstalled(activity, ads.packageName)) {
            long spentTime = PrefUtil.getLong(activity, timeKey) / 1000;
            long currentSeconds = SystemClock.elapsedRealtime() / 1000 + 10L;
            int exptime = VelviliaUtil.getExpTime(ads);
            if ("doing".equals(PrefUtil.getString(activity,
                ads.packageName + ":" + ads.id)) &&
                ads.status == 0) {
                populateTabs();
                Logger.w(TAG, " time:" + spentTime + " ut:"
                    + currentSeconds + " expTime:"
                    + exptime + " isForeground:"
                    + isForeground);
                Logger.w(TAG, " ut>time:" + (currentSeconds > spentTime) + " ut-time:" + (currentSeconds - spentTime));
                // Verification is attempted only when a start mark exists, the trial has run
                // longer than exptime, the app is foreground and the service is alive. For
                // example, a mark of 1,000,000 ms gives 1000 s and now at 1,175,000 ms gives 1185
                // s, so 185 s elapsed is more than an exptime of 180. A stored -1 divides to 0 and
                // fails the first test.
                if (spentTime != 0L && currentSeconds > spentTime && (currentSeconds - spentTime) > exptime &&
                    isForeground && LocalService.instance != null) {
                    // checkLock is shared through LocalService.instance, so only one VerifyTask
                    // runs at a time. It is released in VerifyTask's onPostExecute and onCancelled
                    // and in onDestroyView. When the lock is already taken, the button falls back
                    // to opening the app with tag 5.
                    if (LocalService.instance.checkLock.compareAndSet(false, true)) {
                        asyncTask = new VerifyTask(activity, ads.scene, ads.sourceId, exptime,
                            (int)(currentSeconds - spentTime));
                        asyncTask.execute();
                    } else {
                        Logger.w(TAG, "checkLock ignored");
                        actionButton.setText("打开App");
                        actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                        actionButton.setTag(5);
                        actionButton.setOnClickListener(actionClickListener);
                    }
                } else {
                    // The trial is not finished yet, so the button offers to continue (tag 8). A
                    // remaining time equal to exptime means no progress has been counted, so
                    // ads.tips is shown instead of a remaining-time toast.
                    String actiontext = "继续体验";
                    actionButton.setText(actiontext);
                    actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(8);
                    int millisInFuture;
                    if (LocalService.instance != null) {
                        millisInFuture = LocalService.instance.getMillisInFuture(ads.id, exptime);
                    } else {
                        millisInFuture = exptime;
                    }
                    if (millisInFuture == exptime) {
                        Logger.w(TAG, "WARN WARN WARN !!!");
                        if (!TextUtils.isEmpty(ads.tips)) {
                            VelviliaUtil.showToast(activity, ads.tips);
                        }
                    } else {
                        VelviliaUtil.showToast(activity, VelviliaDialogUtil.formatRemainingTime(activity,
                            millisInFuture));
                    }
                    actionButton.setOnClickListener(actionClickListener);
                    // Reports the continued task with its id, scene and source id before the user
                    // taps the button.
                    VelviliaUtil.markTaskContinued(activity, ads.id, ads.scene, ads.sourceId);
                }
            } else {
                updateActionButton();
            }
            // The start mark is consumed once. Whichever visit follows a launch reads it, then it
            // is reset to -1, which later reads as 0 s and blocks another verify until a new
            // launch stores a fresh mark.
            PrefUtil.putLong(activity, timeKey, -1L);
        } else {
            updateActionButton();
        }
    }

    /**
     * Shows the highlight guide over the first tab and the action button.
     */
    private void showTipView() {
        Logger.i(TAG, "showTipView");
        if (getView() == null) {
            Logger.i(TAG, "root = null onDestroyView");
            return;
        }
        // Child 0 of the tab strip is the first tab view created by setViewPager in updateView.
        View firstTab = tabLayout.tabStrip.getChildAt(0);
        final HighlightGuide guide = new HighlightGuide(activity);
        guide.anchor = activity.findViewById(ResourceUtil.getId(activity, "velvilia_id_container"));
        guide.enableNext();
        HighlightGuide chained = guide.addHighlight(firstTab,
            ResourceUtil.getLayoutId(activity, "velvilia_cpl_highlight_tab"),
            new HighlightGuide.OnPosCallback() {
                @Override
                public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                   HighlightGuide.MarginInfo marginInfo) {
                    // Places the tab's tip at the tab's left edge, just under its bottom.
                    marginInfo.leftMargin = rectF.left;
                    marginInfo.topMargin = rectF.bottom;
                }
            },
            new GuideStyle((byte) 0))
            .addHighlight(actionButton,
                ResourceUtil.getLayoutId(activity, "velvilia_cpl_highlight_download"),
                new HighlightGuide.OnPosCallback() {
                    @Override
                    public void getPos(float rightMargin, float bottomMargin, RectF rectF,
                                       HighlightGuide.MarginInfo marginInfo) {
                        // Offsets the button's tip from the right and bottom by the supplied
                        // margins. Adding the rectangle's height raises it by the button's own
                        // height.
                        marginInfo.rightMargin = rightMargin;
                        marginInfo.bottomMargin = bottomMargin + rectF.height();
                    }
                },
                new GuideStyle((byte) 0));
        HighlightGuide.OnShowCallback showCallback = new HighlightGuide.OnShowCallback() {
            @Override
            public void onShow() {
            }
        };
        // Pairs the show callback with the guide's handler under its own message code, so it can
        // be sent once the view is attached.
        chained.showMessage = chained.handler.obtainMessage(66, showCallback);
        HighlightGuide.OnRemoveCallback removeCallback = new HighlightGuide.OnRemoveCallback() {
            @Override
            public void onRemove() {
                // Writing "1" makes updateView's isEmpty check fail, so the guide is not scheduled
                // again.
                PrefUtil.putString(activity, "dlg_cpl_highlight", "1");
            }
        };
        chained.removeMessage = chained.handler.obtainMessage(65, removeCallback);
        // An existing highlight view from an earlier call is reused with its current step, instead
        // of adding a second overlay.
        if (guide.findHighlightView() != null) {
            guide.highlightView = guide.findHighlightView();
            guide.showing = true;
            guide.next = guide.highlightView.next;
        } else if (!guide.viewRects.isEmpty()) {
            HighlightView highlightView = new HighlightView(guide.context, guide, guide.maskColor,
                guide.viewRects, guide.next);
            highlightView.setId(ResourceUtil.getId(guide.context, "VELVILIA_HIGH_LIGH_VIEW"));
            if (guide.anchor instanceof FrameLayout) {
                // Adding at the end of a FrameLayout puts the overlay above the anchor's other
                // children, filling the whole anchor.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) guide.anchor).addView(highlightView,
                    ((ViewGroup) guide.anchor).getChildCount(), params);
                // The tag records which of the two arrangements was used for this overlay.
                highlightView.setTag("anchorIsFrameLayout");
            } else {
                // A non-FrameLayout anchor is wrapped. It is removed from its parent first,
                // because a view can have only one parent, then placed inside a new FrameLayout
                // that takes its old layout params, with the overlay added on top.
                FrameLayout frameLayout = new FrameLayout(guide.context);
                ViewGroup parent = (ViewGroup) guide.anchor.getParent();
                parent.removeView(guide.anchor);
                parent.addView(frameLayout, guide.anchor.getLayoutParams());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.addView(guide.anchor, params);
                frameLayout.addView(highlightView);
                highlightView.setTag("");
            }
            // With intercept set, a tap anywhere on the overlay removes the guide, which fires the
            // remove callback.
            if (guide.intercept) {
                highlightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guide.remove();
                    }
                });
            }
            highlightView.addTipViews();
            guide.highlightView = highlightView;
            guide.showing = true;
            if (guide.showMessage != null) {
                // Message.obtain copies the stored message before sending, so the guide's
                // showMessage stays unused and can be reused.
                Message.obtain(guide.showMessage).sendToTarget();
            }
        }
    }

    /**
     * Picks the button state when no link applies and the trial is not running. It also redraws
     * the tab cards. Installed apps lead to uninstall or open, missing apps to install or
     * reinstall. A status that none of the cases list leaves the button as it was.
     */
    private void updateActionButton() {
        Logger.i(TAG, "setupTask");
        boolean isInstalled = VelviliaUtil.isInstalled(activity, ads.packageName);
        populateTabs();
        int status = ads.status;
        if (isInstalled) {
            // For a status-0 ad that is already installed, a toast says the installed copy is not
            // this platform's original package and cannot score, and the gray button (tag 9) leads
            // to uninstalling.
            if (status == 0) {
                String text = "当前安装的\"" + ads.name
                    + "\"非本平台原始安装包,无法得分,请卸载后重新安装！注意不要选择\"软件商店安装\", \"升级安装\",\"安全安装\"等可能替换原始安装包的选项。";
                VelviliaUtil.showToast(activity, text);
                String uninstall = "去卸载";
                actionButton.setText(uninstall);
                actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                actionButton.setTag(9);
                actionButton.setOnClickListener(actionClickListener);
            } else if ((ads.versionCheck == 1) ? VelviliaDialogUtil.isPackageChanged(activity, ads) : false) {
                // The uninstall dialog reuses actionClickListener, and is not opened again while
                // the previous one is still showing.
                if (statusDialog == null || !statusDialog.isShowing()) {
                    statusDialog = VelviliaDialogUtil.showUninstallDialog(activity, "温馨提示",
                        "老用户卸载旧版本，重新下载新的安装包安装，可激活参与本期。",
                        actionClickListener);
                }
                String text = "旧版本无法获得奖励";
                actionButton.setText(text);
                actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                actionButton.setTag(9);
                actionButton.setOnClickListener(actionClickListener);
            } else {
                String actiontext = "打开App";
                actionButton.setText(actiontext);
                actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                actionButton.setTag(5);
                actionButton.setOnClickListener(actionClickListener);
            }
        } else {
            // Status 20 gets the main-style reinstall button, status 0 the install button, and
            // statuses 10, 25, 30, 35 and 99 a gray reinstall button. All three go through the
            // tag-7 or tag-6 download flow.
            switch (status) {
                case 20:
                    String actiontext = "重新安装";
                    actionButton.setText(actiontext);
                    actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_main_action"));
                    actionButton.setTag(7);
                    actionButton.setOnClickListener(actionClickListener);
                    break;
                case 0:
                    actionButton.setText("立即安装");
                    actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cpl_install_action"));
                    actionButton.setTag(6);
                    actionButton.setOnClickListener(actionClickListener);
                    break;
                case 10:
                case 25:
                case 30:
                case 35:
                case 99:
                    String actiontext2 = "重新安装";
                    actionButton.setText(actiontext2);
                    actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_gray_action"));
                    actionButton.setTag(7);
                    actionButton.setOnClickListener(actionClickListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the horizontal row of tab cards from ads.tabs and hides the row when the list is
     * null or empty. Clearing first matters because updateView calls this on most paths, and cards
     * would otherwise pile up.
     */
    private void populateTabs() {
        tabContainer.removeAllViews();
        List<TabItem> tabItems = ads.tabs;
        if (tabItems == null || tabItems.size() <= 0) {
            tabScrollView.setVisibility(View.GONE);
            return;
        }
        int visible = VelviliaUtil.getScreenSize(activity).x;
        LinearLayout.LayoutParams layoutParams = null;
        // Up to four cards share the screen width minus 64 dp, less 2 px each. On a 1080 px screen
        // at density 3, 1080 − 192 = 888, so three cards are 296 − 2 = 294 px wide. With more than
        // four cards each is 888 / 3.5 ≈ 253 px, so three and a half fit across.
        if (tabItems.size() <= 4) {
            int width = (visible - VelviliaUtil.dp2px(activity, 64.0F)) / tabItems.size();
            layoutParams = new LinearLayout.LayoutParams(width - 2, LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            int width = (int)((visible - VelviliaUtil.dp2px(activity, 64.0F)) / 3.5f);
            layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        for (int i = 0; i < tabItems.size(); i++) {
            TabItem tabItem = tabItems.get(i);
            View view = activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId(activity, "velvilia_cpl_tab_layout"), null);
            HtmlTextView tabTitle = (HtmlTextView)view.findViewById(ResourceUtil.getId(activity, "velvilia_cpl_tab_title"));
            HtmlTextView tabContext = (HtmlTextView)view.findViewById(ResourceUtil.getId(activity, "velvilia_cpl_tab_context"));
            tabTitle.setHtml(tabItem.title, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(tabTitle));
            tabContext.setHtml(tabItem.content, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(tabContext));
            tabContainer.addView(view, layoutParams);
        }

        tabScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Pager page 0, listing the ad's tasks. It reads the parent's ads on each refresh, wires claim
     * buttons to the parent's actionClickListener, and shows or hides the parent's taskLayout
     * depending on whether any rows were added.
     */
    public static class TaskFragment extends Fragment implements Refreshable {

        private static final String TAG = Logger
            .tag(TaskFragment.class);
        private static final String ARG_POSITION = "position";
        private int position;
        private View rootView;
        private Activity activity;
        /**
         * Set when onCreateView reuses a cached root view. Unlike RankFragment, refresh only
         * clears this flag and renders anyway.
         */
        private boolean skipNextRefresh;
        /**
         * Set by onAdsChanged. The next onCreateView clears both flags.
         */
        private boolean adsChanged;
        private TextView taskCountText;
        private LinearLayout taskContainer;

        public static TaskFragment newInstance(int position) {
            TaskFragment fragment = new TaskFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final void refresh() {
            Logger.i(TAG,
                "onInit state:" + skipNextRefresh);
            if (skipNextRefresh) {
                skipNextRefresh = false;
            }
            AdDetailFragment adf = ((AdDetailFragment)getParentFragment());
            AdInfo ads = adf.ads;
            // Returns when the parent's ads exist but are not loaded. The parent's LoadTask
            // refreshes the pages after loading.
            if (ads != null && !ads.isLoaded()) {
                Logger.i(TAG, "init is not isLoader");
                return;
            }

            View.OnClickListener listener = adf.actionClickListener;
            LinearLayout layout = adf.taskLayout;
            int tracklgray = ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, "velvilia_track_lgray"));
            int trackorange = ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, "velvilia_track_corange"));
            int trackclorange = ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, "velvilia_track_clorange"));
            int tracklcyellow = ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, "velvilia_track_cyellow"));
            int trackcgray = ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, "velvilia_track_cgray"));
            int white = ContextCompat.getColor(activity,
                android.R.color.white);
            // Each rank marker is a 22 dp white circle with a 4 dp ring. The ring colour differs
            // by level (orange, light orange, yellow) or is gray for ended or claimed tasks.
            int orangeDimension = VelviliaUtil.dp2px(activity, 22.0F);
            int orangeStroke = VelviliaUtil.dp2px(activity, 4.0F);

            final GradientDrawable gdlgray = new GradientDrawable();
            gdlgray.setShape(GradientDrawable.RECTANGLE);
            gdlgray.setColor(tracklgray);

            final GradientDrawable gdcoranger = new GradientDrawable();
            gdcoranger.setShape(GradientDrawable.OVAL);
            gdcoranger.setColor(white);
            gdcoranger.setSize(orangeDimension, orangeDimension);
            gdcoranger.setStroke(orangeStroke, trackorange);

            final GradientDrawable gdclgranger = new GradientDrawable();
            gdclgranger.setShape(GradientDrawable.OVAL);
            gdclgranger.setColor(white);
            gdclgranger.setSize(orangeDimension, orangeDimension);
            gdclgranger.setStroke(orangeStroke, trackclorange);

            final GradientDrawable gdcyellow = new GradientDrawable();
            gdcyellow.setShape(GradientDrawable.OVAL);
            gdcyellow.setColor(white);
            gdcyellow.setSize(orangeDimension, orangeDimension);
            gdcyellow.setStroke(orangeStroke, tracklcyellow);

            final GradientDrawable gdcgray = new GradientDrawable();
            gdcgray.setShape(GradientDrawable.OVAL);
            gdcgray.setColor(white);
            gdcgray.setSize(orangeDimension, orangeDimension);
            gdcgray.setStroke(orangeStroke, trackcgray);

            // Rows are rebuilt from scratch on each refresh, so repeated refreshes do not
            // duplicate them.
            taskContainer.removeAllViews();
            List<AdItem> adList = ads.tasks;
            if (adList != null && adList.size() > 0) {
                int status = ads.status;
                // The count is hidden once the ad has ended. Otherwise "已完成任务" (tasks done) shows
                // only for partial progress. For example, 2 of 5 marked gives "已完成任务：2/5", while 0
                // of 5 or 5 of 5 hides it.
                if (status == 99 || ads.countdown == 0) {
                    taskCountText.setVisibility(View.GONE);
                } else {
                    int total = adList.size();
                    int finished = VelviliaDialogUtil.countMarkedItems(adList);
                    if(finished > 0 && finished < total){
                        taskCountText.setText("已完成任务：" + finished+"/"+total);
                        taskCountText.setVisibility(View.VISIBLE);
                    } else {
                        taskCountText.setVisibility(View.GONE);
                    }
                }

                // Row status 0 and 5 show an orange award with no button. Status 1 shows a claim
                // button, status 9 a gray "已领取" (claimed) label. Any other status is logged and
                // skipped without adding a row. level 2 and 3 pick the light-orange and yellow
                // rings, and anything else the orange ring.
                for (int i = 0; i < adList.size(); i++) {
                    AdItem adItem = adList.get(i);
                    int n = adItem.status;
                    int colorStatus = adItem.level;
                    View view = activity.getLayoutInflater().inflate(ResourceUtil
                            .getLayoutId(activity,"velvilia_cpl_cks_dps_layout"), null);
                    TextView appNameRankText = (TextView)view.findViewById(ResourceUtil.getId(activity,"velvilia_rof"));
                    View appNameRankLoo = view.findViewById(ResourceUtil.getId(activity,"velvilia_loo"));
                    View appNameRankLot = view.findViewById(ResourceUtil.getId(activity,"velvilia_lot"));
                    HtmlTextView appNameText = (HtmlTextView)view.findViewById(ResourceUtil.getId(activity,"velvilia_rowTextOne"));
                    HtmlTextView appAwardText = (HtmlTextView)view.findViewById(ResourceUtil.getId(activity,"velvilia_rowTextAward"));
                    Button appStatusButton = (Button)view.findViewById(ResourceUtil.getId(activity,"velvilia_rowTextStatus"));

                    appNameText.setHtml(adItem.title,
                        new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appNameText));
                    if(status == 99 || ads.countdown == 0){
                        appNameText.setTextColor(Color.parseColor("#999999"));
                        appAwardText.setHtml(" <font color=\"#999999\">+"+VelviliaUtil.formatAward(adItem.award)+"</font>", new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appAwardText));
                        VelviliaUtil.setBackground(appNameRankText, gdcgray);
                        appStatusButton.setVisibility(View.GONE);
                    } else {
                        if(n == 0 || n==5){
                            appAwardText.setHtml(" <font color=\"#FF6a36\">+"+VelviliaUtil.formatAward(adItem.award)+"</font>", new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appAwardText));
                            if (colorStatus == 2) {
                                VelviliaUtil.setBackground(appNameRankText, gdclgranger);
                            } else if (colorStatus == 3) {
                                VelviliaUtil.setBackground(appNameRankText, gdcyellow);
                            } else {
                                VelviliaUtil.setBackground(appNameRankText, gdcoranger);
                            }
                            appStatusButton.setVisibility(View.GONE);
                        } else if(n==1){
                            appAwardText.setHtml(" <font color=\"#3c9e38\">+"+VelviliaUtil.formatAward(adItem.award)+"</font>", new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appAwardText));
                            if (colorStatus == 2) {
                                VelviliaUtil.setBackground(appNameRankText, gdclgranger);
                            } else if (colorStatus == 3) {
                                VelviliaUtil.setBackground(appNameRankText, gdcyellow);
                            } else {
                                VelviliaUtil.setBackground(appNameRankText, gdcoranger);
                            }
                            appStatusButton.setText("领取奖励");
                            appStatusButton.setGravity(Gravity.CENTER);
                            appStatusButton.setTextColor(Color.WHITE);
                            appStatusButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cplget_action"));
                            // The plain tag 4 routes the tap to the claim branch, and the keyed
                            // tag carries the AdItem whose id that branch sends.
                            appStatusButton.setTag(4);
                            appStatusButton.setTag(ResourceUtil.getId(activity, "VELVILIA_TAG_DPS_ID"), adItem);
                            appStatusButton.setOnClickListener(listener);
                        } else if(n==9){
                            appNameText.setTextColor(Color.parseColor("#999999"));
                            appAwardText.setHtml(" <font color=\"#3c9e38\">+"+VelviliaUtil.formatAward(adItem.award)+"</font>", new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appAwardText));
                            VelviliaUtil.setBackground(appNameRankText, gdcgray);
                            VelviliaUtil.setBackground(appStatusButton, null);
                            appStatusButton.setText("已领取");
                            appStatusButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        } else {
                            Logger.e(TAG, "dps error status:" + n);
                            continue;
                        }
                    }

                    // The upper connector uses the shared gray drawable, while each row's lower
                    // connector gets a drawable of its own.
                    final GradientDrawable gdisa = new GradientDrawable();
                    gdisa.setShape(GradientDrawable.RECTANGLE);
                    gdisa.setColor(tracklgray);
                    VelviliaUtil.setBackground(appNameRankLoo, gdlgray);
                    VelviliaUtil.setBackground(appNameRankLot, gdisa);
                    // Uses the number of rows already added rather than the index, so the first
                    // row that is actually shown has no line above it even when earlier items were
                    // skipped. The item at the last index hides its line below.
                    if(taskContainer.getChildCount() > 0){
                        appNameRankLoo.setVisibility(View.VISIBLE);
                    } else {
                        appNameRankLoo.setVisibility(View.INVISIBLE);
                    }
                    if (i == adList.size() - 1) {
                        appNameRankLot
                            .setVisibility(View.INVISIBLE);
                    }
                    taskContainer.addView(view);
                }
            }  else{
                taskCountText.setVisibility(View.GONE);
            }
            // The parent's task section is hidden when no row was added, for example when the list
            // is empty or every item had an unknown status.
            if(taskContainer.getChildCount() > 0){
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }

        @Override
        public final void onAdsChanged() {
            adsChanged = true;
            Logger.i(TAG,
                "setAdsChange:" + adsChanged);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The root view outlives onDestroyView in this field. A later onCreateView returns the
            // same view and sets skipNextRefresh instead of inflating again.
            if (rootView == null) {
                rootView = inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "velvilia_detail_cpl_one"),
                    container, false);
            } else {
                skipNextRefresh = true;
            }

            // The position comes from saved state when restoring and from the newInstance
            // arguments otherwise.
            if (savedInstanceState != null) {
                Logger.e(TAG, "recover savedInstanceState ok");
                position = savedInstanceState.getInt(ARG_POSITION);
            } else {
                Bundle frg_args = getArguments();
                position = frg_args.getInt(ARG_POSITION);
            }

            AdDetailFragment parent = (AdDetailFragment)getParentFragment();
            // Gives the pager this page's root view for its position.
            parent.viewPager.setObjectForPosition(rootView, position);

            ViewGroup parentView = (ViewGroup)rootView.getParent();
            Logger.i(TAG,
                "onCreateView parent:" + parentView);
            // A reused root view may still be attached to its old container. Returning it while it
            // has a parent would make the fragment manager's addView throw, so it is detached
            // first.
            if (parentView != null) {
                parentView.removeView(rootView);
            }

            taskCountText = (TextView)rootView.findViewById(ResourceUtil.getId(activity, "velvilia_task_layout_num"));
            taskContainer = (LinearLayout)rootView.findViewById(ResourceUtil.getId(activity, "velvilia_cks_container"));

            if (adsChanged) {
                Logger.i(TAG,
                    "onCreateView adsChange:" + adsChanged);
                skipNextRefresh = false;
                adsChanged = false;
            }
            Logger.i(TAG,
                "onCreateView state:" + skipNextRefresh);
            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.i(TAG, "onCreate");

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = getActivity();
            Logger.i(TAG,
                "onAttach context");
        }

        /**
         * The page redraws on each resume, so tasks reflect the parent's latest ads whenever it
         * becomes active.
         */
        @Override
        public void onResume() {
            super.onResume();
            Logger.i(TAG, "onResume");
            refresh();
        }

        @Override
        public void onDestroy() {
            Logger.i(TAG, "onDestroy");
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            Logger.i(TAG, "onDestroyView");
            super.onDestroyView();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            Logger.i(TAG,
                "onSaveInstanceState");
            // Saves the position so onCreateView can restore it without the arguments.
            outState.putInt(ARG_POSITION, position);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * A ranking page. At position 1 when rankMode is 1 it asks for the top ranking along with
     * server-provided column titles; otherwise it asks for the normal ranking. Data is fetched
     * lazily, only when this page and its parent are both user-visible and resumed, and then drawn
     * in two batches.
     */
    public static class RankFragment extends Fragment implements Refreshable {
        private static final String TAG = Logger
            .tag(RankFragment.class);
        private static final String ARG_COUNT = "count";
        private static final String ARG_POSITION = "position";
        private AdInfo ads;
        TextView emptyText;
        private int count;
        private int position;
        private View rootView;
        private HtmlTextView myRankText;
        private TextView titleNum;
        private TextView titleAward;
        private LinearLayout rankContainer;
        Activity activity;
        LinearLayout rankBody;
        /**
         * Set when a cached root view is reused. refresh then skips exactly one render and clears
         * the flag.
         */
        private boolean skipNextRefresh;
        /**
         * True while a RankLoadTask is outstanding, so onResume and setUserVisibleHint don't start
         * a second one. Reset on completion, cancel and onDestroyView.
         */
        private boolean loadingRanks;
        /**
         * Starts empty. It is replaced only by a non-empty array from the server, and being empty
         * is what triggers a load.
         */
        private JSONArray ranks = new JSONArray();
        private AsyncTask<String, Void, ApiResult> loadTask;
        private boolean adsChanged;
        private String myRank;
        private String rankTitle;
        private String rankAward;

        public static RankFragment newInstance(int count, int position) {
            RankFragment fragment = new RankFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_COUNT, count);
            args.putInt(ARG_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Appends rows from the current child count up to count, numbering them from 1. Calling it
         * with 10 and then 100 adds rows 1–10 and then 11–100 with no duplicates. Positions beyond
         * the ranks array still get a numbered row filled with dashes. For example, 25 entries
         * give 25 real rows and 75 dash rows.
         */
        private void addRankRows(int count) {
            int topRankLayout = ResourceUtil.getLayoutId(
                activity, "velvilia_cpl_rank_top_layout");
            int rankLayout = ResourceUtil.getLayoutId(
                activity, "velvilia_cpl_rank_layout");
            int rankId = ResourceUtil.getId(
                activity, "velvilia_cpl_two_rank_icon");
            int rowRank = ResourceUtil.getId(activity,
                "velvilia_cpl_two_rank");
            int rowAccount = ResourceUtil.getId(
                activity, "velvilia_cpl_two_account");
            int rowNum = ResourceUtil.getId(activity,
                "velvilia_cpl_two_num");
            int rowAwarded = ResourceUtil.getId(
                activity, "velvilia_cpl_two_awarded");

            int start = rankContainer.getChildCount() + 1;
            LayoutInflater li = activity.getLayoutInflater();
            for (int i = start - 1; i < count; i++) {
                JSONObject can = ranks.optJSONObject(i);
                int size = i + 1;
                // The top layout with a medal icon is used only for ranks 1 to 3 that have data.
                // Missing entries use the plain layout even in the first three places.
                View view = (can != null && size <= 3) ? li.inflate(
                    topRankLayout, null) : li.inflate(rankLayout, null);
                View rank_icon = view
                    .findViewById(rankId);
                TextView rank_rank = (TextView)view
                    .findViewById(rowRank);
                TextView rank_account = (TextView)view
                    .findViewById(rowAccount);
                TextView rank_num = (TextView)view
                    .findViewById(rowNum);
                TextView rank_awarded = (TextView)view
                    .findViewById(rowAwarded);

                rank_rank.setText(String.valueOf(size));
                if (can != null) {
                    rank_account.setText(can.optString("account", "—"));
                    rank_num.setText(can.optString("num", "—"));
                    rank_awarded.setText(can.optString("awarded", "—"));
                    if (size == 1) {
                        rank_icon.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_rank_1"));
                        rank_rank.getPaint().setFakeBoldText(true);
                    } else if (size == 2) {
                        rank_icon.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_rank_2"));
                        rank_rank.getPaint().setFakeBoldText(true);
                    } else if (size == 3) {
                        rank_icon.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_rank_3"));
                        rank_rank.getPaint().setFakeBoldText(true);
                    }
                } else {
                    rank_account.setText("—");
                    rank_num.setText("—");
                    rank_awarded.setText("—");
                }
                rankContainer.addView(view);
            }
        }


        /**
         * Draws the ranking unless a cached view was just reused, in which case its rows are
         * already in place and one render is skipped.
         */
        @Override
        public final void refresh() {
            Logger.i(TAG,
                "onInit state:" + skipNextRefresh);
            if (skipNextRefresh) {
                skipNextRefresh = false;
            } else {
                renderRanks(false);
            }
        }

        /**
         * @param force
         *            only logged
         */
        public final void renderRanks(boolean force) {
            Logger.i(TAG, "onInit state:" + skipNextRefresh
                + " force:" + force);

            rankContainer.removeAllViews();
            // Headings from the server are used when present; otherwise the string resources fill
            // them. The values are kept in fields so later renders reuse them.
            if (ads.rankMode == 1 && position == 1){
                if(TextUtils.isEmpty(rankTitle)) {
                    rankTitle = activity.getResources().getString(ResourceUtil.getStringId(activity, "velvilia_cpl_two_num"));
                }
                if(TextUtils.isEmpty(rankAward)) {
                    rankAward = activity.getResources().getString(ResourceUtil.getStringId(activity, "velvilia_cpl_two_awarded"));
                }
                titleNum.setText(rankTitle);
                titleAward.setText(rankAward);
            }
            // Ended ads and empty data show one placeholder row and return before any rows from
            // the ranks array are added.
            if (ads.status == 99 || ads.countdown == 0 || ranks.length() == 0) {
                View view = activity.getLayoutInflater().inflate(
                    ResourceUtil.getLayoutId(activity, "velvilia_cpl_rank_layout"), null);
                TextView rankRank = (TextView)view.findViewById(ResourceUtil.getId(
                    activity, "velvilia_cpl_two_rank"));
                TextView rankAccount = (TextView)view.findViewById(ResourceUtil.getId(
                    activity, "velvilia_cpl_two_account"));
                TextView rankNum = (TextView)view.findViewById(ResourceUtil.getId(
                    activity, "velvilia_cpl_two_num"));
                TextView rankAwarded = (TextView)view.findViewById(ResourceUtil.getId(
                    activity, "velvilia_cpl_two_awarded"));
                rankRank.setText("—");
                rankAccount.setText("—");
                rankNum.setText("—");
                rankAwarded.setText("—");
                rankContainer.addView(view);
                myRankText.setHtml("我的排名：未上榜", new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(myRankText));
                return;
            }
            myRankText.setHtml("我的排名：" + myRank, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(myRankText));

            addRankRows(10);
            // 分批次
            int delay = 10;
            rankContainer.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    addRankRows(100);
                }
            }, delay);
        }

        @Override
        public final void onAdsChanged() {
            adsChanged = true;
            Logger.i(TAG,
                "setAdsChange:" + adsChanged);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            if (rootView == null) {
                rootView = inflater.inflate(
                    ResourceUtil.getLayoutId(activity, "velvilia_detail_cpl_two"),
                    container, false);
            } else {
                skipNextRefresh = true;
            }

            // Count and position come from saved state when restoring, and from the newInstance
            // arguments otherwise.
            if (savedInstanceState != null) {
                Logger.e(TAG, "recover savedInstanceState ok");
                count = savedInstanceState.getInt(ARG_COUNT);
                position = savedInstanceState.getInt(ARG_POSITION);
            } else {
                Bundle frg_args = getArguments();
                count = frg_args.getInt(ARG_COUNT);
                position = frg_args.getInt(ARG_POSITION);
            }

            AdDetailFragment parent = (AdDetailFragment)getParentFragment();

            // Keeps the parent's AdInfo reference as it is at view creation. In-place updates
            // through ads.update are seen, but a replacement object on the parent is only picked
            // up at the next onCreateView.
            ads = parent.ads;

            parent.viewPager.setObjectForPosition(rootView, position);

            ViewGroup parentView = (ViewGroup)rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }

            rankBody = (LinearLayout)rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_body"));
            emptyText = (TextView)rootView.findViewById(ResourceUtil
                .getId(activity, "velvilia_emptyText"));
            myRankText = (HtmlTextView)rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_myrank"));
            titleNum = (TextView)rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_cpl_two_num"));
            titleAward = (TextView)rootView.findViewById(ResourceUtil.getId(
                activity, "velvilia_cpl_two_awarded"));
            rankContainer = (LinearLayout)rootView
                .findViewById(ResourceUtil.getId(activity,
                    "velvilia_rank_container"));

            if (adsChanged) {
                Logger.i(TAG,
                    "onCreateView adsChange:" + adsChanged);
                skipNextRefresh = false;
                adsChanged = false;
            }
            Logger.i(TAG,
                "onCreateView state:" + skipNextRefresh);
            return rootView;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Logger.i(TAG, "onCreate");

        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            activity = getActivity();
            Logger.i(TAG,
                "onAttach context");
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Logger.i(TAG, "onActivityCreated");
        }


        @Override
        public void onDestroy() {
            Logger.i(TAG, "onDestroy");
            super.onDestroy();
        }

        @Override
        public void onDestroyView() {
            Logger.i(TAG, "onDestroyView");
            // Cancels an unfinished load and clears loadingRanks, so the next visible resume can
            // start a fresh request.
            if (loadTask != null) {
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loadingRanks = false;
                    Logger.i(
                        TAG,
                        "mAsyncTask cancel:"
                            + loadTask.cancel(true));
                } else {
                    Logger.i(TAG,
                        "AsyncTask.Status.FINISHED");
                }
                loadTask = null;
            }
            super.onDestroyView();
        }

        /**
         * Acts only when this page and its parent are both user-visible. Ended ads or ranks
         * already loaded are drawn right away; otherwise a single RankLoadTask is started, which
         * draws when it finishes.
         */
        @Override
        public void onResume() {
            super.onResume();
            Logger.i(TAG, "onResume");
            Fragment fragment = getParentFragment();
            boolean parentHint = false;
            if (fragment != null) {
                parentHint = fragment.getUserVisibleHint();
                Logger.i(TAG,"onResume parentUserVisibleHint:" + parentHint);
            }
            if (this.getUserVisibleHint() && parentHint) {
                if (ads.status == 99 || ads.countdown == 0 || ranks.length() != 0) {
                    refresh();
                } else {
                    Logger.i(TAG, "onResume is not isLoader");
                    if (!loadingRanks) {
                        Logger.i(TAG,
                            "onResume LoadTask");
                        loadingRanks = true;
                        loadTask = new RankLoadTask();
                        loadTask.execute(String.valueOf(ads.id));
                    }
                }
            }
        }

        /**
         * The pager adapter calls this as the selected page changes. Becoming visible while
         * resumed starts a load if there is nothing to show yet, and losing visibility cancels an
         * unfinished load and clears loadingRanks.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            Fragment fragment = getParentFragment();
            boolean parentHint = false;
            if (fragment != null) {
                parentHint = fragment.getUserVisibleHint();
                Logger.i(TAG,"parentUserVisibleHint:" + parentHint);
            }
            Logger.i(TAG,"setUserVisibleHint " + isVisibleToUser
                + " isResumed " + isResumed());
            if (this.getUserVisibleHint() && parentHint) {
                if (isResumed()) {
                    Logger.i(TAG,
                        "onPageSelected");

                    if (ads.status != 99 && ads.countdown != 0 && ranks.length() == 0) {
                        if (!loadingRanks) {
                            loadingRanks = true;
                            loadTask = new RankLoadTask();
                            loadTask.execute(String.valueOf(ads.id));
                        }
                    }
                }
            } else if (loadTask != null) { // 没有看到的时候
                if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loadingRanks = false;
                    Logger.i(
                        TAG,
                        "mAsyncTask cancel:"
                            + loadTask.cancel(true));
                } else {
                    Logger.i(TAG,
                        "AsyncTask.Status.FINISHED");
                }
                loadTask = null;
            }
        }

        /**
         * Fetches rank data off the main thread. onPreExecute shows the loading text, and
         * onPostExecute parses the reply, stores the rank, headings and ranks, and calls
         * renderRanks.
         */
        private final class RankLoadTask extends
            AsyncTask<String, Void, ApiResult> {
            @Override
            protected final ApiResult doInBackground(final String... arg0) {
                ApiResult br;
                // The top-ranking endpoint is used only for position 1 when rankMode is 1. Every
                // other ranking page uses the normal ranks endpoint.
                if(ads.rankMode == 1 && position == 1){
                    VelviliaUtil.getVelviliaConnect(activity);
                    String response = VelviliaConnect.requestTopRanks(ads.id);
                    br = new ApiResult(response);
                } else {
                    VelviliaUtil.getVelviliaConnect(activity);
                    String response = VelviliaConnect.requestRanks(ads.id);
                    br = new ApiResult(response);
                }
                if (isCancelled()) {
                    Logger.i(TAG, "isCancelled");
                    return null;
                }
                return br;
            }
            @Override
            protected final void onPostExecute(final ApiResult br) {

                // A null result only clears loadingRanks; the views are left as they are.
                if (br == null) {
                    loadingRanks = false;
                    Logger.i(TAG, "br is null");
                } else {
                    boolean handled = false;
                    if (br.success) {
                        try {
                            // The reply is a JSON object. dlg 1 shows msg in a tip dialog and dlg
                            // 2 as a toast, and open 1 means the rank data can be used. For
                            // example, {"dlg":2,"msg":"…","open":1,"my_rank":"12","ranks":[…]}
                            // shows a toast and then draws the list.
                            JSONObject data = (JSONObject) new JSONTokener(br.data).nextValue();
                            String msg = data.optString("msg");
                            int dialog = data.optInt("dlg");
                            int play = data.optInt("open");
                            if (dialog == 1) {
                                VelviliaUtil.showTipDialog(activity, "温馨提示", msg);
                            } else if (dialog == 2) {
                                VelviliaUtil.showToast(activity, msg);
                            }
                            if (play == 1) {
                                myRank = data.optString("my_rank");
                                if(ads.rankMode == 1 && position == 1){
                                    rankTitle = data.optString("title");
                                    rankAward = data.optString("award");
                                }
                                JSONArray ranks = data.optJSONArray("ranks");
                                // A reply without a ranks array fails here with a null reference,
                                // which ends in the catch and the no-results text.
                                if (ranks.length() > 0) {
                                    RankFragment.this.ranks = ranks;
                                    Logger.i(
                                        TAG,
                                        "ranks length:"
                                            + RankFragment.this.ranks
                                            .length());
                                }

                                emptyText.setVisibility(View.GONE);
                                emptyText.setText("");
                                rankBody.setVisibility(View.VISIBLE);

                                renderRanks(true);
                            }
                            // A reply whose open is not 1 still counts as handled, so the loading
                            // text and hidden body set in onPreExecute stay as they are.
                            handled = true;
                        } catch (Exception e) {
                            Logger.i(TAG, e.getMessage(), e);
                        }
                    }
                    if (!handled) {
                        String emptyStr = ResourceUtil
                            .getString(activity,"velvilia_no_search_results");
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(emptyStr);
                        rankBody.setVisibility(View.GONE);
                    }
                    loadingRanks = false;
                }
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(ResourceUtil.getString(activity, "velvilia_loading"));
                rankBody.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            Logger.i(TAG,
                "onSaveInstanceState");
            outState.putInt(ARG_COUNT, count);
            outState.putInt(ARG_POSITION, position);
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * refresh draws the page from the parent's current ads, and onAdsChanged notes that newer data
     * arrived while the page was not the selected one.
     */
    public interface Refreshable {
        void refresh();

        void onAdsChanged();
    }

    /**
     * Supplies the pager's fragments. With three tabs, position 0 is the task list, 1 the top
     * ranking and 2 the ranking; with two tabs, 0 is the task list and 1 the ranking.
     * FragmentPagerAdapter calls getItem only when no fragment with the switcher tag exists yet.
     */
    final class TabPagerAdapter extends FragmentPagerAdapter {
        private int tabCount = 2;

        public TabPagerAdapter(final FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public final Fragment getItem(final int position) {
            if(tabCount == 3) {
                switch (position) {
                    case 0:
                        return TaskFragment.newInstance(
                            position);

                    case 1:
                        return RankFragment.newInstance(tabCount,
                            position);
                    case 2:
                        return RankFragment.newInstance(tabCount,
                            position);


                    default:
                        return null;
                }
            } else {
                switch (position) {
                    case 0:
                        return TaskFragment.newInstance(
                            position);

                    case 1:
                        return RankFragment.newInstance(tabCount,
                            position);
                    default:
                        return null;
                }
            }
        }

        @Override
        public final int getCount() {
            return tabCount;
        }

        /**
         * Titles follow the same order as getItem. A position outside the tab count returns null.
         */
        @Override
        public final CharSequence getPageTitle(final int position) {
            if(tabCount == 3) {
                switch (position) {
                    case 0:
                        return activity.getResources()
                            .getString(
                                ResourceUtil.getStringId(activity,
                                    "velvilia_cpl_tab_one"));
                    case 1:
                        return activity.getResources()
                            .getString(
                                ResourceUtil.getStringId(activity,
                                    "velvilia_cpl_tab_top"));
                    case 2:
                        return activity.getResources()
                            .getString(
                                ResourceUtil.getStringId(activity,
                                    "velvilia_cpl_tab_two"));
                    default:
                        break;
                }
            } else {
                switch (position) {
                    case 0:
                        return activity.getResources()
                            .getString(
                                ResourceUtil.getStringId(activity,
                                    "velvilia_cpl_tab_one"));
                    case 1:
                        return activity.getResources()
                            .getString(
                                ResourceUtil.getStringId(activity,
                                    "velvilia_cpl_tab_two"));
                    default:
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Reads the download row for ads.id off the main thread, caching the first row as a
     * DownloadInfo. On the main thread it adopts the cursor and sets the action button's progress,
     * text and background from the download status.
     */
    private final class LoadCursorTask extends AsyncTask<String, Void, Cursor> {
        private DownloadInfo downloadInfo;

        @Override
        protected Cursor doInBackground(String... arg0) {
            return queryCursor();
        }

        @Override
        protected void onCancelled(Cursor cursor) {
            // A cancelled load delivers its cursor here instead of onPostExecute, so it is closed
            // rather than leaked.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        private Cursor queryCursor() {
            Cursor cursor = VelviliaUtil.queryDownload(activity, ads.id);
            if (cursor != null) {
                try {
                    cursor.getCount();
                    if (cursor.moveToFirst()) {
                        DownloadInfo info = new DownloadInfo(cursor);
                        downloadInfo = info;
                    }
                } catch (RuntimeException e) {
                    cursor.close();
                    Logger.i(TAG, e.getMessage(), e);
                }
            }
            if (isCancelled()) {
                Logger.i(TAG, "LoadCursorTask isCancelled");
            }
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            if (cursor != null) {
                // The new cursor replaces the field, and the old one is closed unless it is the
                // same object.
                Cursor old = AdDetailFragment.this.cursor;
                AdDetailFragment.this.cursor = cursor;
                if (old != null) {
                    if (old != cursor && !old.isClosed()) {
                        old.close();
                    }
                }
                // Re-registering the observer on each new cursor closes the loop: the next change
                // to the row calls DownloadObserver.onChange, which starts another LoadCursorTask.
                AdDetailFragment.this.cursor
                    .registerContentObserver(observer);
                if (cursor.getCount() <= 0 || downloadInfo == null) {
                    Logger.d(TAG, "LoadCursorTask mAdapter is null");
                    actionButton.setProgress(0);
                    actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cpl_install_action"));
                    actionButton.setText("立即安装");
                } else {
                    if (downloadInfo != null) {
                        switch (downloadInfo.status) {
                            case DownloadManager.STATUS_RUNNING:
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                                // For an active download with a known size, the button shows a
                                // percentage and progress value. For example, 3,000,000 of
                                // 12,000,000 bytes gives 25 and "25%", and
                                // VelviliaUtil.parseProgress receives both, with its result
                                // becoming the bar value. An unknown size shows "0%".
                                if (downloadInfo.totalBytes > 0) {
                                    // When all bytes are in but the row is still active, the
                                    // button already shows the install state.
                                    if (downloadInfo.totalBytes == downloadInfo.currentBytes) {
                                        actionButton.setProgress(0);
                                        actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cpl_install_action"));
                                        actionButton.setText("立即安装");
                                    } else {
                                        int progress = (int)(downloadInfo.currentBytes * 100 / downloadInfo.totalBytes);
                                        NumberFormat percentFormat = NumberFormat.getPercentInstance();
                                        String percentageProgress = percentFormat.format(downloadInfo.currentBytes / (double)downloadInfo.totalBytes);
                                        progress = VelviliaUtil.parseProgress(percentageProgress, progress);
                                        actionButton.setLoadingText(percentageProgress);
                                        actionButton.setProgress(progress);
                                    }
                                } else {
                                    actionButton.setLoadingText("0%");
                                    actionButton.setProgress(0);
                                }
                                break;
                            default:
                                actionButton.setProgress(0);
                                actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cpl_install_action"));
                                actionButton.setText("立即安装");
                                break;
                        }
                    }
                }
            } else {
                Logger.d(TAG, "LoadCursorTask Cursor is null");
                actionButton.setProgress(0);
                actionButton.setBackgroundResource(ResourceUtil.getDrawableId(activity, "velvilia_cpl_install_action"));
                actionButton.setText("立即安装");
            }
            // Clearing the field lets the next content change or onRetry start a new load.
            loadCursorTask = null;
            Logger.i(TAG, "onLoadCursorComplete");
        }
    }

    @Override
    public final Activity getActivity2() {
        return super.getActivity();
    }

    /**
     * Acts on the local download state once the server allowed the install.
     */
    private void openDownload() {
        DownloadInfo info = downloadManager.getDownloadInfoById(ads.id);
        if (info != null) {
            switch (info.status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                    Toast
                        .makeText(
                            activity,
                            ResourceUtil.getString(activity, "velvilia_download_queued"),
                            Toast.LENGTH_LONG).show();
                    break;
                case DownloadManager.STATUS_RUNNING:
                    if (info.totalBytes <= 0) {
                        Toast
                            .makeText(
                                activity,
                                ResourceUtil.getString(activity, "velvilia_download_running"),
                                Toast.LENGTH_LONG).show();
                    } else {
                        NumberFormat percentFormat = NumberFormat.getPercentInstance();
                        String percent = percentFormat.format(info.currentBytes / (double)info.totalBytes);
                        String format = ResourceUtil.formatString(
                            activity,
                            "velvilia_download_running_percent", new Object[] { percent });
                        Toast.makeText(activity, format,
                            Toast.LENGTH_LONG).show();
                    }
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    try {
                        // The file is opened only to confirm it exists. A missing file raises
                        // FileNotFoundException and goes to the retry path below.
                        downloadManager.openDownloadedFile(info.id).close();

                        PackageInfo pkgInfo = VelviliaUtil.getArchivePackageInfo(activity, info.fileName);
                        if(pkgInfo != null){
                            // Installs only if the archive's package matches the one recorded for
                            // the download. A status-0 ad goes through VerifyTask's install check,
                            // type 1, which installs on approval. Other statuses store the file's
                            // MD5 and install straight away.
                            if (info.packageName.equals(pkgInfo.packageName)) {
                                if (ads.status == 0) {
                                    VelviliaUtil.bindDownload(downloadManager, ads, info);
                                    asyncTask = new VerifyTask(activity, 1,
                                        info.fileName,
                                        ads.scene, info.sourceId);
                                    asyncTask.execute();
                                } else {
                                    // The key joins package name, ad id and "md5", for example
                                    // "com.example.game:42:md5". VerifyTask writes the same key on
                                    // its install path.
                                    String md5Key = String.format("%s:%s:md5", ads.packageName, ads.id);
                                    PrefUtil.putString(activity,
                                        md5Key, FileHashUtil.md5(new File(info.fileName)));
                                    VelviliaUtil.installApk(activity, info.fileName);
                                }
                            } else {
                                VelviliaUtil.showToast(activity,
                                    ResourceUtil.getString(activity, "velvilia_download_pkg_net"));
                                // A package mismatch deletes the row, so the next tap starts a new
                                // download, and reports the mismatch with the archive's package
                                // name and the row's details.
                                int count = downloadManager.markRowDeleted(new long[] { info.id });
                                Logger.d(TAG, "packageName equals markRowDeleted count:" + count);
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("filepackagename", pkgInfo.packageName);
                                    info.fillJson(json);
                                    VelviliaUtil
                                        .reportEvent(activity, "packagename", "notequals", json);
                                } catch (Exception e) {
                                    Logger.i(TAG, e.getMessage(), e);
                                }
                            }
                        } else{
                            VelviliaUtil.showToast(activity,
                                ResourceUtil.getString(activity, "velvilia_download_pkg"));
                            // An archive the system cannot parse also loses its row and is
                            // reported.
                            int count = downloadManager.markRowDeleted(new long[] { info.id });
                            Logger.d(TAG, "Uninatll markRowDeleted count:" + count);
                            VelviliaUtil.reportDownloadEvent(activity, "packagename", "requiressdk", info);
                        }

                        // Each outcome of the finished-file branch ends with an explicit
                        // DOWNLOAD_HIDE broadcast to DownloadReceiver for this row's content URI.
                        Intent hideIntent =
                            new Intent("android.intent.action.DOWNLOAD_HIDE",
                                ContentUris.withAppendedId(DownloadContract.CONTENT_URI,
                                    info.id), activity,
                                DownloadReceiver.class);

                        activity.sendBroadcast(hideIntent);
                    } catch (FileNotFoundException ex) {
                        //安装包丢失
                        Logger.v(TAG, "Failed to open download " + info.id, ex);
                        Intent hideIntent =
                            new Intent("android.intent.action.DOWNLOAD_HIDE",
                                ContentUris.withAppendedId(DownloadContract.CONTENT_URI,
                                    info.id), activity,
                                DownloadReceiver.class);

                        activity.sendBroadcast(hideIntent);
                        Logger.e(TAG, "STATUS_SUCCESSFUL:" + VelviliaUtil.getDownloadPath(activity, info));
                        String path = VelviliaUtil.getDownloadPath(activity, info);
                        VelviliaDialogUtil.showRetryDownloadDialog(downloadManager, AdDetailFragment.this, info, path, ads);
                    } catch (IOException ex) {
                        Logger.i(TAG,
                            ex.getMessage(),
                            ex);
                    }
                    break;
                case DownloadManager.STATUS_FAILED: {
                    Uri uri = ContentUris.withAppendedId(
                        DownloadContract.CONTENT_URI,
                        info.id);
                    Intent hideIntent =
                        new Intent("android.intent.action.DOWNLOAD_HIDE",
                            uri, activity,
                            DownloadReceiver.class);
                    activity.sendBroadcast(hideIntent);
                    Logger.e(TAG, "STATUS_FAILED:" + VelviliaUtil.getDownloadPath(activity, info));
                    String path = VelviliaUtil.getDownloadPath(activity, info);
                    VelviliaDialogUtil.showRetryDownloadDialog(downloadManager, AdDetailFragment.this, info, path, ads);
                    break;
                }
                default:
                    break;
            }
        } else if (VelviliaUtil.confirmDownload(activity, ads.summary)) {
            VelviliaUtil.startDownload(activity, ads);
            // After starting the download, onRetry switches the button to its progress style and
            // starts a cursor load for a status-0 ad that isn't installed yet.
            onRetry();
        }
    }

    /**
     * Asks the server whether the ad's download may proceed, with a progress dialog while the
     * request runs. A reply with open 1 hands over to openDownload.
     */
    private final class ActionTask extends AsyncTask<String, Void, ApiResult> {

        private Context context;
        private AlertDialog dialog;

        public ActionTask(final Context context) {
            this.context = context;
        }

        @Override
        protected final ApiResult doInBackground(final String... arg0) {
            VelviliaUtil.getVelviliaConnect(activity);
            String response = VelviliaConnect.requestStatus(ads.id, ads.scene,
                ads.sourceId);
            ApiResult br = new ApiResult(response);
            return br;
        }

        @Override
        protected final void onPostExecute(final ApiResult br) {
            // The reply is parsed only when ApiResult.check passes with the "Status" label. Parse
            // errors are logged, and the dialog is dismissed in every case.
            if (br != null && br.check(activity, "Status")) {
                try {
                    JSONObject data = (JSONObject) new JSONTokener(
                        br.data).nextValue();
                    String msg = data.optString("msg");
                    int dialog = data.optInt("dlg");
                    int play = data.optInt("open");
                    if (dialog == 1) {
                        VelviliaUtil.showTipDialog(AdDetailFragment.this.activity, "温馨提示", msg);
                    } else if (dialog == 2) {
                        VelviliaUtil.showToast(AdDetailFragment.this.activity, msg);
                    }
                    if (play == 1) {
                        openDownload();
                    } else {
                        Logger.w(TAG, "not open");
                    }
                } catch (Exception e) {
                    Logger.i(TAG, e.getMessage(), e);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            dialog = VelviliaUtil.showProgressDialog(activity);
        }

    }

    /**
     * Claims the reward for one task row by its id. A positive award first broadcasts
     * UPDATE.POINT, then refreshes ads from the nested "ad" object and redraws. CPLGET.SUCCESS is
     * broadcast with the awarded amount even when it is zero.
     */
    private final class AwardTask extends AsyncTask<String, Void, ApiResult> {
        private AlertDialog dialog;
        private long actionId;
        public AwardTask(long actionId) {
            this.actionId = actionId;
        }
        @Override
        protected final ApiResult doInBackground(final String... arg0) {
            VelviliaUtil.getVelviliaConnect(activity);
            String response = VelviliaConnect.requestCplGet(ads.id, actionId);
            ApiResult br = new ApiResult(response);
            return br;
        }

        @Override
        protected final void onPostExecute(final ApiResult br) {
            if (br != null && br.check(activity, "CPLGet")) {
                try {
                    JSONObject data = (JSONObject) new JSONTokener(
                        br.data).nextValue();
                    int awarded = data.optInt("awarded");
                    String msg = data.optString("msg");
                    int dialog = data.optInt("dlg");
                    if (dialog == 1) {
                        VelviliaUtil.showTipDialog(AdDetailFragment.this.activity, "温馨提示", msg);
                    } else if (dialog == 2) {
                        VelviliaUtil.showToast(AdDetailFragment.this.activity, msg);
                    }

                    if (awarded > 0) {
                        Intent intent = new Intent(
                            "velvilia.plat.intent.action.ADS.UPDATE.POINT");
                        intent.setPackage(activity
                            .getPackageName());
                        intent.putExtra("ads", ads);
                        activity.sendBroadcast(intent);

                        // A reply with a positive award but no nested ad object throws here, so
                        // the redraw and the CPLGET.SUCCESS broadcast are both skipped and only
                        // the log records it.
                        JSONObject adJson1 = data.getJSONObject("ad")
                            .getJSONObject("ad");
                        ads.update(adJson1);
                        updateView();
                    }

                    Intent intent = new Intent(
                        "velvilia.plat.intent.action.ADS.CPLGET.SUCCESS");
                    intent.setPackage(activity
                        .getPackageName());
                    intent.putExtra("ads", ads);
                    intent.putExtra("awarded", awarded);

                    activity.sendBroadcast(intent);

                } catch (Exception e) {
                    Logger.i(TAG, e.getMessage(), e);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            dialog = VelviliaUtil.showProgressDialog(activity);
        }

        /**
         * A claim cancelled by onDestroyView or the new-intent path still dismisses its progress
         * dialog.
         */
        @Override
        protected final void onCancelled() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Called from onPause. It cancels an unfinished cursor load and closes the held cursor. It
     * shares the fragment's monitor with onRetry and DownloadObserver.onChange, which also read
     * and replace loadCursorTask.
     */
    private synchronized void releaseTasks() {
        if (loadCursorTask != null) {
            if (loadCursorTask.getStatus() != AsyncTask.Status.FINISHED) {
                Logger.i(
                    TAG,
                    "onPause mLoadCursorTask cancel:"
                        + loadCursorTask.cancel(true));
            } else {
                Logger.i(TAG,
                    "onPause mLoadCursorTask.Status.FINISHED");
            }
            loadCursorTask = null;
        }
        if (cursor != null && !cursor.isClosed()) {
            Logger.i(TAG,
                "onPause mCursor isClosed");
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public final synchronized void onRetry() {
        if (ads.status == 0 && !VelviliaUtil.isInstalled(activity, ads.packageName)) {
            DownloadInfo info = this.downloadManager.getDownloadInfoById(ads.id);
            if (info != null) {
                switch (info.status) {
                    case DownloadManager.STATUS_RUNNING:
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                        actionButton.setBackgroundResource(ResourceUtil.getDrawableId(
                            activity, "velvilia_main_processbutton_action"));
                        // A load already in progress is left alone. When it finishes, it registers
                        // the observer that drives later updates.
                        if (loadCursorTask == null) {
                            loadCursorTask = new LoadCursorTask();
                            loadCursorTask.execute();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends either the trial verification (type 9, from updateView) with the required and elapsed
     * seconds, or the install check (type 1, from openDownload) with the downloaded file.
     * onPostExecute branches on the type, and each completion path releases LocalService's
     * checkLock.
     */
    private final class VerifyTask extends AsyncTask<String, Void, ApiResult> {
        private Context context;
        private AlertDialog dialog;
        private int type;
        private String filePath;
        private int scene;
        private long sourceId;
        private int expTime;
        private int elapsedSeconds;

        public VerifyTask(Context context, int scene, long sourceId,
                          int expTime, int elapsedSeconds) {
            // The verification constructor fixes the type at 9 and leaves filePath null, since
            // that path needs no file.
            this(context, 9, null, scene, sourceId);
            this.expTime = expTime;
            this.elapsedSeconds = elapsedSeconds;
        }

        public VerifyTask(Context context, int type, String filePath, int scene,
                          long sourceId) {
            this.context = context;
            this.type = type;
            this.filePath = filePath;
            this.scene = scene;
            this.sourceId = sourceId;
        }

        @Override
        protected final ApiResult doInBackground(final String... arg0) {
            String response;
            if (type == 9) {// 领取
                VelviliaUtil.getVelviliaConnect(activity);
                response = VelviliaConnect.requestVerify(ads.id, type, scene,
                    sourceId, expTime, elapsedSeconds);
            } else {//安装检测
                VelviliaUtil.getVelviliaConnect(activity);
                response = VelviliaConnect.requestInstallCheck(ads.id, type, scene,
                    sourceId);
            }
            ApiResult br = new ApiResult(response);
            return br;
        }

        /**
         * A cancelled verification still releases checkLock. Otherwise updateView's compareAndSet
         * would fail for every later verify attempt.
         */
        @Override
        protected final void onCancelled() {
            if (LocalService.instance != null) {
                LocalService.instance.checkLock.set(false);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected final void onPostExecute(final ApiResult br) {
            if (br != null && br.check(activity, "install")) {
                try {
                    JSONObject data = (JSONObject) new JSONTokener(
                        br.data).nextValue();

                    int awarded = data.optInt("awarded");
                    String msg = data.optString("msg");
                    int dialog = data.optInt("dlg");
                    int play = data.optInt("open");
                    if (dialog == 1) {
                        VelviliaUtil.showTipDialog(AdDetailFragment.this.activity, "温馨提示", msg);
                    } else if (dialog == 2) {
                        VelviliaUtil.showToast(AdDetailFragment.this.activity, msg);
                    }
                    // On approval the APK is installed, from_package becomes 3, and the file's MD5
                    // is stored. For a status-0 ad, the "doing" marker is written and LocalService
                    // gets a PENDING.COUNTTIMER start with the full expTime as remaining time.
                    // Storing the current elapsedRealtime under timeKey gives updateView the start
                    // mark it later compares against.
                    if (type == 1) {
                        if (play == 1) {
                            VelviliaUtil.installApk(activity, filePath);
                            PrefUtil.putInt(activity, "from_package", 3);
                            VelviliaConnect.setFromPackage(activity, 3);

                            PrefUtil.putString(activity, "install_package_name", ads.packageName);
                            PrefUtil.putString(activity, String.format("%s:%s:md5", ads.packageName, ads.id), FileHashUtil.md5(new File(filePath)));
                            if (ads.status == 0) {
                                PrefUtil.putString(activity, ads.packageName + ":" + ads.id, "doing");
                                Intent i = new Intent(activity,
                                    LocalService.class);
                                i
                                    .setAction("velvilia.plat.intent.action.PENDING.COUNTTIMER");
                                int expTime = VelviliaUtil.getExpTime(ads);
                                i.putExtra("aid", ads.id);
                                i.putExtra("packageName", ads.packageName);
                                i.putExtra("expTime", expTime);
                                i.putExtra("millisInFuture", expTime);
                                i.putExtra("status", ads.status);
                                i.putExtra("elapsedRealtime",
                                    SystemClock.elapsedRealtime());
                                activity.startService(i);
                            }
                            PrefUtil.putLong(activity, "click_time",
                                System.currentTimeMillis());
                            PrefUtil
                                .putLong(activity, timeKey, SystemClock.elapsedRealtime());
                        } else {
                            Logger.w(TAG, "not open");
                        }
                    } else if (type == 9) {
                        if (LocalService.instance != null) {
                            LocalService.instance.failCount = 0;
                        }
                        if (awarded > 0) {
                            Intent intent = new Intent(
                                "velvilia.plat.intent.action.ADS.UPDATE.POINT");
                            intent.setPackage(activity
                                .getPackageName());
                            intent.putExtra("ads", ads);
                            activity.sendBroadcast(intent);
                        }
                        if (data.has("ad")) {
                            JSONObject adJson1 = data.getJSONObject("ad")
                                .getJSONObject("ad");
                            ads.update(adJson1);
                            updateView();
                        }
                        PrefUtil.remove(activity, ads.packageName + ":" + ads.id);
                        PrefUtil
                            .putLong(context, timeKey, -1L);
                        Intent intent = new Intent(
                            "velvilia.plat.intent.action.ADS.VERIFY.SUCCESS");
                        intent.setPackage(activity
                            .getPackageName());
                        intent.putExtra("ads", ads);
                        intent.putExtra("awarded", awarded);
                        activity.sendBroadcast(intent);
                        PrefUtil.putString(context, "jsonString",
                            "");
                    }

                } catch (
                    Exception e) {
                    Logger.i(TAG, e.getMessage(), e);
                }
            }
            // Released after any result, successful or not, so the next qualifying updateView can
            // verify again.
            if (LocalService.instance != null) {
                LocalService.instance.checkLock.set(false);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            dialog = VelviliaUtil.showProgressDialog(activity);
        }
    }

    /**
     * Ticks once a second to redraw the countdown text. When it finishes, the ad is marked stale
     * and reloaded from the server.
     */
    final class CountdownTimer extends CountDownTimer {
        public CountdownTimer(long time) {
            super(time, 1000);
            Logger.i(TAG, "MyCount");
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
            // Converts the milliseconds left into whole seconds. For example, 3,539,400 ms shows
            // as 3539 s.
            long time = millisUntilFinished / 1000;
            remainingSeconds = time;
            String tv = "倒计时 <font color=\"#FF6a36\">"
                + VelviliaUtil.formatCountdown(remainingSeconds)
                + "</font>";
            appView2.setHtml(tv, new org.sufficientlysecure.htmltextview.HtmlHttpImageGetter(appView2));
        }

        @Override
        public final void onFinish() {
            Logger.i(TAG, "onFinish");
            // Clearing loaded marks the ad stale. When isLoaded then reports false and no load is
            // running, a LoadTask fetches fresh detail.
            ads.loaded = 0;
            if (!ads.isLoaded()) {
                Logger.i(TAG,
                    "onFinish is not isLoader");
                if (!loading) {
                    Logger.i(TAG,
                        "onFinish LoadTask");
                    loading = true;
                    asyncTask = new LoadTask();
                    asyncTask.execute(String.valueOf(ads.id));
                }
            }
        }
    }

    /**
     * Fetches the ad detail. onPreExecute shows the loading state. With open 1 the reply updates
     * ads, reveals the content, flags the other pages, redraws, and then starts download tracking
     * through onRetry. With open not 1 the host is told the ad is unavailable. A failed or
     * unparsable reply shows the no-results text and hides the content.
     */
    private final class LoadTask extends AsyncTask<String, Void, ApiResult> {

        @Override
        protected final ApiResult doInBackground(final String... arg0) {
            VelviliaUtil.getVelviliaConnect(activity);
            String response = VelviliaConnect.requestDetail(ads.id, ads.scene, ads.sourceId);
            ApiResult br = new ApiResult(response);
            if (isCancelled()) {
                Logger.i(TAG, "isCancelled");
                return null;
            }
            return br;
        }

        @Override
        protected final void onPostExecute(final ApiResult br) {

            if (br == null) {
                loading = false;
                Logger.i(TAG, "br is null");
            } else {
                boolean handled = false;
                if (br.success) {
                    try {
                        JSONObject data = (JSONObject) new JSONTokener(br.data).nextValue();
                        String msg = data.optString("msg");
                        int dialog = data.optInt("dlg");
                        int play = data.optInt("open");
                        if (dialog == 1) {
                            VelviliaUtil.showTipDialog(AdDetailFragment.this.activity, "温馨提示", msg);
                        } else if (dialog == 2) {
                            VelviliaUtil.showToast(AdDetailFragment.this.activity, msg);
                        }
                        if (play == 1) {
                            JSONObject adJson1 = data.getJSONObject("ad").getJSONObject("ad");
                            ads.update(adJson1);

                            emptyLayout.setVisibility(View.GONE);
                            emptyProgress.setVisibility(View.GONE);
                            emptyText.setText("");
                            headerView.setVisibility(View.VISIBLE);
                            bodyView.setVisibility(View.VISIBLE);
                            actionButton.setVisibility(View.VISIBLE);
                            // Other pages are flagged before updateView refreshes the selected
                            // one, so each page picks up the new data.
                            refreshChildPages();
                            updateView();

                            // LOAD.DONE goes out only for ads opened through newInstance, which
                            // sets scene 3.
                            if (ads.scene == 3) {
                                Intent intent = new Intent("velvilia.plat.intent.action.ADS.LOAD.DONE");
                                intent.setPackage(activity.getPackageName());
                                intent.putExtra("ads", ads);
                                activity.sendBroadcast(intent);
                            }
                            onRetry();
                        } else {
                            if (navigationHost != null) {
                                navigationHost.onAdUnavailable();
                            }
                        }
                        handled = true;
                    } catch (Exception e) {
                        Logger.i(TAG, e.getMessage(), e);
                    }
                }
                if (!handled) {
                    String emptyStr = ResourceUtil.getString(
                        activity,
                        "velvilia_no_search_results");
                    emptyProgress.setVisibility(View.GONE);
                    emptyText.setText(emptyStr);
                    headerView.setVisibility(View.GONE);
                    bodyView.setVisibility(View.GONE);
                    actionButton.setVisibility(View.GONE);
                }

                loading = false;
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

            emptyLayout.setVisibility(View.VISIBLE);
            emptyProgress.setVisibility(View.VISIBLE);
            emptyText.setText(ResourceUtil.getString(activity, "velvilia_loading"));
            headerView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the pager's child count as the number of page positions and notifies each position
     * except the selected one. Positions without a fragment yet are skipped.
     */
    public final void refreshChildPages() {
        int count = viewPager.getChildCount();
        int selected = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            if (i != selected) {
                Fragment frag = getPageFragment(i);
                if (frag != null) {
                    ((AdDetailFragment.Refreshable)frag).onAdsChanged();
                }
            }
        }
    }

    /**
     * Public so a caller can set it. Otherwise onActivityCreated takes the activity or this
     * fragment when either implements AdCallback.
     */
    public AdCallback navigationHost;
    /**
     * Set in onCreate and used by the tab adapter and getPageFragment.
     */
    public FragmentManager childFragmentManager;
    /**
     * Its Handler is created on the thread that builds the fragment, so onChange runs on that
     * thread.
     */
    private final class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(new Handler());
        }

        @Override
        public final void onChange(final boolean selfChange) {
            synchronized (AdDetailFragment.this) {
                // Only one cursor load runs at a time. Changes that arrive meanwhile are dropped,
                // and the next change after the load finishes starts another.
                if (loadCursorTask == null) {
                    Logger.d(TAG,
                        "onContentChanged mLoadCursorTask is null");
                    loadCursorTask = new LoadCursorTask();
                    loadCursorTask.execute();
                } else {
                    Logger.d(TAG,
                        "onContentChanged mLoadCursorTask is not null");
                }
            }
        }
    }

    /**
     * Resolves the navigation host and marks stale data for reload. It restores ads from saved
     * state, then starts a LoadTask when the ad isn't loaded.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActivityUtil.prepare(activity);
        if (navigationHost == null) {
            if (activity instanceof AdCallback) {
                navigationHost = (AdCallback)activity;
            } else if (this instanceof AdCallback) {
                navigationHost = (AdCallback)this;
            }
        }

        int status = ads.status;
        long countdown = ads.countdown;
        if (ads.isLoaded() && status != 99 && countdown != 0) {
            long updateTime = ads.receivedTime;
            // Data older than its own countdown is forced to reload. For example, received at
            // 100,000 ms and checked at 4,000,000 ms gives 3900 s, which is more than a countdown
            // of 3600.
            long currentSeconds = (SystemClock.elapsedRealtime() - updateTime) / 1000;
            Logger.i(TAG, "数据从服务器下发已经过了" + currentSeconds
                + "秒 服务器倒计时时间是:" + countdown + "秒");
            if (currentSeconds > countdown) {
                Logger.i(TAG, "数据从服务器下发已超过 倒计时时间 需要强制刷新数据");
                ads.loaded = 0;
            }
        }

        if (savedInstanceState != null) {
            Logger.e(TAG, "recover savedInstanceState ok");
            // Saved ads replace the ones onCreateView read from the arguments and are always
            // reloaded. Without saved ads the host is asked to go back.
            ads = (AdInfo)savedInstanceState.getParcelable("ads");
            if (ads == null) {
                Logger.w(TAG,
                    "recover savedInstanceState ok ads is null");
                if (navigationHost != null) {
                    navigationHost.goBack();
                }
                return;
            }
            Logger.w(TAG,
                "recover savedInstanceState ok ads is not null");
            ads.loaded = 0;
        }

        if (!loading && !ads.isLoaded()) {
            loading = true;
            LoadTask task = new LoadTask();
            asyncTask = task;
            task.execute(String.valueOf(ads.id));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured before onCreate, whose receiver registration and view lookups use it.
        activity = getActivity();
        Logger
            .i(TAG, "onAttach context");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the pager adapter and getPageFragment, which must use the child manager that
        // hosts the page fragments.
        childFragmentManager = getChildFragmentManager();

        IntentFilter filter = new IntentFilter();
        filter.addAction("velvilia.plat.intent.action.UPDATE.UI");
        // The broadcast permission from VelviliaConstants restricts delivery to senders holding
        // it. A null scheduler means onReceive runs on the main thread.
        activity.registerReceiver(receiver, filter, VelviliaConstants.receiverPermission(activity), null);
        Logger.i(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(ResourceUtil
            .getLayoutId(activity, "velvilia_detail_cpl"), container, false);

        // ads comes from the arguments written by newInstance and kept current by the receiver and
        // onResume's new-intent path.
        Bundle args = getArguments();
        ads = (AdInfo)args.getParcelable("ads");

        headerView = rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_relativeLayoutHeader"));
        bodyView = rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_body"));
        actionButton = (ProcessButton)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_linearLayoutBottom"));

        emptyLayout = (LinearLayout)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_empty"));
        emptyProgress = (ProgressBar)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_emptyProgress"));
        emptyText = (TextView)rootView.findViewById(ResourceUtil
            .getId(activity, "velvilia_emptyText"));

        iconImage = (ImageView)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_ivIcon"));
        titleText = (TextView)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_tvTitle"));
        safeIcon1 = rootView.findViewById(ResourceUtil
            .getId(activity, "velvilia_icon_safe1"));
        safeIcon2 = rootView.findViewById(ResourceUtil
            .getId(activity, "velvilia_icon_safe2"));
        appView1 = (HtmlTextView)rootView.findViewById(ResourceUtil
            .getId(activity, "velvilia_app_view1"));
        appView2 = (HtmlTextView)rootView.findViewById(ResourceUtil
            .getId(activity, "velvilia_app_view2"));
        totalAwardText = (HtmlTextView)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_total_award"));
        cplAwardText = (HtmlTextView)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_cpl_award"));
        tabScrollView = (HorizontalScrollView)rootView
            .findViewById(ResourceUtil.getId(activity, "velvilia_tab_layout"));
        tabContainer = (LinearLayout)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_tab_container"));
        taskLayout = (LinearLayout)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_task_layout"));
        detailLayout = (LinearLayout)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_relativeLayoutDetail"));
        detailText = (HtmlTextView)rootView
            .findViewById(ResourceUtil.getId(activity,
                "velvilia_detailText"));
        detailArrow = (ImageButton)rootView.findViewById(ResourceUtil.getId(
            activity, "velvilia_detailText_arrow"));

        rootView.findViewById(
            ResourceUtil.getId(activity, "velvilia_btnBack")).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (navigationHost != null) {
                    navigationHost.goBack();
                }
            }
        });

        tabLayout = (SlidingTabLayout)rootView.findViewById(ResourceUtil.getId(activity, "velvilia_cpl_indicator"));
        viewPager = (WrapContentHeightViewPager)rootView.findViewById(ResourceUtil.getId(activity, "velvilia_cpl_pager"));
        // A limit of 3 keeps all two or three pages alive while swiping, so their fragments stay
        // findable by getPageFragment and notifiable by refreshChildPages.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                Logger.i(TAG, "mPager onPageSelected:" + position);
                viewPager.onPageChanged(position);
                // Selecting the top-ranking tab sends a tabhost_cplrank2 stats event.
                if (ads.rankMode == 1 && position == 1) {
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    map2.put("key", "tabhost_cplrank2");
                    VelviliaUtil.reportStat(activity, map2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        /**
         * 下载初始化
         */
        downloadManager = new DownloadHelper(activity, activity.getPackageName());
        notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        // The from_package marker is cleared when the fragment goes away, and the receiver
        // registered in onCreate is unregistered.
        PrefUtil.putInt(activity, "from_package", -1);
        VelviliaConnect.setFromPackage(activity, -1);

        activity.unregisterReceiver(receiver);
        super.onDestroy();
        VelviliaUtil.cleanUp();
    }

    @Override
    public void onDestroyView() {
        Logger.i(TAG, "onDestroyView");
        if (asyncTask != null) {
            if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                loading = false;
                Logger.i(
                    TAG,
                    "mAsyncTask cancel:"
                        + asyncTask.cancel(true));
            } else {
                Logger.i(TAG,
                    "AsyncTask.Status.FINISHED");
            }
            if (asyncTask instanceof VerifyTask) {
                if (LocalService.instance != null) {
                    LocalService.instance.checkLock.set(false);
                }
                Logger.i(TAG,
                    "mAsyncTask cancel checkLock");
            }
            asyncTask = null;
        }
        if (LocalService.instance != null) {
            LocalService.instance.checkLock.set(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records when the page was left for the away-time check in onResume. It releases the
        // cursor task and stops the timer; onResume's updateView builds a new timer.
        pauseTimeMillis = SystemClock.elapsedRealtime();
        releaseTasks();

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG, "onResume");
        Intent intent = activity.getIntent();
        // The activity marks a newly delivered intent with isNewIntent. The running task is
        // cancelled, the intent's ads replace the current ones and are written to the arguments,
        // and the flag is cleared so the switch happens only once.
        boolean isNewIntent = intent.getBooleanExtra("isNewIntent", false);
        if (isNewIntent) {
            Logger.i(TAG, "onResume newIntent");
            if (asyncTask != null) {
                if (asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loading = false;
                    Logger.i(
                        TAG,
                        "onResume mAsyncTask cancel:"
                            + asyncTask.cancel(true));
                } else {
                    Logger.i(TAG,
                        "onResume AsyncTask.Status.FINISHED");
                }
                asyncTask = null;
            }
            ads = (AdInfo)intent.getParcelableExtra("ads");
            getArguments().putParcelable("ads", ads);
            intent.putExtra("isNewIntent", false);
        }

        if (ads == null) {
            Logger.w(TAG, "WARN WARN WARN !!!");
            return;
        }
        // More than 10 s away forces a reload. Between 4 and 10 s, once the guide has been seen, a
        // toast says playing a bit longer earns the reward. For example, 6 s away shows the toast
        // and 12 s away clears loaded.
        if (pauseTimeMillis > 0) {
            long time = SystemClock.elapsedRealtime() - pauseTimeMillis;
            if (time > 10000L) {
                Logger.w(TAG, "time:" + time + "> millisInFuture:10000");
                ads.loaded = 0;
            } else if (time > 4000L) {
                if (!TextUtils.isEmpty(PrefUtil.getString(activity, "dlg_cpl_highlight"))) {
                    String text = "玩一会儿就能拿到奖励哟";
                    VelviliaUtil.showToast(activity, text);
                }
            }
        }
        // Stale data is reloaded, and LoadTask's success path calls updateView and onRetry itself.
        // Loaded data instead cancels the notification whose id is the
        // VELVILIA_TAG_POINT_NOTIFY_ID resource id, then redraws and resumes download tracking
        // directly.
        if (!ads.isLoaded()) {
            Logger.i(TAG, "onResume is not isLoader");
            if (!loading) {
                Logger.i(TAG, "onResume LoadTask");
                loading = true;
                asyncTask = new LoadTask();
                asyncTask.execute(String.valueOf(ads.id));
            }
        } else {
            notificationManager.cancel(ResourceUtil.getId(activity, "VELVILIA_TAG_POINT_NOTIFY_ID"));
            updateView();
            onRetry();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.i(TAG,
            "onSaveInstanceState");
        // onActivityCreated reads this value back when restoring, and goes back when it is
        // missing.
        if (ads != null) {
            outState.putParcelable("ads", ads);
        }
        super.onSaveInstanceState(outState);
    }
}
