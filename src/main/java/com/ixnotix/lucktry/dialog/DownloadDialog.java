/*
 * Shows a non-cancelable download progress dialog with a running frame animation and a percentage
 * label that callers update as the download advances.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;

public class DownloadDialog extends Dialog {
    private TextView percenttv;
    private Context context;

    public DownloadDialog(Context context) {
        super(context, R.style.zdy_dialog);
        this.context = context;
    }

    public DownloadDialog showLayout(int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        // Kept so setPercent can update it; showLayout must run first, or setPercent has no view
        // to write to.
        percenttv = v.findViewById(R.id.download_tv_percent);
        ImageView iv = v.findViewById(R.id.download_iv_anim);
        iv.setBackgroundResource(R.drawable.download_anim);
        // The background drawable must be an AnimationDrawable for this cast, and starting it here
        // runs the animation from the moment the layout is built.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
        animationDrawable.start();
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    public void setPercent(long  percent){
        // For example, 42 is shown as 42%; no range is enforced.
        percenttv.setText(percent+"%");
    }
}
