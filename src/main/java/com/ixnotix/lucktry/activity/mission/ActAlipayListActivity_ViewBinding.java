/*
 * Butter Knife wiring for ActAlipayListActivity's @OnClick method. The submit button and the goods
 * image both forward clicks to target.onClick, which tells them apart by view id. unbind removes
 * both listeners and drops all references.
 */
package com.ixnotix.lucktry.activity.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnotix.lucktry.R;

public class ActAlipayListActivity_ViewBinding implements Unbinder {
	private ActAlipayListActivity target;

	private View submitButton;
	private View goodsImageView;

	@UiThread
	public ActAlipayListActivity_ViewBinding(ActAlipayListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ActAlipayListActivity_ViewBinding(final ActAlipayListActivity target, View source) {
		this.target = target;

		submitButton = Utils.findRequiredView(source, R.id.btn_getAliGoods, "method 'onClick'");
		// DebouncingOnClickListener ignores a click that arrives before the previous one has been
		// handled, which limits rapid repeat submissions.
		submitButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		goodsImageView = Utils.findRequiredView(source, R.id.iv_imgGoods, "method 'onClick'");
		goodsImageView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// A second unbind call fails here, because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target = null;


		// Removing the listeners means the views no longer hold the anonymous classes that capture
		// the activity.
		submitButton.setOnClickListener(null);
		submitButton = null;
		goodsImageView.setOnClickListener(null);
		goodsImageView = null;
	}
}
