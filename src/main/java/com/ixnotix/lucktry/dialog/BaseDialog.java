/*
 * Builds the app's reusable pop-ups on one Dialog subclass. Each show* method inflates a layout,
 * fills its views, installs it with setContentView and returns this, so the caller can chain
 * show(). Buttons that report back are wired to the dialog itself, and onClick routes them by view
 * id to one of three stored callbacks, so the callback a show* method saves must match the ids its
 * layout uses. Callback fields are only ever assigned, never reset, so reusing one instance keeps
 * earlier callbacks alongside new ones. Dialogs with their own close icon, save or copy action
 * handle those clicks in anonymous listeners instead.
 */
package com.ixnotix.lucktry.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.bean.HitGoldenEggRewardBean;
import com.ixnotix.lucktry.helper.ImageLoader2;
import com.ixnotix.lucktry.helper.ImageUtils;
import com.ixnotix.lucktry.helper.Logger;
import com.ixnotix.lucktry.listener.DialogCancelListener;
import com.ixnotix.lucktry.listener.DialogClickListener;
import com.ixnotix.lucktry.listener.DialogConfirmListener;
import com.ixnotix.lucktry.listener.DialogStateListener;
import com.ixnotix.lucktry.util.DealTools;

import java.io.IOException;
import java.util.List;

/**
 * Dialog 基类
 */
public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Source for every LayoutInflater in the show* methods; show() declines to display while it is
     * null.
     */
    private Context context;
    private DialogStateListener hitListener;
    /**
     * Receives cancel and confirm from the two-button layouts; showTips, showConfirm,
     * showTwoButtons and showCarryTips each set it.
     */
    private DialogCancelListener confirmListener;
    /**
     * Single-event callback shared by showHitEggReward's OK button and showApprenticeReward's
     * close icon.
     */
    private DialogClickListener rewardListener;
    /**
     * Set by showKnowTip and fired only for the btn_know id.
     */
    private DialogConfirmListener knowListener;

    public BaseDialog(@NonNull Context context) {
        // Every dialog built by this class uses the zdy_dialog theme.
        super(context, R.style.zdy_dialog);
        this.context = context;
    }

    @Override
    public void show() {
        // Displays only when a context was passed to the constructor; otherwise the call does
        // nothing.
        if (this.context != null) {
            super.show();
        }
    }
    /**
     * 排除额外按钮的 Dialog
     *
     * @param title    标题
     * @param listener 监听
     */
    public BaseDialog showTips(String title, DialogCancelListener listener) {
        // Both buttons route through onClick, where the dig_base ids map cancel to onCancel and OK
        // to onConfirm on this listener.
        this.confirmListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_base, null);
        ((TextView) v.findViewById(R.id.dig_base_tv_tips)).setText(title);
        v.findViewById(R.id.dig_base_btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.dig_base_btn_ok).setOnClickListener(this);
        setContentView(v);
        // Back and outside touches are disabled and onClick never calls dismiss, so closing this
        // dialog is left to the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 排除额外按钮的 Dialog
     *
     * @param listener 监听
     */
    public BaseDialog showConfirm(DialogCancelListener listener) {
        // Same layout and wiring as showTips, but the tip text keeps whatever the layout defines.
        this.confirmListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_base, null);
        v.findViewById(R.id.dig_base_btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.dig_base_btn_ok).setOnClickListener(this);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 通用按钮的 Dialog
     *
     * @param title    标题
     * @param Ok       确认按钮名称
     * @param Cancel   取消按钮名称
     * @param listener 监听
     */
    public BaseDialog showTwoButtons(String title, String Ok, String Cancel, DialogCancelListener listener) {
        this.confirmListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_base, null);
        Button ok = v.findViewById(R.id.dig_base_btn_ok);
        Button cancel = v.findViewById(R.id.dig_base_btn_cancel);
        ((TextView) v.findViewById(R.id.dig_base_tv_tips)).setText(title);
        // Labels come from the caller here, while showTips and showConfirm keep the layout's own
        // labels.
        ok.setText(Ok);
        cancel.setText(Cancel);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }


    /**
     * 使用指定布局的 Dialog
     *
     * @param layoutId 布局 id
     */
    public BaseDialog showLayout(int layoutId) {
        View v = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(v);
        // No click handlers or callback are attached, so unlike most builders here this dialog may
        // be closed by back or an outside touch.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        return this;
    }

    /**
     * 通用知道按钮的提示 dialog
     *
     * @param Ok       确认按钮名称
     * @param title    标题
     * @param content  内容
     * @param listener 监听
     */
    public BaseDialog showKnowTip(String Ok, String title, String content, DialogConfirmListener listener) {
        // The OK button is the only wired view; its btn_know id makes onClick call onConfirm.
        this.knowListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_msg_tip, null);
        TextView mTvTitle = v.findViewById(R.id.tv_title);
        EditText mTvContext = v.findViewById(R.id.tv_context);
        Button ok = v.findViewById(R.id.btn_know);
        ok.setOnClickListener(this);
        ok.setText(Ok);
        mTvTitle.setText(title);
        // The content goes into an EditText from the layout rather than a TextView.
        mTvContext.setText(content);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 砸金蛋奖励展示
     *
     * @param goldPrizeList   金色奖项奖励列表
     * @param sliverPrizeList 银色奖项奖励列表
     * @return dialog
     */
    public BaseDialog showGoldenEggPrizes(List<HitGoldenEggRewardBean> goldPrizeList,
                                          List<HitGoldenEggRewardBean> sliverPrizeList) {
        // Requires at least four gold entries and one silver entry; with fewer, List.get throws
        // before the dialog is ever set up.
        View v = LayoutInflater.from(context).inflate(R.layout.dig_hit_golden_egg_prizes_list, null);
        ImageView mSilverIv = v.findViewById(R.id.dig_prize_list_iv_silver);
        ImageView mFirGoldIv = v.findViewById(R.id.dig_prize_list_iv_gold_1);
        ImageView mSecGoldIv = v.findViewById(R.id.dig_prize_list_iv_gold_2);
        ImageView mThiGoldIv = v.findViewById(R.id.dig_prize_list_iv_gold_3);
        ImageView mFourGoldIv = v.findViewById(R.id.dig_prize_list_iv_gold_4);
        // Entry 0 of the silver list fills the single silver slot, and gold entries 0 to 3 fill
        // gold slots 1 to 4 in order; any further entries are ignored.
        ImageLoader2.with(context).load(sliverPrizeList.get(0).getImg()).into(mSilverIv).start();
        ImageLoader2.with(context).load(goldPrizeList.get(0).getImg()).into(mFirGoldIv).start();
        ImageLoader2.with(context).load(goldPrizeList.get(1).getImg()).into(mSecGoldIv).start();
        ImageLoader2.with(context).load(goldPrizeList.get(2).getImg()).into(mThiGoldIv).start();
        ImageLoader2.with(context).load(goldPrizeList.get(3).getImg()).into(mFourGoldIv).start();
        setContentView(v);
        // A display with no actions, so back and outside touch may close it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        return this;
    }

    /**
     * 砸金蛋 Dialog 奖励提示
     *
     * @param title      标题
     * @param Ok         确认按钮名称
     * @param linkString 链接字串
     * @param listener   监听
     */
    public BaseDialog showHitEggReward(String title, String Ok, String linkString, DialogClickListener listener) {
        // Only the OK button is wired; onClick matches dig_hit_egg_btn_ok and fires onClickEvent.
        this.rewardListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_hit_egg_reward, null);
        Button ok = v.findViewById(R.id.dig_hit_egg_btn_ok);
        TextView content = v.findViewById(R.id.dig_hit_egg_tv_msg);
        TextView link = v.findViewById(R.id.dig_hit_egg_tv_cost);
        content.setText(title);
        link.setText(linkString);
        ok.setText(Ok);
        ok.setOnClickListener(this);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 带确认和取消按钮的提示 Dialog
     *
     * @param listener 监听
     */
    public BaseDialog showCarryTips(DialogCancelListener listener) {
        this.confirmListener = listener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_carry_tips, null);
        // This layout uses the generic btn_ok and btn_cancel ids, which onClick also maps to
        // onConfirm and onCancel.
        Button ok = v.findViewById(R.id.btn_ok);
        Button cancel = v.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 收徒领取积分显示 Dialog
     *
     * @param bitmap     二维码 图片/
     * @param scoreValue 分数
     * @param inviteCode 邀请码
     * @return dialog
     */
    public BaseDialog showShoutuScore(Bitmap bitmap, String scoreValue, String inviteCode) {
        // Closing and saving are handled locally here, so this dialog stores no callback.
        View v = LayoutInflater.from(context).inflate(R.layout.dig_shoutu_invite_score, null);
        ImageView codeIv = v.findViewById(R.id.dig_shoutu_invite_iv_qrCode);
        ImageView closeIv = v.findViewById(R.id.dig_shoutu_invite_iv_close);
        TextView scoreTv = v.findViewById(R.id.dig_shoutu_invite_tv_income);
        TextView inviteCodeTv = v.findViewById(R.id.dig_shoutu_invite_tv_inviteCode);
        TextView saveTv = v.findViewById(R.id.dig_shoutu_invite_tv_inviteSave);
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enabling the drawing cache lets getDrawingCache return a bitmap of the QR view
                // as currently drawn; it is switched off again after the save attempt on both
                // success and IOException.
                codeIv.setDrawingCacheEnabled(true);
                try {
                    // Saves under the fixed name myQR.jpg; success shows a toast, and failure
                    // prints the stack trace and shows a failure toast.
                    String str = ImageUtils.saveToCamera(context, codeIv.getDrawingCache(), "myQR.jpg");
                    Logger.d("testLucktry", "BaseDialog(200) str:" + str);
                    DealTools.showShortToast(context, "保存二维码成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    DealTools.showShortToast(context, "保存二维码失败");
                }
                codeIv.setDrawingCacheEnabled(false);
            }
        });
        codeIv.setImageBitmap(bitmap);
        scoreTv.setText(scoreValue);
        // For example, inviteCode ABC12 is shown as 请填写我的邀请码:ABC12.
        inviteCodeTv.setText(String.format("请填写我的邀请码:%s", inviteCode));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon is the only way out, since back and outside touch are disabled
                // below.
                dismiss();
            }
        });
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 收徒邀请好友 Dialog
     *
     * @param bitmap     二维码 图片
     * @param inviteCode 邀请码
     * @return dialog
     */
    public BaseDialog showShoutuQrCode(Bitmap bitmap, String inviteCode) {
        // Same save and close behaviour as showShoutuScore, with its own view ids and no score
        // line.
        View v = LayoutInflater.from(context).inflate(R.layout.dig_shoutu_invite_qrcode, null);
        ImageView qrImage = v.findViewById(R.id.dig_shoutu_invite_score_iv_qrCode);
        ImageView closeImage = v.findViewById(R.id.dig_shoutu_invite_score_iv_close);
        TextView inviteCodeTv = v.findViewById(R.id.dig_shoutu_invite_score_tv_inviteCode);
        TextView saveTv = v.findViewById(R.id.dig_shoutu_invite_score_tv_save);
        qrImage.setImageBitmap(bitmap);
        inviteCodeTv.setText(String.format("请填写我的邀请码:%s", inviteCode));
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        saveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qrImage.setDrawingCacheEnabled(true);
                try {
                    String str = ImageUtils.saveToCamera(context, qrImage.getDrawingCache(), "myQR.jpg");
                    Logger.d("testLucktry", "BaseDialog(200) str:" + str);
                    DealTools.showShortToast(context, "保存二维码成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    DealTools.showShortToast(context, "保存二维码失败");
                }
                qrImage.setDrawingCacheEnabled(false);
            }
        });
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 收徒邀请好友 Dialog
     *
     * @param cipherNum 文本字串
     * @return dialog
     */
    public BaseDialog showShoutuLink(String cipherNum) {
        View v = LayoutInflater.from(context).inflate(R.layout.dig_shoutu_invite_link, null);
        EditText editText = v.findViewById(R.id.dig_shoutu_invite_link_et_link);
        ImageView imageView = v.findViewById(R.id.dig_shoutu_invite_link_iv_close);
        TextView textView = v.findViewById(R.id.dig_shoutu_invite_link_tv_copy);
        editText.setText(cipherNum);
        // Disabled and not clickable so the text can't be edited; the copy button is how the user
        // takes it.
        editText.setEnabled(false);
        editText.setClickable(false);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the EditText's current text as plain text labelled URI, and skips
                // setPrimaryClip when the service lookup returns null.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("URI", editText.getText());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                DealTools.showShortToast(context, "     复制成功     ");
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    /**
     * 收徒领取积分显示 Dialog
     *
     * @param isCash     是否现金红包
     * @param scoreValue 分数
     * @return dialog
     */
    public BaseDialog showApprenticeReward(boolean isCash, String scoreValue, DialogClickListener cancelListener) {
        // The close icon goes through onClick to onClickEvent on this callback.
        this.rewardListener = cancelListener;
        View v = LayoutInflater.from(context).inflate(R.layout.dig_apprentice_reward, null);
        ImageView closeIv = v.findViewById(R.id.dig_apprentice_iv_close);
        TextView rewardTv = v.findViewById(R.id.dig_apprentice_tv_reward);
        TextView rewardTipTv = v.findViewById(R.id.dig_apprentice_tv_reward_tip);
        String scoreText;
        String tip;
        // Picks the wording by reward kind: scoreValue 5 with isCash true gives 5元现金红包 and the
        // 24-hour delivery tip, and with false gives 5元余额红包 and the already-credited tip.
        if (isCash) {
            scoreText = String.format("%s元现金红包", scoreValue);
            tip = "24小时通过Lucktry公众号发放";
        } else {
            scoreText = String.format("%s元余额红包", scoreValue);
            tip = "已发放到您的账户";
        }
        rewardTv.setText(scoreText);
        rewardTipTv.setText(tip);
        closeIv.setOnClickListener(this);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The three switches use disjoint ids, so a click reaches at most one callback, and an id
        // whose listener is null is ignored.
        if (confirmListener != null) {
            switch (v.getId()) {
                // btn_cancel comes from showCarryTips' layout and dig_base_btn_cancel from the
                // dig_base builders; both mean cancel.
                case R.id.btn_cancel:
                case R.id.dig_base_btn_cancel:
                    confirmListener.onCancel(this);
                    break;
                case R.id.btn_ok:
                case R.id.dig_base_btn_ok:
                    confirmListener.onConfirm(this);
                    break;
            }
        }
        if (rewardListener != null) {
            switch (v.getId()) {
                case R.id.dig_hit_egg_btn_ok:
                case R.id.dig_apprentice_iv_close:
                    rewardListener.onClickEvent(this);
                    break;
            }
        }
        if (knowListener != null) {
            switch (v.getId()) {
                case R.id.btn_know:
                    knowListener.onConfirm(this);
                    break;
            }
        }
    }
}
