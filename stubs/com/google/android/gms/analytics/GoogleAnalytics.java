// Stand-in for com.google.android.gms.analytics.GoogleAnalytics: no backend, trackers only log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private final Logger logger = new Logger();
	volatile boolean dryRun;
	volatile boolean optOut;

	private GoogleAnalytics() {
	}

	/** The one instance for the process. */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		// The context is ignored, unlike the real getInstance, which uses it.
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	public void setDryRun(boolean dryRun) {
		this.dryRun = dryRun;
	}

	public Logger getLogger() {
		return logger;
	}

	/** While true, trackers drop their hits. */
	public void setAppOptOut(boolean optOut) {
		this.optOut = optOut;
	}
}
