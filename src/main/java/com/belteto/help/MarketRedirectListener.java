package com.belteto.help;

import android.app.Dialog;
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
		// The store page is opened before the flag is saved, and the dialog is closed last.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
		editor.putBoolean("dontshowagain", true);
		editor.commit();
		dialog.dismiss();
		}

}
