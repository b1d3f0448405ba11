/*
 * Banner image loader that turns each path into a local File and hands it to ImageLoader2 in
 * volley mode to fill the given ImageView.
 */
package com.ixnotix.lucktry.view;

import android.content.Context;
import android.widget.ImageView;

import com.ixnotix.lucktry.helper.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader extends ImageLoader {

    /**
     * 自己根据库的接口来实现图片的加载
     * @param context
     * @param path
     * @param imageView
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path must be a String, because any other object makes the cast throw
        // ClassCastException.
        ImageLoader2.with(context)
                .load(new File((String) path))
                .into(imageView)
                .setMode(ImageLoader2.MODE_VOLLEY)
                .start();
    }




}
