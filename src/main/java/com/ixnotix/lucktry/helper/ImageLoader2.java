/*
 * Builds and fires a single image request through either Glide or Picasso. The static with()
 * returns a Builder, whose setters and alias methods record a source, a target view and display
 * options. load(), or its aliases start, show and display, reads those values once and hands them
 * to the chosen library. Each request uses one source, picked in the order resource id, then URL,
 * then file. Each library ignores the options it does not receive: centerCrop and circleCrop reach
 * only the Glide branch, while fit and the rotation held in radius reach only the MODE_VOLLEY
 * branch.
 */
package com.ixnotix.lucktry.helper;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.ixnotix.lucktry.R;

import java.io.File;

public class ImageLoader2 {

    public static final int MODE_GLIDE = 1;
    /**
     * Selects the Picasso branch of load(); a mode matching neither constant makes load() do
     * nothing.
     */
    public static final int MODE_VOLLEY = 2;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * 请求图片参数
     */
    public static class Builder {

        // 上下文
        private Context context;
        // 模式
        private Integer mode = MODE_GLIDE;
        // 原始文件
        private File file;

        // 设置资源id
        private Integer resId;
        // 网络路径
        private String url;

        /**
         * Placeholder and error default to the same drawable, so unless overridden the view shows
         * it both while loading and after a failure.
         */
        private Integer placeholder = R.drawable.default_icon;
        private Integer errorRes = R.drawable.default_icon;
        private boolean centerCrop = false;

        private ImageView imageView;

        /**
         * Passed to Picasso's rotate() as degrees, not used as a corner radius; the default 0
         * leaves the image unrotated, and Glide mode never reads it.
         */
        private Float radius = 0f;

        private boolean circleCrop = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A non-null resId wins over any url or file set on the same builder, because load()
         * checks resId first; passing null lets url or file be used.
         */
        public Builder setResId(@DrawableRes @Nullable @RawRes Integer resId) {
            this.resId = resId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setCenterCrop(boolean centerCrop) {
            this.centerCrop = centerCrop;
            return this;
        }

        public Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder setMode(Integer mode) {
            this.mode = mode;
            return this;
        }

        public Builder setPlaceholder(Integer placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setErrorRes(Integer errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Builder setRadius(Float radius) {
            this.radius = radius;
            return this;
        }

        // The chained forms the screens use: load/loadFile set the source, into the target,
        // transform the mode, rotate the Picasso rotation (radius), circle/circleCrop a round
        // crop in Glide mode, and start/show/display run the request.
        public Builder load(String url) {
            return setUrl(url);
        }

        /**
         * The int is boxed, so even a value of 0 counts as set, since load() only tests for null.
         */
        public Builder load(int resId) {
            return setResId(resId);
        }

        public Builder load(File file) {
            return setFile(file);
        }

        public Builder loadFile(File file) {
            return setFile(file);
        }

        public Builder placeholder(int placeholder) {
            return setPlaceholder(placeholder);
        }

        public Builder error(int errorRes) {
            return setErrorRes(errorRes);
        }

        public Builder into(ImageView imageView) {
            return setImageView(imageView);
        }

        public Builder transform(int mode) {
            return setMode(mode);
        }

        /**
         * Stores the angle in radius, which only the Picasso branch applies.
         */
        public Builder rotate(float degrees) {
            return setRadius(degrees);
        }

        public Builder circle(boolean circleCrop) {
            this.circleCrop = circleCrop;
            return this;
        }

        public Builder circleCrop(boolean circleCrop) {
            return circle(circleCrop);
        }

        public void start() {
            load();
        }

        public void show() {
            load();
        }

        public void display() {
            load();
        }

        /**
         * Returns without effect when context is null or when no source was set. The view from
         * into() or setImageView() is passed to the library as is, so set it before calling.
         */
        public void load() {

            if (context == null) {
                return;
            }

            switch (mode) {
                case MODE_GLIDE:
                    // 使用Glide
                    RequestManager manager = Glide.with(context);

                    // dontAnimate stops Glide from cross-fading from the placeholder to the loaded
                    // image.
                    RequestOptions options = new RequestOptions()
                            .placeholder(placeholder).error(errorRes).dontAnimate();

                    if (centerCrop) {
                        options.centerCrop();
                    }
                    // Both crop flags may be enabled; the crops are requested in this order on the
                    // same options.
                    if (circleCrop) {
                        options.circleCrop();
                    }

                    if (resId != null) {
                        manager.load(resId).apply(options).into(imageView);
                    } else if (url != null) {
                        manager.load(url).apply(options).into(imageView);
                    } else if (file != null) {
                        manager.load(file).apply(options).into(imageView);
                    }

                    break;

                case MODE_VOLLEY:

                    // fit() scales to the ImageView's measured size, so Picasso waits until the
                    // view has been laid out before decoding.
                    Picasso volley = Picasso.with(context);

                    if (resId != null) {
                        volley.load(resId).placeholder(placeholder).error(errorRes)
                                .fit().rotate(radius).into(imageView);
                    } else if (url != null) {
                        volley.load(url).placeholder(placeholder).error(errorRes)
                                .fit().rotate(radius).into(imageView);
                    } else if (file != null) {
                        volley.load(file).placeholder(placeholder).error(errorRes)
                                .fit().rotate(radius).into(imageView);
                    }
                    break;

            }
        }

    }
}
