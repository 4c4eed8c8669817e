/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no package
 * registry serves. It sends nothing: each call the app makes is only written to the log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		Log.i(TAG, "onError " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "onEvent " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "onEvent " + event + " " + label);
	}

	public static void onEventDuration(Context context, String event, String label, long duration) {
		Log.i(TAG, "onEventDuration " + event + " " + label + " " + duration + " ms");
	}
}
