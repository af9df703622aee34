package com.valvatro.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 解决快速显示toast,影响效果问题
 */
public class ToastUtils {
	private static Toast toast;

	/**
	 * Returns the shared toast without showing it.
	 */
	public static Toast makeText(Context context, String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
		}
		return toast;
	}

	/**
	 * One shared Toast is reused, so rapid calls replace its text instead of queueing new toasts.
	 * The application context and duration from the first call are kept.
	 */
	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showGeneralToast(Context context, String text) {
		showGeneralToast(context, text, Toast.LENGTH_SHORT);
	}

	/**
	 * Creates a new Toast on every call, so successive calls queue one after another.
	 */
	public static void showGeneralToast(Context context, String text,
			int duration) {
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
}
