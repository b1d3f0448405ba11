package velvilia.plat.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import velvilia.plat.util.Logger;

/**
 * Receives "android.intent.action.DOWNLOAD_HIDE" for one download uri (CONTENT_URI/id), sent by the
 * detail screens once they have dealt with a finished or failed download. A download that has
 * ended and still shows its completion notification is switched to plain visibility, which takes
 * the notification away.
 */
public class DownloadReceiver extends BroadcastReceiver {
    static final String TAG = Logger.makeTag(DownloadReceiver.class);

    static final String ACTION_HIDE = "android.intent.action.DOWNLOAD_HIDE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_HIDE.equals(intent.getAction()) && intent.getData() != null) {
            hideNotification(context, intent.getData());
        }
    }

    private void hideNotification(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[] { DownloadContract.COLUMN_STATUS,
                    DownloadContract.COLUMN_VISIBILITY }, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                Logger.debug(TAG, "no download for " + uri);
                return;
            }
            int status = cursor.getInt(0);
            int visibility = cursor.getInt(1);
            if (status >= 200
                    && visibility == DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) {
                ContentValues values = new ContentValues();
                values.put(DownloadContract.COLUMN_VISIBILITY,
                        DownloadManager.Request.VISIBILITY_VISIBLE);
                resolver.update(uri, values, null, null);
            }
        } catch (RuntimeException e) {
            Logger.error(TAG, e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
