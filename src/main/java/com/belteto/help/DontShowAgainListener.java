/*
 * Click handler that, when it holds an editor, saves dontshowagain as true and commits it
 * synchronously, then dismisses the dialog in every case; a null editor is allowed.
 */
package com.belteto.help;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class DontShowAgainListener implements View.OnClickListener {
	
	private  SharedPreferences.Editor editor;
	private final Dialog dialog;
	
	DontShowAgainListener(SharedPreferences.Editor ed, Dialog d){
		this.editor = ed;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {
		// Remember not to show the dialog again
		if (editor != null){
			editor.putBoolean("dontshowagain", true);
			editor.commit();
		}
		dialog.dismiss();
		
	}
	
	

}
