package com.ixnotix.lucktry.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts drawn from the app's own toast layouts. The text goes into the layout's TextView with
 * the id android:id/message. One toast is shown at a time: a new one replaces the last.
 */
public class ToastCommon {

	private static ToastCommon toastCommon;
	private Toast toast;

	private ToastCommon() {
	}

	public static ToastCommon createToastConfig() {
		if (toastCommon == null) {
			toastCommon = new ToastCommon();
		}
		return toastCommon;
	}

	/**
	 * 显示带文字的自定义Toast
	 */
	public void ToastShowText(Context context, int layoutId, int duration, String text) {
		View layout = LayoutInflater.from(context).inflate(layoutId, null);
		TextView textView = (TextView) layout.findViewById(android.R.id.message);
		if (textView != null) {
			textView.setText(text);
		}
		show(context, layout, duration);
	}

	/**
	 * 显示自定义布局的Toast
	 */
	public void ToastShow(Context context, int layoutId, int duration) {
		show(context, LayoutInflater.from(context).inflate(layoutId, null), duration);
	}

	/**
	 * 显示普通文字Toast
	 */
	public void ShowToastWithStr(Context context, String text) {
		ToastCancel();
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void ToastCancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	private void show(Context context, View layout, int duration) {
		ToastCancel();
		toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(layout);
		toast.show();
	}
}
