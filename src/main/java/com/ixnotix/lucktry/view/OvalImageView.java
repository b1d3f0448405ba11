package com.ixnotix.lucktry.view;

import android.content.Context;
import android.util.AttributeSet;

import velvilia.plat.lib.RoundIcon;

/**
 * The rounded header image of the prompt dialogs: the same drawing as RoundIcon.
 */
public class OvalImageView extends RoundIcon {

	public OvalImageView(Context context) {
		super(context);
	}

	public OvalImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
