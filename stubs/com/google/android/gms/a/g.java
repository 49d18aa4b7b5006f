// Stand-in for the obfuscated analytics Tracker name com.google.android.gms.a.g: "sends" a hit by writing it to the log.
package com.google.android.gms.a;

import android.util.Log;

import java.util.Map;

public class g {
	private final a_2 analytics;
	private final String trackingId;
	private volatile String screenName;

	g(a_2 analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	/** setScreenName. */
	public void a(String screenName) {
		this.screenName = screenName;
	}

	/** send: logs the hit with the current screen name, unless the app opted out. */
	public void a(Map<String, String> hit) {
		if (!analytics.optOut) {
			Log.i("Analytics", trackingId + (analytics.dryRun ? " (dry run)" : "") + " screen=" + screenName + " " + hit);
		}
	}
}
