package velvilia.plat.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * 广告图标与横幅的加载（Picasso）：with(context).load(url)…into(imageView[, callback])。
 */
public final class ImageLoader2 {
    private final Picasso picasso;
    private RequestCreator request;

    private ImageLoader2(Context context) {
        picasso = Picasso.with(context);
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(context);
    }

    public ImageLoader2 load(String url) {
        request = picasso.load(url);
        return this;
    }

    /**
     * 按 ImageView 的尺寸缩放。
     */
    public ImageLoader2 fit() {
        request.fit();
        return this;
    }

    /**
     * 同 fit()。
     */
    public ImageLoader2 configure() {
        return fit();
    }

    /**
     * 只保存在磁盘缓存中，不占内存缓存（列表与横幅图片）。
     */
    public ImageLoader2 cacheOnDisk() {
        request.memoryPolicy(MemoryPolicy.NO_STORE);
        return this;
    }

    public ImageLoader2 placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public ImageLoader2 error(int resId) {
        request.error(resId);
        return this;
    }

    public void into(ImageView view) {
        request.into(view);
    }

    public void into(ImageView view, Callback callback) {
        request.into(view, callback);
    }
}
