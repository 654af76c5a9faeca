/*
 * Static helpers that read from the app's assets folder. They load bitmaps at full or reduced
 * size, read a text file into one string, turn the files under "extends" into MoreGameItem
 * entries, and list the files in a path. Every method catches IOException and returns a fallback
 * instead: a null bitmap, an empty string, a null list or an empty list.
 */
package com.synelor.Utility;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synelor.Puzzle.Data.MoreGameItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class AssetsHelper {
	private static final String TAG = "AssetsHelper";

	public static Bitmap getBitmapFromAsset(Context context, String strName) {
		AssetManager assets = context.getAssets();

		Bitmap bitmap = null;
		try {
			InputStream istr = assets.open(strName);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}
	
	/**
	 * Decodes with inSampleSize 6, which asks the decoder to keep about one pixel in six along
	 * each side. The bitmap is therefore far smaller than the source image and uses much less
	 * memory.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String strName, boolean isZoomOut) {
		AssetManager assets = context.getAssets();

		Bitmap bitmap = null;
		try {
			InputStream istr = assets.open(strName);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// You can experiment with these values to see what works for you
			o.inSampleSize = 6;
			bitmap = BitmapFactory.decodeStream(istr, null, o);
			istr.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	/**
	 * readLine drops line terminators, so the lines are joined with nothing between them: a file
	 * holding "ab" and "cd" on two lines becomes "abcd". The reader uses the platform default
	 * charset. On any IOException the whole result is reset to "", so text read before the error
	 * is lost.
	 */
	public static String getStringFromAsset(Context context, String strName) {
		
        AssetManager assets = context.getAssets(); 
 
        String strResponse = "";
        try { 
            InputStream mMapFile = assets.open(strName, AssetManager.ACCESS_UNKNOWN);
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(mMapFile)); 
            String line = null; 
            while ((line = bufReader.readLine()) != null) { 
                strResponse = strResponse + line; 
            } 
            bufReader.close();
            mMapFile.close();
        } catch (IOException e) { 
            strResponse = "";
        } 
 
        return strResponse;
    }
	
	/**
	 * Each entry under "extends" becomes an item whose FileName is the asset path and whose
	 * PackageName is the file name cut at its last dot. For example, "com.x.game.png" gives the
	 * path "extends/com.x.game.png" and the package name "com.x.game".
	 */
	public static List<MoreGameItem> getMoreGame(Context context) {
        AssetManager assets = context.getAssets(); 
 
        List<MoreGameItem> itemList = null;
        try { 
        	String[] sl = assets.list("extends");
        	// The list is created only when the folder has at least one entry, so an empty folder,
        	// or a failed listing, returns null rather than an empty list.
        	if(sl.length > 0) {
        		itemList = new Vector<MoreGameItem>(0);
        	}
        	for (String name : sl) {
        		int index = name.lastIndexOf(".");
				String pname = name.substring(0, index);
				MoreGameItem aitem = new MoreGameItem();
				aitem.FileName =  "extends/" + name;
				aitem.PackageName = pname;
				itemList.add(aitem);
			}
        } catch (IOException e) { 
            
        } 
 
        return itemList;
    }
	
	public static List<String> getAssetsFilesInPath(Context context, String path) {
		AssetManager am = context.getAssets(); 
		List<String> list = null;
		try {
			String[] sl = am.list(path);
			// Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
			// to it or remove from it. The Vector built on failure is empty and can grow.
			list = Arrays.asList(sl);
		} catch (IOException e) {
			list = new Vector<String>();
		}
		
		return list;
	}

}
