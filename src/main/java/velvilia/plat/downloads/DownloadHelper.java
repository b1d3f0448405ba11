package velvilia.plat.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import velvilia.plat.util.Logger;

/**
 * The ad wall's side of android.app.DownloadManager. Downloads are looked up by the id of the ad
 * they belong to: enqueue records, per download, the ad id, the package name the APK must carry
 * and the ad's source id, and the queries map an ad id back to its download row.
 */
public class DownloadHelper {
    static final String TAG = Logger.makeTag(DownloadHelper.class);

    private final DownloadManager manager;
    private final SharedPreferences records;

    public DownloadHelper(Context context, String packageName) {
        manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        records = context.getSharedPreferences(packageName + ".velvilia_downloads", Context.MODE_PRIVATE);
    }

    /**
     * Enqueues the request for the ad and records which ad the download belongs to. Returns the
     * download id.
     */
    public long enqueue(DownloadManager.Request request, long adId, String packageName, long sourceId) {
        long id = manager.enqueue(request);
        records.edit()
                .putLong("ad:" + adId, id)
                .putLong("aid:" + id, adId)
                .putString("pkg:" + id, packageName)
                .putLong("src:" + id, sourceId)
                .apply();
        return id;
    }

    /**
     * Cursor over the download row of the ad, or null when the ad has no download. The cursor
     * reports changes of the row to a registered ContentObserver.
     */
    public Cursor query(long adId) {
        long id = records.getLong("ad:" + adId, -1L);
        if (id == -1L) {
            return null;
        }
        return manager.query(new DownloadManager.Query().setFilterById(id));
    }

    /**
     * The download of the ad, or null when it has none. A recorded download that the download
     * provider no longer holds (removed by the user) is forgotten.
     */
    public DownloadInfo getDownloadInfoById(long adId) {
        Cursor cursor = query(adId);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                forget(records.getLong("ad:" + adId, -1L));
                return null;
            }
            DownloadInfo info = new DownloadInfo(cursor);
            info.packageName = records.getString("pkg:" + info.id, null);
            info.sourceId = records.getLong("src:" + info.id, 0L);
            return info;
        } finally {
            cursor.close();
        }
    }

    public DownloadInfo getDownload(long adId) {
        return getDownloadInfoById(adId);
    }

    public DownloadInfo queryByAdId(long adId) {
        return getDownloadInfoById(adId);
    }

    /**
     * Removes the downloads with their files and forgets their ads. Returns the number of rows
     * removed.
     */
    public int markRowDeleted(long... ids) {
        int count = manager.remove(ids);
        for (long id : ids) {
            forget(id);
        }
        Logger.debug(TAG, "markRowDeleted count:" + count);
        return count;
    }

    public int remove(long... ids) {
        return markRowDeleted(ids);
    }

    /**
     * Opens the downloaded file for reading. Throws FileNotFoundException when the download has
     * no file (not finished, or the file was deleted).
     */
    public ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
        return manager.openDownloadedFile(id);
    }

    private void forget(long id) {
        long adId = records.getLong("aid:" + id, -1L);
        SharedPreferences.Editor editor = records.edit()
                .remove("aid:" + id)
                .remove("pkg:" + id)
                .remove("src:" + id);
        // The ad's entry is dropped only while it still points at this download.
        if (adId != -1L && records.getLong("ad:" + adId, -1L) == id) {
            editor.remove("ad:" + adId);
        }
        editor.apply();
    }
}
