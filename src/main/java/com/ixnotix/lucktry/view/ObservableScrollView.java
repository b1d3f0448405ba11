package com.ixnotix.lucktry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView whose scroll changes listener.ScrollChangedListener describes. No screen
 * registers such a listener, so it scrolls as a plain ScrollView.
 */
public class ObservableScrollView extends ScrollView {

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
