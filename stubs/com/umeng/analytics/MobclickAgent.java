// Stand-in for Umeng's analytics and online-config service, which no registry serves:
// no online parameter is ever set, so getConfigParams answers "" and the app keeps its defaults; the rest do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
