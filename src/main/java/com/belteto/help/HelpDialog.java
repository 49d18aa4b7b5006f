/*
 * Builds an alert dialog that pages through a fixed list of help pages in a WebView. show inflates
 * the layout, loads the page at pageIndex and wires the previous and next buttons to listener
 * classes that change pageIndex and reload. pageIndex lives on the instance, so showing the same
 * HelpDialog again opens at the page last viewed.
 */
package com.belteto.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.belteto.belteto.R;

public class HelpDialog {
	
	WebView webView = null;
	Button	prevButton = null;
	Button	nextButton = null;
	TextView pageLabel = null;
	/**
	 * Zero-based index into items; the label shows it plus one, so 0 gives "1/16".
	 */
	int		pageIndex = 0;

	/**
	 * Each entry pairs a question title with a page location; the 16 entries set the page count
	 * used by the label and the next button's bound.
	 */
	HelpItem[] items = {
		new HelpItem("How to add a new group to the end of a group list?","file:///android_asset/www/help002.html"),
		new HelpItem("How to insert a new group?","file:///android_asset/www/help003.html"),
		new HelpItem("How to edit a group?","file:///android_asset/www/help016.html"),
		new HelpItem("How to delete group?","file:///android_asset/www/help017.html"),
		new HelpItem("How to edit a shortcut?","file:///android_asset/www/help004.html"),
		new HelpItem("How to delete shortcut?","file:///android_asset/www/help005.html"),
		new HelpItem("How to open shortcut in browser?","file:///android_asset/www/help011.html"),
		new HelpItem("How to move up a shortcut?","file:///android_asset/www/help006.html"),
		new HelpItem("How to move down a shortcut?","file:///android_asset/www/help007.html"),
		new HelpItem("How to expand all groups?","file:///android_asset/www/help012.html"),
		new HelpItem("How to collapse all groups?","file:///android_asset/www/help013.html"),
		new HelpItem("How to move up a group in the group list?","file:///android_asset/www/help014.html"),
		new HelpItem("How to move down a group in the group list.","file:///android_asset/www/help015.html"),
		new HelpItem("How to manual sync?","file:///android_asset/www/help009.html"),
		new HelpItem("How to exit application?","file:///android_asset/www/help008.html"),
		new HelpItem("How to logout?","file:///android_asset/www/help010.html")
	};
	
	public void show(Context context) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast requires context to be an Activity, since the root view is looked up in its
		// current content.
		View layout = inflater.inflate(R.layout.help,(ViewGroup) ((Activity)context).findViewById(R.id.layout_root));
		webView = (WebView)layout.findViewById(R.id.webView1);
		prevButton = (Button)layout.findViewById(R.id.button1);
		nextButton = (Button)layout.findViewById(R.id.button2);
		pageLabel = (TextView)layout.findViewById(R.id.tvInfo);
		
		// If any of these views is missing, the error is reported and no dialog is shown.
		if (prevButton==null || nextButton == null || pageLabel==null || webView==null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH,"E_12_001");
			return;				
		}
		
		builder.setView(layout);
		
		webView.loadUrl(items[pageIndex].getUrl());
		pageLabel.setText(String.valueOf(pageIndex+1)+"/"+String.valueOf(items.length));
		prevButton.setOnClickListener(new HelpDialog$1(this));
		
		nextButton.setOnClickListener(new HelpDialog$2(this));
		
		builder.setTitle("Belteto Help");
		// A null listener still closes the dialog when Done is pressed.
		builder.setPositiveButton("Done",null);
		builder.show();	
	}
}
