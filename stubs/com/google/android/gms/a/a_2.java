// Stand-in for the obfuscated GoogleAnalytics name com.google.android.gms.a.a_2: no backend, trackers only log their hits.
package com.google.android.gms.a;

import android.content.Context;

public class a_2 {
	private static a_2 instance;

	private final Logger logger = new Logger();
	volatile boolean dryRun;
	volatile boolean optOut;

	private a_2() {
	}

	/** getInstance: the one instance for the process. */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** newTracker. */
	public g a(String trackingId) {
		return new g(this, trackingId);
	}

	/** setDryRun. */
	public void a(boolean dryRun) {
		this.dryRun = dryRun;
	}

	/** getLogger. */
	public Logger d() {
		return logger;
	}

	/** setAppOptOut: while true, trackers drop their hits. */
	public void b(boolean optOut) {
		this.optOut = optOut;
	}
}
