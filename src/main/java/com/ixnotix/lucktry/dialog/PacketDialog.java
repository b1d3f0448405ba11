/*
 * Shows a two-sided card that flips when opened, then offers a confirm button. createPacketDialog
 * inflates the views, loads the two flip animators and sets the camera distance; a tap on open
 * runs both animators together and swaps the open button for the ok button, and ok reports to the
 * listener.
 */
package com.ixnotix.lucktry.dialog;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.CancelActionListener;

public class PacketDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private CancelActionListener callback;

    private Button openButton;
    private Button okButton;

    private AnimatorSet openAnimator;
    private AnimatorSet closeAnimator;

    private ImageView frontImage;
    private ImageView backImage;

    public PacketDialog(Context context) {
        super(context,R.style.zdy_dialog);
        this.context=context;
    }

    public void setCallback(CancelActionListener callback) {
        this.callback = callback;
    }

    /**
     * The animator and camera-distance steps come after the findViewById calls because they read
     * frontImage and backImage.
     */
    public PacketDialog createPacketDialog(boolean isCancel) {

        View view = LayoutInflater.from(context).inflate(R.layout.dig_init_packet,null);
        frontImage = (ImageView) view.findViewById(R.id.packet_iv_front);
        backImage = (ImageView) view.findViewById(R.id.packet_iv_back);

        openButton = (Button) view.findViewById(R.id.packet_open);
        okButton = (Button) view.findViewById(R.id.packet_ok);

        openButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(isCancel);

        //dialog增加动画
        loadAnimators();
        applyCameraDistance();
        return this;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, both buttons are ignored, including the open flip.
        if (callback == null) {
            return;
        }
        switch (view.getId()){
            case R.id.packet_open:
                //播放动画
                startAnimation();
                openButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case R.id.packet_ok:
                callback.onConfirm();
                break;
        }
    }
    //处理前后翻转动画
    private void loadAnimators() {
        openAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context,
                R.anim.anim_in);
        closeAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.anim_out);
    }

    private void applyCameraDistance() {
        //防止界面背光翻转
        int distance = 6000; //景深
        // Distance is scaled by screen density so the perspective matches across screens; at
        // density 3.0 this gives 18000.
        float scale = context.getResources().getDisplayMetrics().density * distance;
        frontImage.setCameraDistance(scale);
        backImage.setCameraDistance(scale);
    }
    public void startAnimation() {
        // Both sets start at once so the two faces animate in step. Calling this before
        // createPacketDialog fails because the animators and images are assigned there.
        openAnimator.setTarget(backImage);
        closeAnimator.setTarget(frontImage);
        openAnimator.start();
        closeAnimator.start();
    }
}
