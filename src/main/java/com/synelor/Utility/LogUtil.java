/*
 * The static flag starts true, so debug messages print until a caller turns them off, and it
 * applies process-wide.
 */
package com.synelor.Utility;

import android.util.Log;

// 调试日志，setDebug(false) 时不输出
public class LogUtil {
	private static boolean isDebug = true;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
