// Stand-in for the analytics logger returned by com.google.android.gms.a.a_2.d(): only keeps the level set.
package com.google.android.gms.a;

public class Logger {
	volatile int level;

	/** setLogLevel. */
	public void a(int level) {
		this.level = level;
	}
}
