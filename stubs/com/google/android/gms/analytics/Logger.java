// Stand-in for the analytics logger returned by GoogleAnalytics.getLogger(): only keeps the level set.
package com.google.android.gms.analytics;

public class Logger {
	volatile int level;

	public void setLogLevel(int level) {
		// Only stored; unlike the real logger, nothing here filters output by it.
		this.level = level;
	}
}
