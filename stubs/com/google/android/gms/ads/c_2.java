// Stand-in for the obfuscated AdRequest.Builder name com.google.android.gms.ads.c_2: b = addTestDevice, a = build.
package com.google.android.gms.ads;

public class c_2 extends AdRequest.Builder {
	public c_2 b(String deviceId) {
		addTestDevice(deviceId);
		return this;
	}

	public AdRequest a() {
		return build();
	}
}
