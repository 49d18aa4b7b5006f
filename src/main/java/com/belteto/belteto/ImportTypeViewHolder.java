package com.belteto.belteto;

import android.view.View;
import android.widget.TextView;

/**
 * Import type view Holder for the list of available import types.
 * 
 */
public class ImportTypeViewHolder {
	
	final ImportTypeAdapter adapter;
    TextView title; 
    TextView subtitle;
    TextView subtitle2;
        
	/**
	 * initialize the view fields for this holder from one view item
	 * 
	 * @param adapter the current adapter
	 * @param view the view of the list item
	 */
    public ImportTypeViewHolder(ImportTypeAdapter adapter, View view) {
        this.adapter = adapter;
        // No null check is made here, so a missing id leaves the field null until setText is
        // called.
        title = (TextView) view.findViewById(R.id.item_title);
        subtitle = (TextView) view.findViewById(R.id.item_subtitle); 
        subtitle2 = (TextView) view.findViewById(R.id.item_subtitle2);
    }
}
