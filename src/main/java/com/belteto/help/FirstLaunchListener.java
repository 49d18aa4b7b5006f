/*
 * On click, saves the current time in milliseconds as date_firstlaunch, commits it, then dismisses
 * the dialog; unlike DontShowAgainListener it requires a non-null editor.
 */
package com.belteto.help;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class FirstLaunchListener implements View.OnClickListener {
	
	private  SharedPreferences.Editor editor;
	private final Dialog dialog;
	
	FirstLaunchListener(SharedPreferences.Editor ed, Dialog d){
		this.editor = ed;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		Long t = System.currentTimeMillis();
		editor.putLong("date_firstlaunch", t);
		editor.commit();
		dialog.dismiss();
		
	}
	
	

}
