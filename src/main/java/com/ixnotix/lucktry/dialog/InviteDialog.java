/*
 * Shows a novice invitation prompt and two award prompts from one Dialog class, with a single
 * onClick that dispatches by view id to whichever listener the caller set. Callers set the group
 * key and listeners, call a create method to inflate and wire a layout, then call show(), which
 * stretches the window to the screen minus a margin proportional to the display. The group button
 * opens a chat app's group page through a deep link when that app is installed, and shows a toast
 * otherwise.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.listener.CancelActionListener;
import com.ixnotix.lucktry.listener.ReloadListener;
import com.ixnotix.lucktry.listener.TripleActionListener;
import com.ixnotix.lucktry.util.DealTools;

public class InviteDialog extends Dialog implements View.OnClickListener{

    private String groupKey;//QQ群号
    private  TripleActionListener inviteCallback;
    private Context context;
    private CancelActionListener dialogCallback;
    private ReloadListener awardCallback;

    public void setInviteCallback(TripleActionListener callback) {
        this.inviteCallback = callback;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setAwardCallback(ReloadListener awardCallback) {
        this.awardCallback = awardCallback;
    }

    public InviteDialog(@NonNull Context context) {
        super(context, R.style.zdy_dialog2);
        this.context=context;
    }

    public void setDialogCallback(CancelActionListener callback) {
        this.dialogCallback = callback;
    }

    /**
     * isCancel controls only the back key; outside taps never cancel. All four buttons share this
     * object's onClick, so inviteCallback must be set before any of the first three is tapped.
     */
    public InviteDialog createInviteDialog(boolean isCancel) {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_novice_invite,null);
        TextView hasInvite = (TextView) view.findViewById(R.id.noviceInvite_btn_hasInvite);
        TextView unInvite = (TextView) view.findViewById(R.id.noviceInvite_btn_unInvite);
        TextView exist = (TextView) view.findViewById(R.id.noviceInvite_btn_exist);
        TextView QQGroup = (TextView) view.findViewById(R.id.noviceInvite_btn_QQun);

        hasInvite.setOnClickListener(this);
        unInvite.setOnClickListener(this);
        exist.setOnClickListener(this);
        QQGroup.setOnClickListener(this);

        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(isCancel);
        return this;
    }

    public InviteDialog createAwardDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_two_award,null);
        Button btn = (Button) view.findViewById(R.id.btn_acceptAward);
        btn.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * Puts master into tv_masterId; its accept button reaches the same btn_acceptAward case as
     * createAwardDialog, so awardCallback serves both award dialogs.
     */
    public InviteDialog createMasterAwardDialog(String master) {
        View view = LayoutInflater.from(context).inflate(R.layout.dig_three_award,null);
        TextView btn = (TextView) view.findViewById(R.id.btn_acceptAward);
        TextView masterId = (TextView) view.findViewById(R.id.tv_masterId);
        masterId.setText(master);
        btn.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }
    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        int padding_width = d.getWidth()/7;
        int padding_height = d.getHeight()/8;
        getWindow().getDecorView().setPadding(padding_width, padding_height, padding_width, padding_height);
        getWindow().setAttributes(p);     //设置生效
    }

    /** 路径直接跳转到客户端 */
    private void openQqGroup(String targetkey) {
        String targeturl= "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+targetkey;
        Intent intent = new Intent();
        intent.setData(Uri.parse(targeturl));
        // Any failure to start the activity, such as no app handling the link, is swallowed, so
        // the tap then does nothing visible.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.noviceInvite_btn_hasInvite://已邀请好友,立即领取
                inviteCallback.onStart();
                break;
            case R.id.noviceInvite_btn_unInvite://不参与,立即提款
                inviteCallback.onStop();
                break;
            // Only this case closes the dialog itself, and only after notifying the listener.
            case R.id.noviceInvite_btn_exist:
                inviteCallback.onReset();
                dismiss();
                break;
            case R.id.noviceInvite_btn_QQun://加入QQ群,领取红包
                // The app is checked by package name first, so a missing app gives a toast instead
                // of the silent failure inside openQqGroup.
                if (!DealTools.isAppInstalled(context,"com.tencent.mobileqq")) {
                    Toast.makeText(context, R.string.Uninstall_QQ, Toast.LENGTH_SHORT).show();
                }else{
                    openQqGroup(groupKey);
                }
                break;
            case R.id.noviceInvite_iv_cancel:
                dialogCallback.onCancel();
                break;
            case R.id.noviceInvite_btn_confirm:
                dialogCallback.onConfirm();
                break;
            case R.id.btn_acceptAward:
                awardCallback.onReload();
                break;
        }
    }


}
