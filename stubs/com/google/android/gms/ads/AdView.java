// Stand-in for com.google.android.gms.ads.AdView: shows nothing; loading only reports "loaded" to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Posts a "loaded" call to whatever listener is set when the post runs. */
	public void loadAd(AdRequest request) {
		// The request is ignored; the real AdView fetches an ad with it and may report failure.
		handler.post(new Runnable() {
			@Override
			public void run() {
				AdListener current = listener;
				if (current != null) {
					current.onAdLoaded();
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Drops any pending "loaded" call. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	public void pause() {
	}

	public void resume() {
	}
}
