/*
 * Butter Knife binding for ActActivity. The constructor looks up each bound view by id under the
 * source view and stores it in the matching field. unbind clears those fields and the target
 * reference.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;
import com.ixnotix.lucktry.view.testViewPager;

public class ActActivity_ViewBinding implements Unbinder {
	private ActActivity target;

	@UiThread
	public ActActivity_ViewBinding(ActActivity target) {
		// Uses the window's decor view as the root, so every id is searched across the whole
		// activity layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActActivity_ViewBinding(ActActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws when the id is absent or the view has another type. The
		// quoted field name is used in that error message.
		target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_ll_back, "field 'titleBack'", LinearLayout.class);
		target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.title_tv_name, "field 'tvTitleName'", TextView.class);
		target.tvActIntroduce = Utils.findRequiredViewAsType(source, R.id.tv_act_introduce, "field 'tvActIntroduce'", TextView.class);
		target.tvActIntgerShop = Utils.findRequiredViewAsType(source, R.id.tv_act_integerShop, "field 'tvActIntgerShop'", TextView.class);
		target.tvButtonMyAward = Utils.findRequiredViewAsType(source, R.id.title_tv_button, "field 'tvButtonMyAward'", TextView.class);
		target.ivImgAct = Utils.findRequiredViewAsType(source, R.id.iv_imgAct, "field 'ivImgAct'", ImageView.class);
		target.actList = Utils.findRequiredViewAsType(source, R.id.act_actlist_viewPager, "field 'actList'", testViewPager.class);
		target.ivCursor1 = Utils.findRequiredViewAsType(source, R.id.iv_cursor_1, "field 'ivCursor1'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ActActivity target = this.target;
		// A second unbind call fails here, because the first one set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleBack = null;
		target.tvTitleName = null;
		target.tvActIntroduce = null;
		target.tvActIntgerShop = null;
		target.tvButtonMyAward = null;
		target.ivImgAct = null;
		target.actList = null;
		target.ivCursor1 = null;
	}
}
