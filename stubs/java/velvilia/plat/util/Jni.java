// Stand-in for the native library behind velvilia.plat.util.Jni (signs/encrypts ad-wall requests and sends them), which can't be had.
package velvilia.plat.util;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Hands the request data, unencrypted, to VelviliaPlat's own private http / httpUpload methods,
 * as the native code did after encrypting it. jm (sent as the "jm" form field and the "tt" query
 * parameter) is a millisecond nonce.
 */
public final class Jni {
    static final String TAG = Logger.makeTag(Jni.class);

    private static Jni instance;

    private Jni() {
    }

    public static synchronized Jni getInstance() {
        if (instance == null) {
            instance = new Jni();
        }
        return instance;
    }

    /**
     * Form POST of data to path (relative to BASE_URL unless absolute). Returns the server's JSON
     * text, or the {isok:false,...} text that http builds for a failure.
     */
    public String j6(Context context, JSONObject data, String path) {
        try {
            Method http = Class.forName("velvilia.plat.VelviliaPlat").getDeclaredMethod("http",
                    Context.class, String.class, String.class, String.class);
            http.setAccessible(true);
            return (String) http.invoke(null, context, data.toString(), nonce(), path);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Multipart POST of data with the images (form parts af1..afN).
     */
    public String j7(Context context, JSONObject data, String path, SparseArray<ImageInfo> images) {
        try {
            Method httpUpload = Class.forName("velvilia.plat.VelviliaPlat").getDeclaredMethod("httpUpload",
                    Context.class, String.class, String.class, String.class, SparseArray.class);
            httpUpload.setAccessible(true);
            return (String) httpUpload.invoke(null, context, data.toString(), nonce(), path, images);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return null;
        }
    }

    private static String nonce() {
        return String.valueOf(System.currentTimeMillis());
    }
}
