/*
 * Connects ActOrderListActivity's bound fields to the views in its layout and routes clicks on the
 * goods image and the submit button to its onClick. The constructor looks up each required view by
 * id and casts it to the declared type. It also keeps the two clickable views so that unbind can
 * detach their listeners. unbind nulls every bound field and throws if it is called again.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

/**
 *  领取实物奖品时 的填写信息页面
 *  ViewBinding自动注册
 */

public class ActOrderListActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ActOrderListActivity target;

    /**
     * Kept only so that unbind can remove the listeners from these two views.
     */
    private View pictureView;
    private View getGoodsView;

    @UiThread
    public ActOrderListActivity_ViewBinding(ActOrderListActivity target) {
        // Uses the window's decor view as the root for all the lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActOrderListActivity_ViewBinding(final ActOrderListActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails when the id is absent or the view has another type, and the quoted
        // text names the field in that error.
        target.et_receiver = Utils.findRequiredViewAsType(source, R.id.inKind_et_Receiver, "field 'et_receiver'", EditText.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.inKind_et_phone, "field 'etPhone'", EditText.class);
        target.etDetailAddress = Utils.findRequiredViewAsType(source, R.id.inKind_et_myStreet, "field 'etDetailAddress'", EditText.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.inKind_tv_detailAddress, "field 'tvAddress'", TextView.class);
        target.tvGoodName = Utils.findRequiredViewAsType(source, R.id.inKind_tv_goodsName, "field 'tvGoodName'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.inKind_et_accountNum, "field 'tvAccount'", EditText.class);
        target.tvGoodScore = Utils.findRequiredViewAsType(source, R.id.inKind_tv_total_account, "field 'tvGoodScore'", TextView.class);
        // The image is both a field and a click source, so it is looked up once and then cast
        // separately.
        view = Utils.findRequiredView(source, R.id.inKind_iv_imgGoods, "field 'ivPicture' and method 'onClick'");
        target.ivPicture = Utils.castView(view, R.id.inKind_iv_imgGoods, "field 'ivPicture'", ImageView.class);
        pictureView = view;
        // The debouncing listener drops rapid repeat clicks before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }});

        target.ivCut = Utils.findRequiredViewAsType(source, R.id.iv_jianhao, "field 'ivCut'", ImageView.class);
        target.ivPlus = Utils.findRequiredViewAsType(source, R.id.iv_jiahao, "field 'ivPlus'", ImageView.class);

        // The submit button is not stored in a field; it is found only to attach its listener.
        view =  Utils.findRequiredView(source, R.id.inKind_btn_getGoods, "method 'onClick'");
        getGoodsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActOrderListActivity target = this.target;
        // A second unbind fails here instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target = null;

        target.et_receiver = null;
        target.etPhone = null;
        target.etDetailAddress = null;
        target.tvAddress = null;
        target.tvGoodName = null;
        target.tvAccount = null;
        target.tvGoodScore = null;
        target.ivPicture = null;
        target.ivCut = null;
        target.ivPlus = null;

        // Removing the listeners drops their references to the activity.
        pictureView.setOnClickListener(null);
        pictureView = null;
        getGoodsView.setOnClickListener(null);
        getGoodsView = null;
    }
}
