// Stand-in for youth Banner 1.4's loader.ImageLoader (com.youth.banner, not served by Maven Central): the app
// supplies how one banner image is put into its ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
