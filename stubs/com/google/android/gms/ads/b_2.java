// Stand-in for the obfuscated AdRequest constants name com.google.android.gms.ads.b_2: a is the emulator's device id.
package com.google.android.gms.ads;

public final class b_2 {
	public static final String a = AdRequest.DEVICE_ID_EMULATOR;

	private b_2() {
	}
}
