/*
 * Gathers independent bitmap helpers: showing a goods image in a half-height dialog, fetching a
 * bitmap over HTTP, grabbing the window below the status bar, writing bitmaps as JPEG to external
 * storage or the camera folder, and shrinking a decoded photo to fixed dimensions. The methods
 * share no state. A bitmap from captureScreen or downloadBitmap can be passed to saveScreenshot or
 * saveToCamera, both of which compress at JPEG quality 80. The fetch, capture and shrink helpers
 * report failure by logging and returning null, while the two save methods throw IOException.
 */
package com.ixnotix.lucktry.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.ixnotix.lucktry.dialog.SimpleSampleDialog;
import com.ixnotix.lucktry.listener.CancelActionListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Builds the dialog with the intent's "imgGoods" extra, which is null if the extra is missing.
     * Confirm dismisses the dialog and cancel does nothing. The window is then sized to the full
     * display width and half its height.
     */
    public static void showImageDialog(Activity activity, Intent intent) {

        SimpleSampleDialog.Builder builder = new SimpleSampleDialog.Builder(activity,
                intent.getStringExtra("imgGoods"));

        final SimpleSampleDialog dialog = builder.build();

        builder.setCallback(new CancelActionListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }

            @Override
            public void onCancel() {

            }
        });

        Display dis = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        // Sizes come from the whole display in pixels; for example, on a 1080x1920 display the
        // dialog becomes 1080 wide and 960 tall.
        dialogParams.width = dis.getWidth();
        dialogParams.height = dis.getHeight() / 2;
        dialog.getWindow().setAttributes(dialogParams);

    }

    /**
     * Returns null when the URL is malformed (MalformedURLException is an IOException), when the
     * connection fails, when memory runs out, or when the data cannot be decoded. The stream and
     * the connection are released in finally on every path.
     */
    public static Bitmap downloadBitmap(String strUrl) {
        Bitmap bitmap = null;

        Logger.info("testLucktry", "getbitmap:" + strUrl);

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            Logger.info("testLucktry", "image download finished." + strUrl);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("testLucktry", "getbitmap bmp fail---");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Copies the decor view's drawing cache and drops the top statusBarHeight rows. For example,
     * with a 1080x1920 display and frame.top of 63, the result is 1080x1857 taken from y=63.
     * Returns null when the activity is null or finishing.
     */
    public static Bitmap captureScreen(Activity act) {

        Bitmap bmp = null;

        if (act != null && !act.isFinishing()) {
            View v = act.getWindow().getDecorView();
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache(true);

            Rect frame = new Rect();
            v.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int width = act.getWindowManager().getDefaultDisplay().getWidth();
            int height = act.getWindowManager().getDefaultDisplay().getHeight();
            try {
                bmp = Bitmap.createBitmap(v.getDrawingCache(), 0, statusBarHeight,
                        width, height - statusBarHeight);
            } catch (IllegalArgumentException e) {
                Logger.warn("", "#### 旋转屏幕导致去掉状态栏失败");
            }
            // The cache is turned off and destroyed on both paths, so the view does not keep the
            // large cached bitmap.
            v.setDrawingCacheEnabled(false);
            v.destroyDrawingCache();

        } else {
            Logger.warn("testLucktry", "act参数为空.");
        }

        return bmp;
    }

    /**
     * Writes to <external storage>/screenshot/<picName> and returns that path. mkdir creates only
     * that one level. An existing file of the same name is truncated and overwritten by
     * FileOutputStream.
     */
    public static String saveScreenshot(Bitmap bmp, String picName) throws IOException {

        File explorer = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            explorer = Environment.getExternalStorageDirectory();
        } else {
            throw new IOException("External storage is not mounted");
        }

        String dirName = ((null == explorer) ? null : explorer.toString()) + "/screenshot/";

        File f = new File(dirName);
        if (!f.exists()) {
            f.mkdir();
        }

        f = new File(dirName + picName);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                f));
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

        return f.toString();
    }

    /**
     * Saves into DCIM/Camera when that folder exists, otherwise into DCIM. Any existing file with
     * the same name is deleted first. The JPEG is then registered with MediaStore, and a
     * media-scanner broadcast for the path is sent so the gallery picks it up.
     */
    public static String saveToCamera(Context context, Bitmap bitmap, String picName)
            throws IOException {

        String rootPath = Environment.getExternalStorageDirectory()
                .getPath() + "/DCIM/Camera/";

        String fullPath = new File(rootPath).exists() ? rootPath + picName
                : Environment.getExternalStorageDirectory().getPath()
                + "/DCIM/" + picName;


        File qqFile = new File(fullPath);

        if (qqFile.exists()) {
            qqFile.delete();
        }

        qqFile.canRead();

        FileOutputStream outStream = new FileOutputStream(fullPath);
        BufferedOutputStream bos = new BufferedOutputStream(outStream);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

        // 其次把文件插入到系统图库
        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                qqFile.getAbsolutePath(), picName, null);
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + fullPath)));

        return qqFile.toString();
    }

    /**
     * Decodes the whole file and forces a fixed size that ignores aspect ratio. A wider-than-tall
     * image is rotated 90 degrees and then scaled to 300x600 in portrait or 600x300 in landscape.
     * Any other image always becomes 300x600. Any exception yields null; for example, an
     * unreadable path makes decodeFile return null, and the first getByteCount then throws.
     */
    public static Bitmap compressBitmap(String imagePath, Activity activity) {

        Bitmap bm = null;

        Logger.d("testLucktry", "imagePath: " + imagePath);

        try {
            bm = BitmapFactory.decodeFile(imagePath);
            Logger.d("testLucktry", "bm: " + bm);
            // Integer division floors the logged size; for example, a 4000x3000 ARGB_8888 bitmap
            // of 48,000,000 bytes logs as 45 M.
            Logger.d("testLucktry", "压缩前的大小" + (bm.getByteCount())/1024/1024
                    + "M，宽度为:" + bm.getWidth() + "高度为：" + bm.getHeight());

            if (bm.getWidth() > bm.getHeight()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90f);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                Logger.d("testLucktry", "图片旋转90度");

                int screenDir = activity.getResources()
                        .getConfiguration().orientation;
                // When the orientation is neither portrait nor landscape, the rotated bitmap is
                // returned at full size.
                if (screenDir == Configuration.ORIENTATION_PORTRAIT) {
                    bm = Bitmap.createScaledBitmap(bm, 300, 600, true);
                    Logger.d("testLucktry", "竖屏显示");
                    Logger.d("testLucktry", "压缩后图片的大小" + (bm.getByteCount())/1024/1024
                            + "M,宽度为:" + bm.getWidth() + "高度为:" + bm.getHeight());
                }
                if (screenDir == Configuration.ORIENTATION_LANDSCAPE) {
                    bm = Bitmap.createScaledBitmap(bm, 600, 300, true);
                    Logger.d("testLucktry", "横屏显示");
                    Logger.d("testLucktry", "压缩后图片的大小" + (bm.getByteCount())/1024/1024
                            + "M,宽度为:" + bm.getWidth() + "高度为:" + bm.getHeight());

                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            } else {
                bm = Bitmap.createScaledBitmap(bm, 300, 600, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Logger.d("testLucktry", "压缩后图片的大小" + (bm.getByteCount())/1024/1024
                        + "M,宽度为:" + bm.getWidth() + "高度为:" + bm.getHeight());
            }

        } catch (Exception e) {
            Logger.e("testLucktry", "e: "+e);
            bm = null;
        }

        return bm;
    }
}
