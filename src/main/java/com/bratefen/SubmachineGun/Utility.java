/*
 * Static helpers that act through the context from Const or the caller: open the developer's
 * market search, share an image from raw resources or assets, save an asset picture to the public
 * pictures folder, and ask the media scanner to index a file. Sharing and saving both copy a
 * stream into a file with copyTo and then point an intent or the caller at that file. A missing
 * market app and IOExceptions while sharing or saving are logged, not thrown.
 */
package com.bratefen.SubmachineGun;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utility {
	private static final String TAG = "Utility";

	// 打开市场上开发者的页面
	public static void openMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
				+ GameConfig.getMarketDevName()));
		// Android requires this flag when starting an activity from a context that is not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			Const.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no market app", e);
		}
	}

	// 分享raw中的图片
	public static void sendShare(int rawResId) {
		Resources res = Const.getContext().getResources();
		// The shared file name is the resource entry name plus ".png", so an entry named a is
		// shared as a.png.
		sendShare(res.openRawResource(rawResId), res.getResourceEntryName(rawResId) + ".png");
	}

	// 分享assets中的拼图图片
	public static void sendShare(String assetPath) {
		try {
			// Only the last path segment is kept, so "pics/x/b.jpg" is written as b.jpg in the
			// cache folder, and assets with the same file name overwrite each other.
			sendShare(Const.getContext().getAssets().open(assetPath), new File(assetPath).getName());
		} catch (IOException e) {
			Log.e(TAG, "share fails", e);
		}
	}

	// 复制到外部缓存，让其他应用可以读取
	private static void sendShare(InputStream is, String fileName) {
		try {
			File file = copyTo(is, new File(Const.getContext().getExternalCacheDir(), fileName));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// A null title gives the system's default chooser heading.
			Intent chooser = Intent.createChooser(intent, null);
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Const.getContext().startActivity(chooser);
		} catch (IOException e) {
			Log.e(TAG, "share fails", e);
		}
	}

	// 保存图片到sdcard，返回文件名，失败返回null
	public static String SaveSDCard(String assetPath, Context context) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		try {
			InputStream is = context.getAssets().open(assetPath);
			// An existing picture with the same name is overwritten; the returned absolute path is
			// the form MediaFileScan takes as fileName.
			return copyTo(is, new File(dir, new File(assetPath).getName())).getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "save fails", e);
			return null;
		}
	}

	// 通知媒体库更新相册
	public static void MediaFileScan(Context context, String fileName) {
		MediaScannerConnection.scanFile(context, new String[] { fileName }, null, null);
	}

	private static File copyTo(InputStream is, File file) throws IOException {
		// Missing parent folders are created first, because FileOutputStream does not create them.
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			// The copy runs in 4096-byte chunks until read reports no more data, and the finally
			// block closes both streams, including the caller's input stream.
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
			is.close();
		}
		return file;
	}
}
