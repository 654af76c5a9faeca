/*
 * Loads asset and resource data through the Context given to the constructor. It decodes an asset
 * image, parses the asset "ad.xml" into a DOM Document, turns a raw resource name into its id, and
 * lists a class's public int fields as name and id pairs. On failure each method returns null or
 * 0, or skips the bad entry, instead of throwing.
 */
package com.synelor.Puzzle.Data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class GetRes {
	private Context mContext;
	public GetRes(Context c) {
		mContext = c;
	}
	/**
	 * Returns null if the asset cannot be opened or decoded, because every exception is caught and
	 * ignored.
	 */
	public Bitmap getImageFromAssetFile(String fileName)
    {
        Bitmap image = null;
        AssetManager am = mContext.getAssets();
        try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
		}
        return image;
    }
	public Document getAdXml()
	{
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			InputStream is = mContext.getAssets().open("ad.xml");
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(is);
			doc.getDocumentElement();
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Stays null when the asset is missing or the XML fails to parse; the stack trace is
		// printed.
		return doc;
	}
	public int getRawResId(String simpleName)
	{
		int idFlag = mContext.getResources().
				getIdentifier(simpleName, "raw", mContext.getPackageName()); 
		// getIdentifier gives 0 when no raw resource has this name, and any non-positive value is
		// also turned into 0, so callers only need to test against 0.
		if(idFlag<=0)
		{
			idFlag = 0;
		}
		return idFlag;
				
	}
	static class ResInfo
	{
		public String Name;
		public int Id;
	}
	/**
	 * getFields returns public fields only. fld.getInt(null) succeeds only for static fields whose
	 * type widens to int, so for example "public static final int a = 5" gives Name "a" and Id 5,
	 * while other fields throw and are left out.
	 */
	public Vector<ResInfo> getDumpAllResourceIDs(Class<?> classType) {
	    
	    Field[] fIDs = classType.getFields();
	    Vector<ResInfo> grList = new Vector<GetRes.ResInfo>();
	    for (int i = 0; i < fIDs.length; i++) { 
	        Field fld = fIDs[i];
	        try {
				int nID = fld.getInt(null);
				ResInfo gr = new ResInfo();
	            gr.Id = nID;
	            gr.Name = fld.getName();
	            grList.add(gr);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    return grList;
	    
	}
}
