/*
 * Static helpers that read device and network facts from the Android platform and open or look up
 * web pages, with no shared fields of their own. The tablet check, bookmark lookup and proxy and
 * network-type readers report problems through ErrorLogger.reportSilently and return a fallback
 * (false, null, an empty or default value) instead of throwing. openUrl reads flags from
 * Belteto.currentUser to decide whether to start SBFlyingIconService before launching the viewer.
 * findLatestBookmark tries Chrome's provider first and the stock browser second.
 */
package com.belteto.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.belteto.belteto.SBFlyingIconService;
import com.belteto.belteto.Belteto;
import com.belteto.belteto.BeltetoActivity;

import java.util.HashMap;
import java.util.Map;

public class DeviceUtils {
	
	/**
	 * Returns "" for null or empty input, the input unchanged if its first character is already
	 * upper case, otherwise the same text with only that character upper-cased, e.g. "maker"
	 * becomes "Maker".
	 */
	private static String capitalizeFirst(String s) {
	    if (s == null || s.length() == 0) {
	      return "";
	    }
	    char c = s.charAt(0);
	    return Character.isUpperCase(c) ? s : Character.toUpperCase(c) + s.substring(1);
	  }
	
	 public static String getDeviceName() {
		 String manufacturer = Build.MANUFACTURER;
		    String model = Build.MODEL;
		    String device = Build.DEVICE;
		    // The prefix test is case-sensitive, so the manufacturer is only dropped when the
		    // model repeats it exactly, e.g. manufacturer "Maker", model "Maker M1", device "m1"
		    // gives "Maker M1 m1", while model "M1" gives "Maker M1 m1" by joining all three.
		    if (model.startsWith(manufacturer)) {
		      return capitalizeFirst(model + " " + device);
		    } else {
		      return capitalizeFirst(manufacturer) + " " + model + " " + device;
		    }
		  }
	 
	 /**
	  * Build.SERIAL is read only on API 9 and later; older releases get the placeholder "-", and
	  * the lint suppression covers this runtime guard.
	  */
	 @SuppressLint("NewApi")
	public static String getSerialNumber(){
		 if (Build.VERSION.SDK_INT >= 9){
			 return Build.SERIAL;
		 }else{
			 return "-" ;
		 }
	 }
	 
	 /**
	  * A null active network means no connection; a network that is still connecting already
	  * counts as available.
	  */
	 public static boolean isNetworkAvailable(Context c) {
	        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()){
	            return true;
	        }
	        return false;
	    }
	 
	 /**
	  * Estimates the screen diagonal in inches from pixels over dots per inch on each axis; e.g.
	  * 1200 px at 240 dpi is 5 in and 1920 px at 240 dpi is 8 in, so the diagonal is sqrt(25 +
	  * 64), about 9.4 in, which meets the 6.0 in threshold. Any exception is reported and the
	  * result stays false.
	  */
	 public static boolean isTablet(Context c) {
		 boolean is_tablet = false;
		 try{
	       DisplayMetrics dm = c.getResources().getDisplayMetrics();
	       double x = Math.pow(dm.widthPixels/dm.xdpi,2);
	       double y = Math.pow(dm.heightPixels/dm.ydpi,2);
	       double screenInches = Math.sqrt(x+y);
	       if (screenInches >= 6.0){
	    	   is_tablet = true;
	       }
		 }catch (Throwable t){
			 ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_13_001: " + t.getMessage());
		 }
	       return is_tablet;
	    }
	 
	 
	 public static void openUrl(Context c, String s){
			if (!(s.startsWith("http://")) && !(s.startsWith("https://"))){
				s = "http://" + s;
			}
			
			// Let the flying icon service know about the opened URL
			Belteto.getInstance();
			// The icon service is started when either float button flag of the current user is
			// set; the service receives the final URL in the LASTURL extra.
			boolean startIcon = Belteto.currentUser.showFloatBackButton;
			if (!startIcon){
				Belteto.getInstance();
				startIcon = Belteto.currentUser.showFloatAddButton;
			}
			if (startIcon){
				Intent bounce = new Intent(BeltetoActivity.getActivityContext(), SBFlyingIconService.class);
			 	bounce.setAction(Intent.ACTION_MAIN);
			 	bounce.putExtra("LASTURL", s);
			 	c.startService(bounce);
			}
			c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
			
	 }

	/**
	 * Returns TITLE, URL and DATE (date as text) of the newest history row, taken from the first
	 * provider whose newest row is strictly newer than itemTstamp; otherwise null, never an empty
	 * map. E.g. with itemTstamp 1000, a Chrome row dated 1500 is returned at once, while one dated
	 * 900 sends the lookup on to the stock browser.
	 */
	public static Map<String, String> findLatestBookmark(Context c, long itemTstamp){
		 Map<String, String> res = new HashMap<String, String>();
		 Uri chromeBookmarks = Uri.parse("content://com.android.chrome.browser/bookmarks");
		 Uri browserBookmarks = Browser.BOOKMARKS_URI;
		 
		 // BOOKMARK = 0 keeps history rows and leaves out saved bookmarks.
		 String bookmarkSelection = Browser.BookmarkColumns.BOOKMARK + " = 0";
		 
		 // Newest entry from Chrome first
		 Cursor c1 = c.getContentResolver().query(chromeBookmarks, new String[]{Browser.BookmarkColumns.URL,Browser.BookmarkColumns.TITLE,Browser.BookmarkColumns.DATE}, bookmarkSelection, null, Browser.BookmarkColumns.DATE + " DESC");
		 if(c1 != null && c1.getCount() > 0){
			 c1.moveToFirst();
			 // Only the first row of the date-descending cursor is checked, and an equal timestamp
			 // does not count as newer.
			 if (itemTstamp < c1.getLong(c1.getColumnIndex(Browser.BookmarkColumns.DATE))){				
				 res.put("TITLE", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.TITLE)));
				 res.put("URL", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.URL)));
				 res.put("DATE", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.DATE)));
				 try {
	        		 if(c1 != null && !c1.isClosed()){
	        			 c1.close();
	        		 }
	        	 }catch(Exception e){
	        		 ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_13_005: " + e.getMessage());
	        	 }
				 return res;
				 
			 }
			 // The newest row is too old, so the cursor is closed and the stock browser is tried
			 // next.
			 c1.close();
		 }else{
			 if(c1 != null){
				 c1.close();
			 }
		 }
		 // Then the stock browser
		 c1 = c.getContentResolver().query(browserBookmarks, new String[]{Browser.BookmarkColumns.URL,Browser.BookmarkColumns.TITLE,Browser.BookmarkColumns.DATE}, bookmarkSelection, null, "date DESC");
		 if(c1 != null && c1.getCount() > 0){
			 c1.moveToFirst();
			 if (itemTstamp < c1.getLong(c1.getColumnIndex(Browser.BookmarkColumns.DATE))){				
				 res.put("TITLE", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.TITLE)));
				 res.put("URL", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.URL)));
				 res.put("DATE", c1.getString(c1.getColumnIndex(Browser.BookmarkColumns.DATE)));
				 try {
	        		 if(c1 != null && !c1.isClosed()){
	        			 	c1.close();
	        		 }
	        	 }catch(Exception e){
	        		 ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_13_006: " + e.getMessage());
	        	 }
				 return res;
			 }
			 c1.close();
		 }else{
			 // Reported only when the stock browser gives no cursor or no rows.
			 ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_004");
			 if(c1 != null){
				 c1.close();
			 }
		 }
		 return null;
	 }
	 
	 
	 /**
	  * Below API 14 the host comes from android.net.Proxy; from API 14 it is the http.proxyHost
	  * system property, which is null when unset. An exception leaves the result as "".
	  */
	 public static String getProxyHost(Context context){
			String proxy_host = "";
			try{
			  if(Build.VERSION.SDK_INT < 14){
			    proxy_host = android.net.Proxy.getHost(context);
			  }else{
				proxy_host = System.getProperty("http.proxyHost");
			  }
			}catch (Exception cne)
			{
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_011");
			}
			
			return proxy_host; 
	  }
	 
	 /**
	  * Falls back to 80 whenever the port text cannot be parsed, which includes an unset
	  * http.proxyPort property (parseInt of null throws NumberFormatException) and an exception in
	  * the first block, which leaves ""; "8080" gives 8080.
	  */
	 public static int getProxyPort(Context context){
			String proxy_port = "";
			int port = 80;
			try{
			  if(Build.VERSION.SDK_INT < 14){
			    proxy_port = Integer.toString(android.net.Proxy.getPort(context));
			  }else{
				proxy_port =   System.getProperty("http.proxyPort");
			  }
			} catch (Exception cne)
			{
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_010");
			}
			
			try {
				port = Integer.parseInt(proxy_port);
			} catch (NumberFormatException nfe)
			{
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_009");					
			}
			
			return port; 
	  }
	 
	 public static String getProxyAddress(Context context){
			String proxy_host = "";
			try{
			  if(Build.VERSION.SDK_INT < 14){
			    proxy_host = android.net.Proxy.getHost(context);
			    if ((proxy_host != null) && (!proxy_host.equals(""))){
			    	proxy_host += ":" + android.net.Proxy.getPort(context);
			    }
			  }else{
				proxy_host =   System.getProperty("http.proxyHost");
				proxy_host += ":" +    System.getProperty("http.proxyPort");
			  }
			} catch (Exception cne)
			{
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_008");
			}
			return proxy_host; 
	  }
	 
	 /**
	  * Maps the telephony network type to a display label; the literal 15 is labeled "HSPA+" here.
	  * NETWORK_TYPE_UNKNOWN yields the text "Unknown", while any type not listed is reported and
	  * yields null.
	  */
	 public static String getNetworkTypeName(Context c) {
	        String networkTypeName = null;
	        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

	        switch(tm.getNetworkType()) {
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	            	networkTypeName = "1xRTT";
	                break;
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	            	networkTypeName = "CDMA";
	                break;
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	            	networkTypeName = "EDGE";
	                break;
	            case TelephonyManager.NETWORK_TYPE_EHRPD:
	            	networkTypeName = "eHRPD";
	            	break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	            	networkTypeName = "EVDO rev. 0";
	                break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:
	            	networkTypeName = "EVDO rev. B";
	            	break;
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	            	networkTypeName = "EVDO rev. A";
	            	break;
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	            	networkTypeName = "GPRS";
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	            	networkTypeName = "HSDPA";
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	            	networkTypeName = "HSPA";
	                break;
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	            	networkTypeName = "HSUPA";
	            	break;
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	            	networkTypeName = "iDen";
	                break;
	            case TelephonyManager.NETWORK_TYPE_LTE:
	            	networkTypeName = "LTE";
	                break;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	            	networkTypeName = "UMTS";
	                break;
	            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	            	networkTypeName = "Unknown";
	                break;
	            case 15:
	            	networkTypeName = "HSPA+";
	            	break;
	            default:
	            	ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_13_007");	            	
            }
	        return networkTypeName;
	 }

}
