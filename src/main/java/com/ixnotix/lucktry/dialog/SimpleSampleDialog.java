/*
 * Shows a sample image in a dialog that wraps its content, with no rotation. build() inflates the
 * sample layout, loads the image with placeholder and error images, shows the dialog and returns
 * it; a tap on the image reports confirm to the listener, and the back key or an outside tap
 * cancels.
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
import com.ixnotix.lucktry.listener.CancelActionListener;

public class SimpleSampleDialog extends Dialog {

    public SimpleSampleDialog(Context context) {
        super(context);
    }
    
    public SimpleSampleDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private CancelActionListener callback;
        private String imagePath;

        public Builder(Context context, String imagePath) {
            this.context = context;
            this.imagePath = imagePath;
        }

        public void setCallback(CancelActionListener callback) {
            this.callback = callback;
        }

        public SimpleSampleDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final SimpleSampleDialog dialog = new SimpleSampleDialog(context, R.style.zdy_dialog);
            View layout = inflater.inflate(R.layout.dig_sample, null);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // WRAP_CONTENT lets the dialog size to the loaded image, unlike SampleDialog, which
            // fills the screen with the same layout.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            ImageView screenShot = (ImageView) layout.findViewById(R.id.screen_shot_sample);
            ImageLoader2.with(context).load(imagePath).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(screenShot).start();

            screenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Requires setCallback before the tap; the dialog stays open unless the
                    // listener dismisses it.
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
