/*
 * Application subclass that sets up crash reporting and analytics when the process starts, and
 * keeps app-wide state in static fields that other screens read and write: the signed-in user,
 * shared fragments, search query and results, and connection flags. onCreate initialises crash
 * reporting, stores the instance for getInstance, resets flags, sets up the tracker and creates an
 * empty results list. attachReportData reads the current user's fields into later crash reports,
 * so it has to run after currentUser is set.
 */
package com.belteto.belteto;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;

/**
 * Crash reports are posted as a form to the given endpoint with basic authentication, and the user
 * sees a toast instead of a dialog; attachReportData can later replace the endpoint.
 */
@ReportsCrashes(resToastText = R.string.crash_toast_text,
				formKey = "",
				formUri = "https://reports.example/bugreports/android/submit.php",
				formUriBasicAuthLogin = "android",
				formUriBasicAuthPassword = "YOUR_SECRET",
				mode = ReportingInteractionMode.TOAST)
public class Belteto extends Application {
	
	private static Belteto instance;
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	// Preferences hold their listeners weakly, so the application keeps this one.
	private SharedPreferences.OnSharedPreferenceChangeListener trackingListener;
	static boolean connected = false;
	static boolean appActive = false;
	/**
	 * When true, ShareLinkActivity hands a shared link straight to bookmarkListFragment instead of
	 * relaunching the main activity with the link in its extras; onCreate clears it for each new
	 * process.
	 */
	static boolean shareLinkPending = false;
	static int loginHostIndex = 0;
	public static Fragment accountFragment;
	public static Fragment bookmarkListFragment;
	public static Fragment aboutFragment;
	public static String searchQuery;
	public static List<Map<String,String>> searchResults;
	public static AccountSettings currentUser = null;
	public static int silentReportCount = 0;
	public Belteto() {
	}

	public static Belteto getInstance(){
	  return instance;
	}

	@Override
	public void onCreate() {

		// Crash reporting is initialised before anything else so failures in the rest of startup
		// are reported too.
		ACRA.init(this);
		super.onCreate();
		instance = this;
        shareLinkPending = false;
    	connected = false;
    	
    	// A failed check is only reported, and startup continues either way.
    	if (!PasswordEncoder.isValid(this)) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_10_001");
    	}
		
		// init analytics/tracking singletons
		initAnalytics();
		
		// init local storage for search results
		searchResults = new ArrayList<Map<String,String>>();
	}
	
	public static void attachReportData() {
    	// attach custom data fields that were set after
    	// error reporting was initialized
		ACRA.getErrorReporter().putCustomData("UserID", Belteto.currentUser.userId);
		ACRA.getErrorReporter().putCustomData("Plan", Belteto.currentUser.plan);
		ACRA.getErrorReporter().putCustomData("Expiration", Belteto.currentUser.expiration);
		ACRA.getErrorReporter().putCustomData("UniqueDeviceID", Belteto.currentUser.uniqueDeviceId);
		ACRA.getErrorReporter().putCustomData("UsedS", Belteto.currentUser.usedS);
		
		// Proxy, IP, MAC and network type are added only when a non-empty value comes back.
		String proxyAddress = DeviceUtils.getProxyAddress(Belteto.getInstance());
		if (proxyAddress != null && !proxyAddress.isEmpty()) {
			ACRA.getErrorReporter().putCustomData("Proxy", proxyAddress);
		}
		if (DeviceUtils.isNetworkAvailable(Belteto.getInstance())) {
			ACRA.getErrorReporter().putCustomData("isOnline", "True");
		} else {
			ACRA.getErrorReporter().putCustomData("isOnline", "False");
		}
		
		String ipAddress = PasswordEncoder.getIpAddress(Belteto.getInstance());
		if (ipAddress != null && !ipAddress.isEmpty()) {
			ACRA.getErrorReporter().putCustomData("IPAddress", ipAddress);
		}
		
		String macAddress = PasswordEncoder.getMacAddress(Belteto.getInstance());
		if (macAddress != null && !macAddress.isEmpty()) {
			ACRA.getErrorReporter().putCustomData("MACAddress", macAddress);
		}
		
		String networkTypeName = DeviceUtils.getNetworkTypeName(Belteto.getInstance());
		if (networkTypeName != null && !networkTypeName.isEmpty()) {
			ACRA.getErrorReporter().putCustomData("NetworkType", networkTypeName);
		}

		// Any log URL other than the empty string replaces the annotation's form URI for reports
		// sent after this call.
		if (!"".equals(Belteto.currentUser.logUrl)) {
			// override the URL with the one retrieved from the server
			// if it's set
			ACRAConfiguration config = ACRA.getConfig();
			config.setFormUri(Belteto.currentUser.logUrl);
			ACRA.setConfig(config);
		}
	}
	
	public static Tracker getTracker() {
		return tracker;
	}
	
	private void initAnalytics() {
		analytics = GoogleAnalytics.getInstance(this);
		tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
		analytics.setDryRun(false);
		analytics.getLogger().setLogLevel(1);
	    
		// The listener acts only when the tracking preference changes: a stored true turns opt-out
		// on, and false or a missing value turns it off.
		PreferenceManager.getDefaultSharedPreferences(this)
		    .registerOnSharedPreferenceChangeListener(trackingListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		      @Override
		      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		        if (key.equals("trackingPreference")) {
		          GoogleAnalytics.getInstance(Belteto.this.getApplicationContext()).setAppOptOut(sharedPreferences.getBoolean(key, false));
		        }
		      }
		    });
	}



}
