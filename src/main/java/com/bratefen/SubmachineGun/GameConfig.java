/*
 * Static configuration hub for the game: it holds the preferences store, the list of puzzle images
 * found in assets, and the player's saved progress. initialize must run first, because it stores
 * the context in Const, opens the user_settings preferences that the sound, vibration, gallery and
 * Jigsaw accessors use, and scans assets so that getCountLevel matches the image count.
 * readUserScore first moves a legacy preferences score into a serialized save file, then reads
 * that file back with a class allowlist; writeUserScore writes the file. The ad, developer-name
 * and channel lookups ask MobclickAgent remote parameters first and fall back to values from Const
 * or the manifest's UMENG_CHANNEL metadata.
 */
package com.bratefen.SubmachineGun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.synelor.Puzzle.Data.ImageResource;
import com.synelor.Puzzle.Data.LevelScore;
import com.synelor.Puzzle.Data.UserScore;
import com.synelor.Utility.AssetsHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class GameConfig {
	private static final String CONFIG_FILENAME = "score.xml";
	private static final String TAG = "GameConfig";
	// 存档中只应出现的类
	private static final List<String> SAVED_CLASSES = Arrays.asList(
			UserScore.class.getName(), LevelScore.class.getName(),
			Vector.class.getName(), Object[].class.getName());
	/**
	 * Filled lazily by getYoutubeKeys from Const.YoutubeKeys; it is public and mutable, so every
	 * caller shares this one vector.
	 */
	public static Vector<String> YoutubeKeys = new Vector<String>();
	/**
	 * Set by initialize; the preference accessors below use it without a null check, so they fail
	 * if called before initialize.
	 */
	private static SharedPreferences _pref = null;
	private static List<ImageResource> puzzleResourceList = new Vector<ImageResource>();
	/**
	 * Replaced together with puzzleResourceList by initResource; it equals the number of image
	 * assets and stays 1 until initialize runs.
	 */
	private static int GameCountLevels = 1;
	private static SharedPreferences.Editor _editor = null;

	public static int getDifficultySize(int level) {
		return getJigsawLevel();
	}

	public static Vector<String> getYoutubeKeys() {
		// The non-empty keys are copied only when the vector is still empty, so later calls return
		// the same vector and skip the copy.
		if ((GameConfig.YoutubeKeys.size() <= 0)
				&& (Const.YoutubeKeys != null && Const.YoutubeKeys.length != 0)) {
			for (String item : Const.YoutubeKeys) {
				if (!TextUtils.isEmpty(item))
					GameConfig.YoutubeKeys.add(item);
			}
			return GameConfig.YoutubeKeys;
		}
		return GameConfig.YoutubeKeys;
	}

	public static String getMarketDevName() {
		String DevName;
		try {
			// The remote parameter wins; a missing or empty value, or any exception from the
			// lookup, falls back to Const.DevName.
			DevName = MobclickAgent.getConfigParams(Const.getContext(),
					"DevName");
			if (DevName == null || "".equals(DevName)) {
				DevName = Const.DevName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			DevName = Const.DevName;
		}
		return DevName;
	}

	public static boolean isShowAdmob() {
		// The comparison ignores case, so both spellings that getAdType can return count as a
		// match.
		return getAdType().equalsIgnoreCase("admob");
	}

	public static String getAdType() {
		String adtype;
		try {
			adtype = MobclickAgent.getConfigParams(Const.getContext(), "adtype");
			if (adtype == null || "".equals(adtype)) {
				if (Const.AD_Chooser.equals("")) {
					adtype = "Admob";
				} else {
					adtype = "admob";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			adtype = "Admob";
		}
		return adtype;
	}

	public static String getAdmobId() {
		String admobId;
		try {
			admobId = MobclickAgent.getConfigParams(Const.getContext(),
					"admobId");
			if (admobId == null || admobId.equals("")) {
				// When the remote value is empty, the lookup tries the Const.HmAdmobId entry for
				// the current channel first. Next it tries the entry under Const.ChannelSafeName,
				// unless this is the ChannelAndroidMarketName channel or that entry is missing; in
				// those cases the fixed default id is used.
				if (Const.HmAdmobId.get(GameConfig.getUMENG_CHANNEL()) != null) {
					admobId = Const.HmAdmobId.get(GameConfig.getUMENG_CHANNEL());
				} else {
					String safeAdmobId = Const.HmAdmobId.get(Const.ChannelSafeName);
					if (isGooglePlayChannel() || safeAdmobId == null) {
						admobId = "ca-app-pub-0000000000000000/0000000000";
					} else {
						admobId = safeAdmobId;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			admobId = "ca-app-pub-0000000000000000/0000000000";
		}
		return admobId;
	}

	public static String getAdmobFunllId() {
		String admobId;
		try {
			admobId = MobclickAgent.getConfigParams(Const.getContext(),
					"admobFullId");
			if (admobId == null || admobId.equals("")) {
				admobId = "ca-app-pub-0000000000000000/1111111111";
			}
		} catch (Exception e) {
			e.printStackTrace();
			admobId = "ca-app-pub-0000000000000000/1111111111";
		}
		return admobId;
	}

	@SuppressLint("DefaultLocale")
	public static String getUMENG_CHANNEL() {
		// Kept when the metadata bundle or the key is absent, because either one makes the chained
		// call below throw and the empty catch leaves this default in place.
		String channelName = Const.ChannelAndroidMarketName;
		try {
			ApplicationInfo appInfo = Const
					.getContext()
					.getPackageManager()
					.getApplicationInfo(Const.getContext().getPackageName(),
							PackageManager.GET_META_DATA);
			// Lower-cased and trimmed, so a manifest value such as " Foo " compares as "foo"; the
			// metadata is read again on every call.
			channelName = appInfo.metaData.getString("UMENG_CHANNEL")
					.toLowerCase().trim();
		} catch (Exception e) {
		}
		return channelName;
	}

	public static boolean isAmazon() {
		return getUMENG_CHANNEL().equalsIgnoreCase("amazon");
	}

	public static boolean isSamSungChannel() {
		return getUMENG_CHANNEL().equalsIgnoreCase("samsung");
	}

	public static boolean isGooglePlayChannel() {
		return getUMENG_CHANNEL().equalsIgnoreCase(Const.ChannelAndroidMarketName);
	}

	@SuppressLint("SimpleDateFormat")
	public static boolean isADShow() {
		boolean isAdShow = true;
		if (isSamSungChannel()) {
			Date nowdate = new Date();
			// The fixed-width yyyy-MM-dd format makes string order match date order. On the
			// channel checked by isSamSungChannel, ads stay hidden while today sorts before
			// Const.ADShow_Date and show from that date on.
			if (Const.ADShow_Date.compareTo(new SimpleDateFormat("yyyy-MM-dd")
					.format(nowdate)) > 0) {
				isAdShow = false;
			}
		}
		return isAdShow;
	}

	public static UserScore readUserScore() {
		// A legacy score.xml preferences file is moved into the save file before the read, so old
		// progress carries over.
		if (existConfigFile()) {
			upgradeConfigFile();
		}
		UserScore userScore = new UserScore();
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		if (saveFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(saveFile);
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc)
							throws IOException, ClassNotFoundException {
						// Any class outside SAVED_CLASSES is rejected before it is loaded; the
						// InvalidClassException reaches the catch below, which deletes the file
						// and returns a fresh score.
						if (!SAVED_CLASSES.contains(desc.getName()))
							throw new InvalidClassException(desc.getName());
						return super.resolveClass(desc);
					}
				};
				userScore = (UserScore) ois.readObject();
				// The level is capped at the number of image levels found by initResource, e.g. a
				// saved level 40 with 30 images becomes 30.
				if (userScore.level > getCountLevel())
					userScore.level = getCountLevel();
				ois.close();
				fis.close();
			} catch (Exception e) {
				Log.e(TAG, "when try to resume game", e);
				// Any read failure, such as a corrupt or foreign file or a failed cast, discards
				// the save so that the next start does not fail the same way.
				saveFile.delete();
				userScore = new UserScore();
			}
		}
		return userScore;
	}

	private static void upgradeConfigFile() {
		UserScore userScore = new UserScore();
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"score", Context.MODE_PRIVATE);
		// When a key is missing the defaults are those of a first run: level 1, with zero steps,
		// time and finished level.
		int level = settings.getInt("level", 1);
		int countStep = settings.getInt("countStep", 0);
		int countTime = settings.getInt("countTime", 0);
		int finishLevel = settings.getInt("finishLevel", 0);
		userScore.countStep = countStep;
		userScore.countTime = countTime;
		userScore.level = level;
		userScore.finishLevel = finishLevel;
		writeUserScore(userScore);
		// Removing the legacy file after writing makes existConfigFile return false, so later
		// reads skip this migration.
		deleteConfigFile();
	}

	private static void deleteConfigFile() {
		File file = new File("/data/data/"
				+ Const.getContext().getPackageName().toString()
				+ "/shared_prefs", CONFIG_FILENAME);
		if (file.exists())
			file.delete();
	}

	private static boolean existConfigFile() {
		File file = new File("/data/data/"
				+ Const.getContext().getPackageName().toString()
				+ "/shared_prefs", CONFIG_FILENAME);
		return file.exists();
	}

	public static void writeUserScore(UserScore userScore) {
		File saveFile = Const.getContext().getFileStreamPath(Const.SAVE_FILE_NAME);
		try {
			if (!saveFile.exists()) {
				saveFile.createNewFile();
			}
			// FileOutputStream truncates the file, so each call replaces the whole save with one
			// serialized UserScore.
			FileOutputStream fos = new FileOutputStream(saveFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(userScore);
			oos.flush();
			oos.close();
			fos.close();
		} catch (IOException e) {
			Log.e(TAG, "when try to save game status", e);
			// A failed write deletes the partial file, so readUserScore then returns a new
			// UserScore instead of reading a truncated object.
			saveFile.delete();
		}
	}

	public static List<ImageResource> getPuzzleImageResources() {
		return puzzleResourceList;
	}

	public static final int getCountLevel() {
		return GameCountLevels;
	}

	public static final int DifficultyStartSize = 3;
	public static final int CountAllowViewCount = 3;
	public static final int[] DifficultyStartLevel = new int[] { 1, 21, 51, 81,
			10000 };

	public static void initialize(Context mContext) {
		// Const needs the context before the preference and asset reads below, because they all go
		// through Const.getContext().
		Const.setContext(mContext);
		_pref = Const.getContext().getSharedPreferences("user_settings",
				Context.MODE_PRIVATE);
		_editor = _pref.edit();
		initResource();
	}

	// 将List<Integer> 转换成int[]
	private static int[] toIntArray(List<Integer> list) {
		int[] ret = new int[list.size()];
		int i = 0;
		for (Integer e : list) {
			// A null element would throw here on unboxing.
			ret[i++] = e.intValue();
		}
		return ret;
	}

	private static void initResource() {
		HashMap<String, String> hm = new HashMap<String, String>();
		try {
			InputStream mMapFile = Const.getContext().getAssets()
					.open("config.txt", AssetManager.ACCESS_UNKNOWN);
			BufferedReader bufReader = new BufferedReader(
					new InputStreamReader(mMapFile));
			String line;
			// Each non-blank line is split on tabs: the second field is the image name and the
			// third is its info text. A line with fewer than three fields throws, and the outer
			// catch ends parsing but keeps the entries read so far.
			while ((line = bufReader.readLine()) != null) {
				if (!line.trim().equals("")) {
					String[] items = line.split("\t");
					hm.put(items[1], items[2]);
				}
			}
			bufReader.close();
			mMapFile.close();
		} catch (Exception e) {

		}
		List<ImageResource> aList = new Vector<ImageResource>();
		List<String> fList = AssetsHelper.getAssetsFilesInPath(
				Const.getContext(), Const.AssetsImagePath);
		for (String filename : fList) {
			// The name is the file name without its last extension, e.g. "cat.01.jpg" gives
			// "cat.01", so every image file name must contain a dot.
			String pname = filename.substring(0, filename.lastIndexOf("."));
			ImageResource ir = new ImageResource();
			ir.ResName = pname;
			// Images without a config entry get null info.
			ir.ResInfo = hm.containsKey(ir.ResName) ? hm.get(ir.ResName) : null;
			ir.ResFilePath = Const.AssetsImagePath + "/" + filename;
			aList.add(ir);
		}
		puzzleResourceList = aList;
		GameCountLevels = aList.size();
	}

	public static void setSoundMode(boolean isSound) {
		_editor.putBoolean(Const.SoundModeName, isSound);
		_editor.commit();
	}

	public static boolean getSoundMode() {
		// Sound and vibration are on by default until they are first set.
		return _pref.getBoolean(Const.SoundModeName, true);
	}

	public static void setVibrationMode(boolean isVibration) {
		_editor.putBoolean(Const.VibrationModeName, isVibration);
		_editor.commit();
	}

	public static boolean getVibrationMode() {
		return _pref.getBoolean(Const.VibrationModeName, true);
	}

	public static int getPicGalleryConfig() {
		return _pref.getInt("mode", 1);
	}

	public static void savePicGalleryConfig(int mode) {
		_editor.putInt("mode", mode);
		_editor.commit();
	}

	public static int getJigsawLevel() {
		return _pref.getInt("Jigsaw", 4);
	}

	public static void setJigsawLevel(int level) {
		_editor.putInt("Jigsaw", level);
		_editor.commit();
	}

	public static boolean IsDisplayRateDialog(int level) {
		boolean shouldDisplay = false;
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"rate", Context.MODE_PRIVATE);
		boolean isRate = settings.getBoolean("israte", false);
		if (!isRate) {
			int lastdisplaylevel = settings.getInt("lastdisplaylevel", 0);
			// The prompt appears only at levels 31, 41 or 51, only if the player has not rated,
			// and only if no prompt level was ever recorded. For example, level 41 with both keys
			// unset returns true, but once setFinishRate stores a nonzero level this never returns
			// true again.
			if (lastdisplaylevel == 0 && (level == 31 || level == 41 || level == 51))
				shouldDisplay = true;
		}
		return shouldDisplay;
	}

	public static void setFinishRate(boolean isRate, int level) {
		SharedPreferences settings = Const.getContext().getSharedPreferences(
				"rate", Context.MODE_PRIVATE);
		// The two values are committed as separate edits; storing the level is what stops
		// IsDisplayRateDialog from prompting again.
		settings.edit().putInt("lastdisplaylevel", level).commit();
		settings.edit().putBoolean("israte", isRate).commit();
	}
}
