/*
 * App-wide constants: ad unit ids, save file and preference key names, channel names and settings
 * for the ad start date and ad choice. It also holds two pieces of shared static state, the
 * Context and the Days typeface, and setContext sets both.
 */
package com.bratefen.SubmachineGun;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class Const {
	public final static String AdmobId = "YOUR_ADMOB_BANNER_ID";
	public final static String AdmobFullAdId = "YOUR_ADMOB_INTERSTITIAL_ID";
	
	public final static int STARTACTIVITY_REQUESTCODE = 100;
	public final static String SAVE_FILE_NAME = "game.save";
	public final static String VibrationModeName = "IsVibration";
	public final static String SoundModeName = "IsSound";
	public final static String ChannelSafeName = "safe";
	// 开发者名称
	public final static String DevName = "exampledev";
	public final static String AssetsImagePath = "appimages";
	public final static String ChannelAndroidMarketName = "androidmarket";
	public static Typeface FontDays;
	
	/**
	 * Maps each distribution channel name to its banner unit id; both listed channels map to
	 * AdmobId.
	 */
	public static final HashMap<String, String> HmAdmobId = new HashMap<String, String>();
	static {
		HmAdmobId.put(ChannelAndroidMarketName, AdmobId);
		HmAdmobId.put(ChannelSafeName, AdmobId);
	};
	
	// 是否开启开发者模式
	public static boolean DEVELOPER_MODE = false;
	
	// TODO:开发者可以修改，开启广告显示日期 yyyy-MM-dd
	public final static String ADShow_Date = "2013-05-25";
	
	// 广告选择器
	public final static String AD_Chooser = "admob";
	public static String[] YoutubeKeys = new String[]{""};

	/**
	 * Shared by all callers through getContext, and null until setContext runs.
	 */
	private static Context _context;
	public static Context getContext() {
		return _context;
	}

	/**
	 * Must run before FontDays is read, because only this method loads it. A null context fails at
	 * getAssets.
	 */
	public static void setContext(Context context) {
		Const._context = context;
		FontDays = Typeface.createFromAsset(_context.getAssets(), "Fonts/Days.ttf");
	}
	public static int ToPuzzleCode = 100;	
}
