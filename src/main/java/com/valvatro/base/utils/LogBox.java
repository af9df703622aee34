/*
 * Static helpers forward messages to android.util.Log under one fixed tag, and each does nothing
 * while isDebug is false; i() skips null messages and routes them through show() to split long
 * text.
 */
package com.valvatro.base.utils;

/**
 * 输出调试信息
 */
public class LogBox {

	private static boolean isDebug = true;
	private static String TAG = "zssy";

	public static void v(String msg) {
		if (isDebug)
			android.util.Log.v(TAG, msg);
	}

	public static void d(String msg) {
		if (isDebug)
			android.util.Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (isDebug) {
			if (msg != null) {
				try {
					show(TAG, msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void w(String msg) {
		if (isDebug)
			android.util.Log.w(TAG, msg);
	}

	public static void e(String msg) {
		if (isDebug)
			android.util.Log.e(TAG, msg);
	}

	/**
	 * 分段输出长日志，每段最多 4000 个字符
	 */
	private static void show(String tag, String msg) {
		msg = msg.trim();
		int index = 0;
		int maxLength = 4000;
		String sub;
		// A 9000-character trimmed message is logged as three chunks (0–4000, 4000–8000,
		// 8000–9000), and each chunk is trimmed again.
		while (index < msg.length()) {
			if (msg.length() <= index + maxLength) {
				sub = msg.substring(index);
			} else {
				sub = msg.substring(index, index + maxLength);
			}
			index += maxLength;
			android.util.Log.i(tag, sub.trim());
		}
	}
}
