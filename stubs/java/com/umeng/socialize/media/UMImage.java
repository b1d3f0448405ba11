// Stand-in for Umeng Share's UMImage (com.umeng.socialize.media, not served by Maven Central): an image to
// share, given as a drawable resource or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {

    private final Context context;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.resId = 0;
        this.bitmap = bitmap;
    }

    public Bitmap asBitmap() {
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
