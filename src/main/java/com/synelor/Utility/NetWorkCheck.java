/*
 * Static queries that read the device's current network, location and phone-radio state from
 * system services on every call, with nothing cached. They report whether a connected active
 * network exists, whether Wi-Fi is in use with no mobile connection, and the active network's type
 * name. They also report whether any location provider is enabled and whether the phone type is
 * CDMA.
 */
package com.synelor.Utility;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class NetWorkCheck {

	 /**
	  * bFlag starts as true and the isAvailable branch only sets it to true again. The result is
	  * therefore true for any active network that is connected, and false when there is no active
	  * network or it is not connected.
	  */
	 public static boolean hasInternet(Context c) {  
		 boolean bFlag = true;
         ConnectivityManager manager = (ConnectivityManager)c
                 .getSystemService(Context.CONNECTIVITY_SERVICE);  
         NetworkInfo info = manager.getActiveNetworkInfo();  
         if (info == null || !info.isConnected()) {  
        	 bFlag = false;
         }else if(info.isAvailable()){  
       	 	bFlag = true;
         }
         return bFlag;  
         
 }  
	
	
	 /**
	  * The mobile state is checked first. If mobile is connected or connecting, the result is
	  * false even when Wi-Fi is also connected. The result is true only when mobile is idle or
	  * absent and Wi-Fi is connected or connecting.
	  */
	 public static boolean hasWifi(Activity activity) {	

	        ConnectivityManager conMan = (ConnectivityManager)  activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // 仅有Wi-Fi的设备没有移动网络信息
	        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        // A null state never equals CONNECTED or CONNECTING, so a device without mobile info
	        // goes straight to the Wi-Fi check.
	        android.net.NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
	        android.net.NetworkInfo.State wifi= 
		         conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
	        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
		          
	            return false; 
	          
	        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
	          
	           return true;
	          
	        }  
	                  
	              return false;
	    }
	 
	 /**
	  * Returns the active network's type name in upper case, such as "WIFI" or "MOBILE", or an
	  * empty string when no network is active.
	  */
	 public static String getNetWorkName(Activity activity) {
		 
		 ConnectivityManager connectivityManager = (ConnectivityManager)activity.
				 getSystemService(activity.CONNECTIVITY_SERVICE); 
	        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	       
	        if(activeNetInfo != null) {
	     	   return activeNetInfo.getTypeName().toUpperCase();  
	    	  }else {
	    	return "";	    	   
	       }
	 }
	 
		public static boolean hasGPS(Activity activity) {

			LocationManager locationManager = (LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE);
			// 判断是否有已开启的定位提供者
			List<String> accessibleProviders = locationManager.getProviders(true);

			// Any enabled provider counts, not only GPS, so a device with only network location
			// turned on also returns true.
			if ((accessibleProviders == null)|| (accessibleProviders.size() <= 0)) {
				return false; 
			} 

			return true; 

		}
	 
		/**
		 * Only the radio type is read, not the current data connection, so a CDMA phone returns
		 * true even when it is offline.
		 */
		public static boolean has3G(Activity activity) {
			boolean has3G = false;

			TelephonyManager teleMan = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			// 仅把CDMA制式视为3G
			if (teleMan.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				has3G = true;
			}
			return has3G;

		}
}
