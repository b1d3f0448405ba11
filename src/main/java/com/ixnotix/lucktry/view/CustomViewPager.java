/*
 * A ViewPager that takes the height of its tallest child on every measure pass, and can also fix
 * its layout height from a per-page table filled by addHeight and applied by resetHeight.
 */
package com.ixnotix.lucktry.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class CustomViewPager extends ViewPager {

	private int currentPage;
	private Map<Integer,Integer> map = new HashMap<>(2);


	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}





	/**
	 * Each child is measured at the pager's width with an UNSPECIFIED height, so it reports its
	 * natural height. For example, children of 300 and 450 px give an EXACTLY spec of 450, and
	 * with no children the height is 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = widthMeasureSpec;
		// 记录最大高度
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height)
				height = h;
		}

		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);

		super.onMeasure(measureWidth, heightMeasureSpec);
	}

	// 设置重置高度的方法,根据不同的页卡,调整不同的高度
	public void resetHeight(int current) {
		currentPage = current;
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

		// The table is applied only when it holds more entries than the page index: two stored
		// heights allow page 1 but not page 2.
		if (map.size()>currentPage) {
			// When the pager has no layout params yet, new ones are created with MATCH_PARENT
			// width.
			if (layoutParams == null) {
				layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							map.get(current));
			} else {
				layoutParams.height = map.get(current);
			}
			this.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Stores height int2 for page int1, and a repeated page key replaces the earlier height.
	 */
	public void addHeight(int int1, int int2) {
		map.put(int1,int2);
	}
}
