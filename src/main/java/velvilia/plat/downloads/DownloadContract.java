package velvilia.plat.downloads;

import android.net.Uri;

/**
 * Names of the download provider that holds the ad wall's downloads. The rows are this app's own
 * rows of the system download provider (the ones android.app.DownloadManager enqueues), so a row's
 * uri is CONTENT_URI with the download id appended.
 */
public final class DownloadContract {
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    /** Provider column with the raw status code; 200 and above means the download has ended. */
    static final String COLUMN_STATUS = "status";

    /** Provider column with the notification visibility set by DownloadManager.Request. */
    static final String COLUMN_VISIBILITY = "visibility";

    private DownloadContract() {
    }
}
