/*
 * Static log wrappers that prefix every tag with "mytv: " and write to Android's log only when
 * both the master DEBUG switch and that level's flag are on. With the flags as set, only the
 * error-level log methods write anything.
 */
package tv.wan8.smovie.tools;

import android.util.Log;

public class Debug {
	/**
	 * Public and mutable, so setting it false at run time silences every level.
	 */
	public static boolean DEBUG = true;

	private static boolean DEBUG_V = false;
	private static boolean DEBUG_D = false;
	private static boolean DEBUG_I = false;
	private static boolean DEBUG_E = true;
	private static boolean DEBUG_W = false;

	/**
	 * Joined in front of the caller's tag, so tag "Player" logs as "mytv: Player".
	 */
	private static String EPG = "mytv: ";

	public static void log(String tag, String msg) {
		if (DEBUG && DEBUG_E) {
			Log.e(EPG + tag, msg);
		}
	}

	public static void log(String tag, String msg, Exception e) {
		if (DEBUG && DEBUG_E) {
			Log.e(EPG + tag, msg, e);
		}
	}
	
	public static void logI(String tag, String msg) {
		if (DEBUG && DEBUG_I) {
			Log.i(EPG + tag, msg);
		}
	}

	public static void logI(String tag, String msg, Exception e) {
		if (DEBUG && DEBUG_I) {
			Log.i(EPG + tag, msg, e);
		}
	}
	
	public static void logV(String tag, String msg) {
		if (DEBUG && DEBUG_V) {
			Log.v(EPG + tag, msg);
		}
	}

	public static void logV(String tag, String msg, Exception e) {
		if (DEBUG && DEBUG_V) {
			Log.v(EPG + tag, msg, e);
		}
	}

	public static void logD(String tag, String msg) {
		if (DEBUG && DEBUG_D) {
			Log.d(EPG + tag, msg);
		}
	}

	public static void logD(String tag, String msg, Exception e) {
		if (DEBUG && DEBUG_D) {
			Log.d(EPG + tag, msg, e);
		}
	}
	
	public static void logW(String tag, String msg) {
		if (DEBUG && DEBUG_W) {
			Log.w(EPG + tag, msg);
		}
	}

	public static void logW(String tag, String msg, Exception e) {
		if (DEBUG && DEBUG_W) {
			Log.w(EPG + tag, msg, e);
		}
	}
}
