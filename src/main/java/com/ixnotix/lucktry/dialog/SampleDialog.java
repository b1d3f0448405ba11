/*
 * Shows a sample image in a dialog that fills the screen, turning it a quarter turn when the given
 * width exceeds the height. The Builder takes the image path and dimensions up front, and build()
 * inflates, sizes, loads and shows the dialog in one call; a tap on the image reports confirm,
 * while the back key or an outside tap cancels.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.CancelActionListener;

public class SampleDialog extends Dialog {

    public SampleDialog(Context context) {
        super(context);
    }

    public SampleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CancelActionListener callback;
        private String imagePath;
        private int width;
        private int height;

        public Builder(Context context, String imagePath, int width, int height) {
            this.context = context;
            this.imagePath = imagePath;
            this.width = width;
            this.height = height;
        }

        public void setCallback(CancelActionListener callback) {
            this.callback = callback;
        }

        public SampleDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SampleDialog dialog = new SampleDialog(context, R.style.zdy_dialog);
            View layout = inflater.inflate(R.layout.dig_sample, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            // The attributes are changed after setContentView, and MATCH_PARENT in both directions
            // makes the dialog fill the screen.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            ImageView screenShot = (ImageView) layout.findViewById(R.id.screen_shot_sample);

            // For 1920 by 1080 this branch runs and the image is turned 90 degrees; portrait and
            // square sizes load unrotated with the placeholder and error images.
            if (width > height) {//横屏翻转样图
                Logger.d("testLucktry", "横屏翻转");
                ImageLoader2.with(context).load(imagePath).transform(2).rotate(90f).into(screenShot).start();
            }else if (width < height) {
                ImageLoader2.with(context).load(imagePath).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(screenShot).start();
            } else {
                ImageLoader2.with(context).load(imagePath).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(screenShot).start();
            }

            screenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback must be set before the image is tapped; the tap does not dismiss
                    // the dialog here.
                    callback.onConfirm();
                }
            });

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();

            return dialog;
        }
    }
}
