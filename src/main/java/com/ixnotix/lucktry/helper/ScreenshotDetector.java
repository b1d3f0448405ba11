package com.ixnotix.lucktry.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches MediaStore for new images from the moment it is created and reports each new image
 * whose path names a screenshot to its listener, on the main thread, until stopObserving.
 */
public class ScreenshotDetector {

    /** An image older than this when the change arrives is not a new screenshot. */
    private static final long MAX_AGE_MS = 10 * 1000;
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "截屏", "截图"};

    private ContentResolver resolver;
    private ContentObserver observer;
    private ScreenshotListener listener;
    private String lastPath;

    private ScreenshotDetector(Context context) {
        resolver = context.getContentResolver();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public static ScreenshotDetector create(Context context) {
        return new ScreenshotDetector(context);
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void stopObserving() {
        if (observer != null) {
            resolver.unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatestImage() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED},
                    null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            long addedMs = cursor.getLong(1) * 1000;
            if (path == null || path.equals(lastPath)) return;
            if (Math.abs(System.currentTimeMillis() - addedMs) > MAX_AGE_MS) return;
            if (!isScreenshotPath(path)) return;
            lastPath = path;
            if (listener != null) listener.onScreenshot(path);
        } catch (SecurityException e) {
            Logger.e("testLucktry", "ScreenshotDetector: " + e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static boolean isScreenshotPath(String path) {
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    /**
     * Hears the path of each new screenshot.
     */
    public interface ScreenshotListener {
        void onScreenshot(String path);
    }
}
