/*
 * Builds and shows a modal comparison of a captured screenshot against a sample image, reporting
 * submit or cancel to a listener. The Builder holds the image sources; build() takes them either
 * from imagePath and sampleUrl or, when sampleGraphs is set, from its first entry, then shows the
 * dialog at once. The Builder keeps the screenshot view so refreshShot can reload it later, and it
 * is also the click listener for both buttons.
 */
package com.ixnotix.lucktry.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.SampleGraphBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.listener.CancelableConfirmListener;

import java.io.File;
import java.util.List;

public class ObserverDialog extends Dialog {

    public ObserverDialog(Context context) {
        super(context);
    }


    public ObserverDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener{
        private Context context;
        private CancelableConfirmListener callback;
        private String imagePath;
        private String sampleUrl;
        private List<SampleGraphBean> sampleGraphs;
        private int index;
        private File imageFile;
        private ImageView shotView;

        public Builder(Context context) {
            this.context = context;
        }

        public String getImagePath() {
            return imagePath;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public File getImageFile() {
            return imageFile;
        }

        public Builder setImageFile(File imageFile) {
            this.imageFile = imageFile;
            return this;
        }

        public String getSampleUrl() {
            return sampleUrl;
        }

        public Builder setSampleUrl(String sampleUrl) {
            this.sampleUrl = sampleUrl;
            return this;
        }

        public List<SampleGraphBean> getSampleGraphs() {
            return sampleGraphs;
        }

        public void setSampleGraphs(List<SampleGraphBean> sampleGraphs) {
            this.sampleGraphs = sampleGraphs;
        }

        public void setCallback(CancelableConfirmListener callback) {
            this.callback = callback;
        }

        /**
         * Shows the dialog before returning it, so the caller keeps the reference only to dismiss
         * it. Without sampleGraphs, imagePath must be non-null because it is wrapped in a File;
         * with it, the list must hold at least one entry, since only index 0 is read. Only the
         * branch without a list gives the screenshot placeholder and error images.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public ObserverDialog build() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ObserverDialog dialog = new ObserverDialog(context, R.style.zdy_dialog);
            View layout = inflater.inflate(R.layout.dig_observer, null);

            // Kept in the Builder because refreshShot writes into this same view after build.
            shotView = (ImageView)layout.findViewById(R.id.observer_iv_shot);

            if (sampleGraphs == null){
                ImageLoader2.with(context).loadFile(new File(imagePath)).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(shotView).start();
                //设置Sample示例图
                ImageView sampleView = (ImageView) layout.findViewById(R.id.observer_iv_sample);
                ImageLoader2.with(context).load(sampleUrl).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(sampleView).start();
            }else {
                ImageLoader2.with(context).loadFile(new File(sampleGraphs.get(0).getImagPath())).into(shotView).start();

                //设置Sample示例图
                ImageView sampleView = (ImageView) layout.findViewById(R.id.observer_iv_sample);
                ImageLoader2.with(context).load(sampleGraphs.get(0).getSrc()).placeholder(R.drawable.img_sample).error(R.drawable.img_sample).into(sampleView).start();
            }

            dialog.setContentView(layout);

            layout.findViewById(R.id.observer_btn_submit).setOnClickListener(this);
            layout.findViewById(R.id.observer_tv_cancel).setOnClickListener(this);

            // Neither the back key nor an outside tap closes it, so closing is left to the
            // listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        }

        /**
         * Must run after build(), which assigns shotView. Without sampleGraphs it loads imageFile
         * rather than imagePath, so setImageFile must have been called; with a list, each entry's
         * file is loaded into the same view one after another.
         */
        public void refreshShot() {
            if (sampleGraphs == null){
                ImageLoader2.with(context).loadFile(imageFile).into(shotView).start();
            }else {
                for (int i = 0; i < sampleGraphs.size(); i++) {
                    ImageLoader2.with(context).loadFile(new File(sampleGraphs.get(i).getImagPath())).into(shotView).start();
                }
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.observer_btn_submit:
                    callback.onConfirm();
                    break;
                case R.id.observer_tv_cancel:
                    callback.onCancel();
                    break;
            }
        }
    }

}
