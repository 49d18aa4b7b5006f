package com.belteto.help;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

/**
 * Click handler that opens the store page for appPackage and then stops the rating prompt from
 * being offered again.
 */
class MarketRedirectListener implements View.OnClickListener {
	
	private  SharedPreferences.Editor editor;
	private final  Context context;
	private final Dialog dialog;
	private final String appPackage;
	
	MarketRedirectListener(Context c, String p, SharedPreferences.Editor e, Dialog d){
		this.context = c;
		this.appPackage = p;
		this.editor = e;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		// The store page is opened before the flag is saved, and the dialog is closed last. Without
		// a store app, the flag is saved and the dialog closed all the same.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
		} catch (ActivityNotFoundException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_12_003: " + e.getMessage());
		}
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		dialog.dismiss();
		}

}
