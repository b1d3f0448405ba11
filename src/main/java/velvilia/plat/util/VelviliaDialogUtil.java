/*
 * Builds the library's custom dialogs and ad notifications, plus a few small helpers about ads.
 * The three dialog methods share one pattern. Each creates an AlertDialog, shows it, replaces its
 * window content with the shared two-button layout, fills in the title and message, and wires a
 * left button and a right action button that both dismiss the dialog before doing their own work.
 * The two notification methods post the same ad notification, one through the support builder and
 * one through a notification channel. Both may start an icon load and record it in the static
 * notificationRef, so the next call cancels an earlier load that is still pending. The other
 * helpers count items by status, format a number of seconds, and compare an installed package's
 * APK hash with the ad's expected MD5.
 */
package velvilia.plat.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Target;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import velvilia.plat.AdInfo;
import velvilia.plat.AdItem;
import velvilia.plat.NotificationIconTarget;
import velvilia.plat.downloads.DownloadHelper;
import velvilia.plat.downloads.DownloadInfo;
import velvilia.plat.lib.ofd.system.SystemProps;

public class VelviliaDialogUtil extends VelviliaUtil {
    static final String TAG = Logger.makeTag(velvilia.plat.util.VelviliaDialogUtil.class);

    /**
     * Weak reference to the icon target of the most recent ad notification, shared by both
     * notification methods so each can cancel the previous icon load before starting a new one; it
     * stays null until the first notification that has an icon URL, and get() can return null once
     * the target has been collected.
     */
    public static WeakReference<Target> notificationRef = null;

    /**
     * Shows the shared two-button dialog with a caller-supplied title and message. The cancel
     * button only closes it. The action button closes it and then calls the caller's listener.
     */
    public static void showActionDialog(Activity paramActivity, String paramString1, String paramString2, final View.OnClickListener paramOnClickListener) {
        final AlertDialog localAlertDialog = new AlertDialog.Builder(paramActivity).create();
        // Taps outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        localAlertDialog.setCanceledOnTouchOutside(false);
        try {
            // show() runs first because AlertDialog installs its own content while it is being
            // shown; setting the custom layout afterwards keeps that step from overwriting it. A
            // failure here is only logged, and the method carries on.
            localAlertDialog.show();
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
        }
        Window localWindow = localAlertDialog.getWindow();
        // The layout names looked up here and below are resolved at runtime through ResourceUtil
        // rather than through generated R constants.
        localWindow.setContentView(ResourceUtil.getLayoutId(paramActivity, "velvilia_activity_dlg"));

        TextView localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_activity_title"));
        localTextView.setText(paramString1);

        localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_activity_message"));
        localTextView.setText(paramString2);

        Button localButton = (Button) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_gotit"));
        localButton.setText(ResourceUtil.getStringId(paramActivity, "velvilia_cancel"));
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                // The isShowing check and the caught IllegalArgumentException cover a dialog whose
                // window is already gone, where dismiss() would otherwise throw from inside the
                // click handler.
                if ((localAlertDialog != null) && (localAlertDialog.isShowing())) {
                    try {
                        localAlertDialog.dismiss();
                    } catch (IllegalArgumentException localIllegalArgumentException) {
                        Logger.error(VelviliaDialogUtil.TAG, localIllegalArgumentException.getMessage(), localIllegalArgumentException);
                    }
                }
            }
        });


        localButton = (Button) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_action"));
        // The action button is tagged with 9, the same status value countMarkedItems looks for;
        // the caller's listener receives this button, so it can read the tag.
        localButton.setTag(Integer.valueOf(9));
        localButton.setText(ResourceUtil.getStringId(paramActivity, "velvilia_deep_req"));
        final Button actionButton = localButton;
        // Closes the dialog, then passes the click on to the caller's listener with the action button.
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramView) {
                if ((localAlertDialog != null) && (localAlertDialog.isShowing())) {
                    try {
                        localAlertDialog.dismiss();
                    } catch (IllegalArgumentException localIllegalArgumentException) {
                        Logger.error(VelviliaDialogUtil.TAG, localIllegalArgumentException.getMessage(), localIllegalArgumentException);
                    }
                }
                if (paramOnClickListener != null) {
                    paramOnClickListener.onClick(actionButton);
                }
            }
        });
    }

    /**
     * Shows the download-failed dialog. The host supplies the activity and is told when the user
     * retries; the message comes from the caller, and the left button deletes the download while
     * the right one restarts it.
     */
    public static void showRetryDownloadDialog(final DownloadHelper paramDownloadHelper, final velvilia.plat.util.VelviliaDialogUtil.DialogHost paramDialogHost, final DownloadInfo paramDownloadInfo, String paramString, final AdInfo paramAdInfo) {
        final Activity localActivity = paramDialogHost.getActivity2();

        final AlertDialog localAlertDialog = new AlertDialog.Builder(localActivity).create();
        localAlertDialog.setCanceledOnTouchOutside(false);
        try {
            localAlertDialog.show();
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
        }
        Window localWindow = localAlertDialog.getWindow();
        localWindow.setContentView(ResourceUtil.getLayoutId(localActivity, "velvilia_activity_dlg"));

        TextView localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(localActivity, "velvilia_activity_title"));
        localTextView.setText(ResourceUtil.getStringId(localActivity, "velvilia_dialog_title_not_available"));

        localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(localActivity, "velvilia_activity_message"));
        localTextView.setText(paramString);


        Button localButton = (Button) localWindow.findViewById(ResourceUtil.getId(localActivity, "velvilia_gotit"));
        localButton.setText(ResourceUtil.getStringId(localActivity, "velvilia_delete_download"));
        localButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View paramView) {
                // This handler calls dismiss() directly, with no isShowing check and no try/catch,
                // unlike the other dialogs in this class.
                localAlertDialog.dismiss();
                // Removes only this download's id; the returned count is only logged, so a removal
                // that affects zero rows goes unnoticed by the user.
                int str = paramDownloadHelper.remove(new long[]{paramDownloadInfo.id});
                Logger.debug(TAG, "count:" + str);
            }
        });

        localButton = (Button) localWindow.findViewById(ResourceUtil.getId(localActivity, "velvilia_action"));
        localButton.setText(ResourceUtil.getStringId(localActivity, "velvilia_retry_download"));
        localButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View paramView) {
                localAlertDialog.dismiss();
                // The activity is read from the host again at click time instead of reusing
                // localActivity, and the download starts before the host's onRetry callback runs.
                VelviliaUtil.startDownload(paramDialogHost.getActivity2(), paramAdInfo);
                paramDialogHost.onRetry();
            }
        });
    }

    /**
     * Same dialog layout as showActionDialog, but the message is read as HTML, both buttons report
     * an analytics event before closing, and the dialog is returned so the caller can dismiss it
     * later.
     */
    public static AlertDialog showUninstallDialog(final Activity paramActivity, String paramString1,
                                                  String paramString2, final View.OnClickListener paramOnClickListener) {
        final AlertDialog localAlertDialog = new AlertDialog.Builder(paramActivity).create();
        localAlertDialog.setCanceledOnTouchOutside(false);
        try {
            localAlertDialog.show();
        } catch (Exception ex) {
            Logger.error(TAG, ex.getMessage(), ex);
        }

        Window localWindow = localAlertDialog.getWindow();
        localWindow.setContentView(ResourceUtil.getLayoutId(paramActivity, "velvilia_activity_dlg"));

        TextView localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_activity_title"));
        localTextView.setText(paramString1);

        localTextView = (TextView) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_activity_message"));
        // Html.fromHtml lets the message carry simple markup such as bold text or line breaks, so
        // plain text with angle brackets will be read as tags.
        localTextView.setText(Html.fromHtml(paramString2));

        Button localButton = (Button) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_gotit"));
        localButton.setText(ResourceUtil.getStringId(paramActivity, "velvilia_uninstall_cancel"));
        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                // Each tap sends a one-entry map whose "key" names the button pressed; the event
                // goes out even if the dialog has already been dismissed.
                HashMap<String, String> str = new HashMap<>();
                str.put("key", "uninstall_dlg_close");
                VelviliaUtil.reportEvent(paramActivity, str);
                if ((localAlertDialog != null) && (localAlertDialog.isShowing())) {
                    try {
                        localAlertDialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                        Logger.error(VelviliaDialogUtil.TAG, ex.getMessage(), ex);
                    }
                }
            }
        });

        final Button actionButton = (Button) localWindow.findViewById(ResourceUtil.getId(paramActivity, "velvilia_action"));
        actionButton.setTag(Integer.valueOf(9));
        actionButton.setTextColor(-1);
        // The action button gets a gray background drawable in this dialog, which sets it apart
        // from the layout's default action button.
        actionButton.setBackgroundResource(ResourceUtil.getDrawableId(paramActivity, "velvilia_gray_action"));

        actionButton.setText(ResourceUtil.getStringId(paramActivity, "velvilia_uninstall_action"));
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View paramAnonymousView) {
                HashMap<String, String> str = new HashMap<>();
                str.put("key", "uninstall_dlg_action");
                VelviliaUtil.reportEvent(paramActivity, str);
                if ((localAlertDialog != null) && (localAlertDialog.isShowing())) {
                    try {
                        localAlertDialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                        Logger.error(VelviliaDialogUtil.TAG, ex.getMessage(), ex);
                    }
                }
                if (paramOnClickListener != null) {
                    paramOnClickListener.onClick(actionButton);
                }
            }
        });
        return localAlertDialog;
    }

    /**
     * Counts list entries whose status is exactly 9. A null or empty list gives 0, and every
     * matching entry is counted, duplicates included.
     */
    public static int countMarkedItems(List<AdItem> paramList) {
        int i = 0;
        if (paramList != null) {
            for (int j = 0; j < paramList.size(); j++) {
                int k = paramList.get(j).status;
                if (k == 9) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Formats a duration given in seconds with one of three localized formats, depending on which
     * parts are non-zero.
     */
    public static String formatRemainingTime(Context context, long paramLong) {
        long minuts = 0L;
        long seconds = paramLong;
        // Splits whole minutes off, so 125 becomes 2 minutes and 5 seconds, while 59 stays as 0
        // minutes and 59 seconds.
        if (seconds >= 60L) {
            minuts = seconds / 60L;
            seconds -= minuts * 60L;
        }
        String localObject;
        // Example: 125 gives minutes 2 and seconds 5, so the minutes-and-seconds format is used;
        // 120 gives 2 and 0, which falls through to the minutes-only format.
        if ((minuts > 0L) && (seconds > 0L)) {
            localObject = context.getString(ResourceUtil.getStringId(context, "velvilia_exptime_format_mm_ss"), new Object[]{Long.valueOf(minuts), Long.valueOf(seconds)});
        } else {
            if (minuts > 0L) {
                localObject = context.getString(ResourceUtil.getStringId(context, "velvilia_exptime_format_mm"), new Object[]{Long.valueOf(minuts)});
            } else {
                // Used whenever there are no whole minutes, so 45 uses the seconds format, and so
                // do 0 and negative inputs, which skip the split above and pass through unchanged.
                localObject = context.getString(ResourceUtil.getStringId(context, "velvilia_exptime_format_ss"), new Object[]{Long.valueOf(seconds)});
            }
        }
        return localObject;
    }

    /**
     * From API 21 the status bar draws small icons from their alpha channel only, so a silhouette
     * drawable is chosen there and the regular one below it.
     */
    private static int getNotificationIcon(Context paramContext) {
        if (Build.VERSION.SDK_INT >= 21) {
            return ResourceUtil.getDrawableId(paramContext, "velvilia_ic_stat_notify_silhouette_msg");
        }
        return ResourceUtil.getDrawableId(paramContext, "velvilia_ic_stat_notify_msg");
    }

    /**
     * Returns true when the installed package's APK no longer matches the ad's expected MD5.
     */
    public static boolean isPackageChanged(Context context, AdInfo paramAdInfo) {
        // Every path that does not reach the hash check sets this to false; it stays true only
        // when the package is installed, the ad has an MD5, the stored MD5 differs, and no APK
        // path can be found.
        boolean isChanged = true;
        if (SystemProps.isPackageInstalled(context, paramAdInfo.packageName)) {
            String localMd5 = paramAdInfo.md5;
            if (!TextUtils.isEmpty(localMd5)) {
                // The MD5 last saved for this package and ad id sits under a key such as
                // "pkg.name:42:md5"; if it equals the ad's MD5, the APK is not hashed at all.
                String localMd51 = PrefUtil.getString(context, String.format("%s:%s:md5", new Object[]{paramAdInfo.packageName, Long.valueOf(paramAdInfo.id)}));
                if (!localMd5.equals(localMd51)) {

                    String localObject = VelviliaUtil.getInstalledApkPath(context, paramAdInfo.packageName);
                    if (!TextUtils.isEmpty(localObject)) {
                        localMd51 = FileHashUtil.md5(new File(localObject));
                        // Hashing the whole APK is the slow path, taken only when the saved value
                        // is missing or different.
                        isChanged = !localMd5.equals(localMd51);
                    }
                } else {
                    isChanged = false;
                }
            } else {
                isChanged = false;
            }
        } else {
            isChanged = false;
        }
        return isChanged;
    }

    /**
     * Posts one ad notification using the support builder. The app label is the title, the
     * caller's text is both content and ticker, and a tap opens an activity intent that carries
     * the ad.
     */
    public static void showAdNotification(Context paramContext, String paramString, AdInfo paramAdInfo) {

        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService("notification");

        NotificationCompat.Builder localBuilder = new NotificationCompat.Builder(paramContext);

        localBuilder.setSmallIcon(getNotificationIcon(paramContext));
        localBuilder.setContentTitle(getAppLabel(paramContext))
                .setContentText(paramString)
                .setTicker(paramString).setDefaults(-1).setAutoCancel(true);
        // The icon is loaded asynchronously only on API 21 and above, and only when the ad has an
        // icon URL; otherwise the notification keeps just the small icon.
        if ((Build.VERSION.SDK_INT >= 21) && (!TextUtils.isEmpty(paramAdInfo.iconUrl))) {
            // Cancels the previous ad's icon load, so a slow earlier download does not finish
            // after this newer notification has been set up.
            if (notificationRef != null) {
                ImageLoader.with(paramContext).cancelRequest(notificationRef.get());
            }
            localBuilder.setColor(ContextCompat.getColor(paramContext, ResourceUtil.getColorId(paramContext, "velvilia_main_color")));

            // The target is handed the manager, this builder, and the same notification ID that is
            // posted below.
            NotificationIconTarget localNotificationIconTarget = new NotificationIconTarget(localNotificationManager, localBuilder, ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"));

            ImageLoader.with(paramContext).load(paramAdInfo.iconUrl).into(localNotificationIconTarget);

            notificationRef = new WeakReference<>(localNotificationIconTarget);
        }
        // CPL ads use their own action string, so a tap is routed differently for them than for
        // other ads.
        String str = "velvilia.plat.intent.action.ADS.NOTIFIER.CLICKED";
        if (paramAdInfo.isCpl()) {
            str = "velvilia.plat.intent.action.CPL.ADS.NOTIFIER.CLICKED";
        }

        Intent localObj = new Intent(str);
        // Limiting the intent to this app's package makes sure the action is resolved only inside
        // the app.
        localObj.setPackage(paramContext.getPackageName());
        localObj.putExtra("ads", paramAdInfo);
        localObj.setFlags(537001984);
        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification with the same action
        // replaces the extras of the existing PendingIntent, so the tap always carries the latest
        // ad.
        localBuilder.setContentIntent(PendingIntent.getActivity(paramContext, 0, localObj, PendingIntent.FLAG_UPDATE_CURRENT));
        // Cancelling and then notifying with one fixed ID keeps at most one ad notification
        // showing at a time; each call replaces the last one.
        localNotificationManager.cancel(ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"));
        localNotificationManager.notify(ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"), localBuilder.build());
    }

    @TargetApi(Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    public static void showAdNotificationWithChannel(Context paramContext, String paramString, AdInfo paramAdInfo) {

        NotificationManager localNotificationManager = (NotificationManager) paramContext.getSystemService("notification");
        String str0 = "velvilia_award";
        // The channel ID is also the resource name of its user-visible label; creating a channel
        // whose ID already exists does not add a second one, so calling this on every notification
        // is allowed.
        NotificationChannel localObject = new NotificationChannel(str0, ResourceUtil.getString(paramContext, str0), NotificationManager.IMPORTANCE_HIGH);
        localNotificationManager.createNotificationChannel(localObject);

        android.app.Notification.Builder localBuilder = new android.app.Notification.Builder(paramContext, str0);
        localBuilder.setSmallIcon(getNotificationIcon(paramContext));
        localBuilder.setContentTitle(getAppLabel(paramContext))
                .setContentText(paramString)
                .setTicker(paramString).setDefaults(-1).setAutoCancel(true);
        if ((Build.VERSION.SDK_INT >= 21) && (!TextUtils.isEmpty(paramAdInfo.iconUrl))) {
            if (notificationRef != null) {
                ImageLoader.with(paramContext).cancelRequest(notificationRef.get());
            }
            localBuilder.setColor(ContextCompat.getColor(paramContext, ResourceUtil.getColorId(paramContext, "velvilia_main_color")));

            NotificationIconTarget localNotificationIconTarget = new NotificationIconTarget(localNotificationManager, localBuilder, ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"));

            ImageLoader.with(paramContext).load(paramAdInfo.iconUrl).into(localNotificationIconTarget);

            notificationRef = new WeakReference<>(localNotificationIconTarget);
        }
        String str = "velvilia.plat.intent.action.ADS.NOTIFIER.CLICKED";
        if (paramAdInfo.isCpl()) {
            str = "velvilia.plat.intent.action.CPL.ADS.NOTIFIER.CLICKED";
        }

        Intent localObj = new Intent(str);
        localObj.setPackage(paramContext.getPackageName());
        localObj.putExtra("ads", paramAdInfo);
        localObj.setFlags(537001984);
        localBuilder.setContentIntent(PendingIntent.getActivity(paramContext, 0, localObj, PendingIntent.FLAG_UPDATE_CURRENT));
        localNotificationManager.cancel(ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"));
        localNotificationManager.notify(ResourceUtil.getId(paramContext, "VELVILIA_TAG_POINT_NOTIFY_ID"), localBuilder.build());
    }

    /**
     * Callback supplied by the host of the retry dialog. It provides the activity the dialog is
     * attached to and is told after a retry has started.
     */
    public static abstract interface DialogHost {
        public abstract void onRetry();

        public abstract Activity getActivity2();
    }
}
