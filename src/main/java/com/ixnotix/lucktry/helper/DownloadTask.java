package com.ixnotix.lucktry.helper;

import android.os.AsyncTask;
import android.os.Environment;

import com.ixnotix.lucktry.listener.TaskStateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a task's APK, given as the URL to execute, to /lucktry/app/&lt;package&gt;.apk on
 * external storage, the file the detail screens install from. The listener hears, on the main
 * thread: onProgress with the percentage, onFinished when the whole file is written (the screens
 * install it there), onFailed when the download failed, and onCancelled when it was cancelled.
 * cancel, cancelDownload and cancelTask are the same operation under the names the screens use.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    private String packageName;
    private TaskStateListener listener;

    public DownloadTask(String packageName, TaskStateListener listener) {
        this.packageName = packageName;
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... urls) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/lucktry/app");
        if (!dir.exists()) dir.mkdirs();
        File apk = new File(dir, packageName + ".apk");
        File part = new File(dir, packageName + ".apk.tmp");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                if (body != null) body.close();
                return null;
            }
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (isCancelled()) return null;
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            out.flush();
            out.close();
            out = null;
            if (apk.exists()) apk.delete();
            return part.renameTo(apk) ? apk : null;
        } catch (IOException e) {
            Logger.e("testLucktry", "DownloadTask: " + e);
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (part.exists() && !apk.exists()) part.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        if (listener == null) return;
        if (file != null) {
            listener.onProgress(100);
            listener.onFinished();
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected void onCancelled(File file) {
        if (listener != null) listener.onCancelled();
    }

    public void cancel() {
        cancel(true);
    }

    public void cancelDownload() {
        cancel(true);
    }

    public void cancelTask() {
        cancel(true);
    }
}
