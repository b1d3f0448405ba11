package com.ixnotix.lucktry.helper;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;
import android.widget.ImageView;

import com.a.a.v;
import com.bumptech.glide.d_2;
import com.bumptech.glide.g.g;
import com.bumptech.glide.m;
import com.ixnotix.lucktry.R;

import java.io.File;

public class ImageLoader2 {

    public static final int MODE_GLIDE = 1;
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

        private Integer placeholder = R.drawable.default_icon;
        private Integer errorRes = R.drawable.default_icon;
        private boolean centerCrop = false;

        private ImageView imageView;

        private Float radius = 0f;

        public Builder(Context context) {
            this.context = context;
        }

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

        public void load() {

            if (context == null) {
                return;
            }

            switch (mode) {
                case MODE_GLIDE:
                    // 使用Glide
                    m manager = d_2.c(context);

                    g options = new g()
                            .f(placeholder).h(errorRes).m();

                    if (centerCrop) {
                        options.s();
                    }

                    if (resId != null) {
                        manager.b(resId).a(options).a(imageView);
                    } else if (url != null) {
                        manager.b(url).a(options).a(imageView);
                    } else if (file != null) {
                        manager.b(file).a(options).a(imageView);
                    }

                    break;

                case MODE_VOLLEY:

                    v volley = v.a(context);

                    if (resId != null) {
                        volley.a(resId).a(placeholder).b(errorRes)
                                .b().a(radius).a(imageView);
                    } else if (url != null) {
                        volley.a(url).a(placeholder).b(errorRes)
                                .b().a(radius).a(imageView);
                    } else if (file != null) {
                        volley.a(file).a(placeholder).b(errorRes)
                                .b().a(radius).a(imageView);
                    }
                    break;

            }
        }

    }
}
