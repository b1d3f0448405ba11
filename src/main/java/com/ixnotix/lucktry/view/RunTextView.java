package com.ixnotix.lucktry.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Today's earnings text, which counts up (or down) from the last shown value to the new one.
 */
public class RunTextView extends TextView {

	private static final long DURATION = 1000;

	public RunTextView(Context context) {
		super(context);
	}

	public RunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RunTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void runWithAnimation(float from, float to) {
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Same text as HomeFragment sets, so the count ends on the final line.
				setText(String.format(Locale.CHINA, "今日收益 : %.2f 元", (Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
