package velvilia.plat.util;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * 通知大图标的加载：with(context).load(url).into(target) 与 cancelRequest(target)（Picasso）。
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
