/*
 * Connects ActDetailFragment's annotated view fields to the inflated layout for ButterKnife. The
 * constructor looks up each id in the source view and assigns the matching field, and unbind
 * clears every one of them. llIntroduce is not among them; the fragment finds it itself.
 */
package com.ixnotix.lucktry.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ActDetailFragment_ViewBinding implements Unbinder {
    private ActDetailFragment target;

    @UiThread
    public ActDetailFragment_ViewBinding(ActDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type, naming the field in the message.
        target.tvActTime = Utils.findRequiredViewAsType(source, R.id.tv_act_timeDetail, "field 'tvActTime'", TextView.class);
        target.tvActIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_act_introduce, "field 'tvActIntroduce'", TextView.class);
        target.tvActIntroDetail = Utils.findRequiredViewAsType(source, R.id.tv_act_introduceDetail, "field 'tvActIntroDetail'", TextView.class);
        target.tvActRule = Utils.findRequiredViewAsType(source, R.id.tv_act_rule, "field 'tvActRule'", TextView.class);
        target.tvActRuleDetail = Utils.findRequiredViewAsType(source, R.id.tv_act_ruleDetail, "field 'tvActRuleDetail'", TextView.class);
        target.tvActName = Utils.findRequiredViewAsType(source, R.id.tv_act_name, "field 'tvActName'", TextView.class);
        target.tvActNameDetail = Utils.findRequiredViewAsType(source, R.id.tv_act_nameDetail, "field 'tvActNameDetail'", TextView.class);
        target.btGetShoutu = Utils.findRequiredViewAsType(source, R.id.btn_GoGetTudi, "field 'btGetShoutu'", Button.class);
        target.ivPicAct = Utils.findRequiredViewAsType(source, R.id.iv_picAct, "field 'ivPicAct'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActDetailFragment target = this.target;
        // target is nulled just below, so a second unbind call throws instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Clearing the fields drops the fragment's references to the views once the bindings are
        // released.
        target.tvActTime = null;
        target.tvActIntroduce = null;
        target.tvActIntroDetail = null;
        target.tvActRule = null;
        target.tvActRuleDetail = null;
        target.tvActName = null;
        target.tvActNameDetail = null;
        target.btGetShoutu = null;
        target.ivPicAct = null;
    }
}
