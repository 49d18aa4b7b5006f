// Stand-in for com.google.android.gms.analytics.Tracker: "sends" a hit by writing it to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	private final GoogleAnalytics analytics;
	private final String trackingId;
	private volatile String screenName;

	Tracker(GoogleAnalytics analytics, String trackingId) {
		this.analytics = analytics;
		this.trackingId = trackingId;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/** Logs the hit with the current screen name, unless the app opted out. */
	public void send(Map<String, String> hit) {
		if (!analytics.optOut) {
			// The real library sends hits and skips them on dry run; this one never sends, and dry
			// run only tags the log line.
			Log.i("Analytics", trackingId + (analytics.dryRun ? " (dry run)" : "") + " screen=" + screenName + " " + hit);
		}
	}
}
