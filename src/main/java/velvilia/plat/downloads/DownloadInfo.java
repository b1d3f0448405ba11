package velvilia.plat.downloads;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of the downloads as read from a DownloadManager cursor. The status is one of the
 * DownloadManager.STATUS_* values. packageName and sourceId are what the ad recorded when its
 * download was enqueued; DownloadHelper fills them in, a bare cursor row leaves them unset.
 */
public class DownloadInfo {
    public long id;
    public int status;
    public long currentBytes;
    public long totalBytes;
    /** Path of the local file, null until the download has one. */
    public String fileName;
    public String packageName;
    public long sourceId;
    public long lastModified;
    /** The same last-modified time, under the name the deep task reads. */
    public long timestamp;

    public DownloadInfo(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
        currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        // The local uri is a file uri for downloads kept in the app's files; its path is the file.
        String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        if (localUri != null) {
            fileName = Uri.parse(localUri).getPath();
        }
        lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
        timestamp = lastModified;
    }

    /**
     * Writes the download's fields into the given report object.
     */
    public void fillJson(JSONObject json) throws JSONException {
        json.put("id", id);
        json.put("status", status);
        json.put("currentBytes", currentBytes);
        json.put("totalBytes", totalBytes);
        json.put("fileName", fileName);
        json.put("packageName", packageName);
        json.put("lastModified", lastModified);
    }

    public void appendTo(JSONObject json) throws JSONException {
        fillJson(json);
    }

    public void fillExtras(JSONObject json) throws JSONException {
        fillJson(json);
    }
}
