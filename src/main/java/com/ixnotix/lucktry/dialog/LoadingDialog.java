/*
 * Builds non-cancelable loading indicators: one with an animated image and a message, one with an
 * image set up by DealTools. Each create method returns a separate plain Dialog holding the
 * inflated content, so the LoadingDialog instance only supplies the context and the caller shows
 * and dismisses the returned dialog.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.util.DealTools;

public class LoadingDialog extends Dialog {

    private Context context;

    public LoadingDialog(Context context) {
        super(context,R.style.zdy_dialog);
        this.context=context;
    }

    public Dialog createLoadingDialog(String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog,null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_img);
        TextView txvLtip = (TextView) view.findViewById(R.id.tipTextView);
        // The animation starts before the dialog is shown, so it is already running when the
        // dialog appears.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        imageView.startAnimation(animation);
        txvLtip.setText(msg);

        Dialog dialog = new Dialog(context,R.style.zdy_dialog);
        dialog.setCancelable(false);
        // Only the dialog_view container is attached, sized to fill the new dialog; with cancel
        // turned off, the back key does not close it and the caller must dismiss it.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog ;
    }

    public Dialog createGifLoadingDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.loading_gif_dialog,null);

        ImageView imageView = (ImageView) view.findViewById(R.id.dialog_gif_iv_load);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_gif_ll_view);

        DealTools.showLoadingImage(context,imageView);

        Dialog dialog = new Dialog(context, R.style.zdy_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog ;
    }
}
