package com.belteto.belteto;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belteto.help.ErrorLogger;

/**
 * Bookmark view Holder for the list of checkable bookmarks.
 * 
 */
public class BookmarkViewHolder {

	final CheckableBookmarkAdapter adapter;
	
	final CheckBox checkBox;
	final TextView title;
	final TextView subtitle;
	final TextView info;

	/**
	 * initialize the view fields for this holder from one view item
	 * 
	 * @param adapter the current adapter
	 * @param view the view of the list item
	 */
	public BookmarkViewHolder(CheckableBookmarkAdapter adapter, View view) {
		
		this.adapter = adapter;		
		// Views are looked up once per inflated row and then reused through the tag.
		title = (TextView) view.findViewById(R.id.item_title);
		subtitle = (TextView) view.findViewById(R.id.item_subtitle);
		checkBox = (CheckBox) view.findViewById(R.id.checkBox2);
		info = (TextView) view.findViewById(R.id.txtInfo);
		
		// A missing id is only reported. The field stays null, and a later setText on it throws
		// NullPointerException.
		if (title==null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_004");
		}
		if (subtitle==null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_005");
		}		
		if (checkBox==null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_006");
		}
		if (info==null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_011");
		}
	}
}
