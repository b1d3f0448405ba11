package com.ixnotix.lucktry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * CustomViewPager whose pages register their views: resetHeight(position) gives the pager the
 * height of that page's view.
 */
public class testViewPager extends CustomViewPager {

	private Map<Integer, View> objs = new HashMap<>(2);

	public testViewPager(Context context) {
		super(context);
	}

	public testViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setObjectForPosition(View view, int position) {
		objs.put(position, view);
	}

	@Override
	public void resetHeight(int current) {
		// Measures each registered page at the pager's width, then applies the stored height.
		for (Map.Entry<Integer, View> entry : objs.entrySet()) {
			View view = entry.getValue();
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			addHeight(entry.getKey(), view.getMeasuredHeight());
		}
		super.resetHeight(current);
	}
}
