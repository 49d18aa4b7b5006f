// Stand-in for com.google.android.gms.ads.AdListener: a() is onAdLoaded; both callbacks do nothing by default.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** onAdLoaded. */
	public void a() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
