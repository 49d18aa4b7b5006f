/*
 * Confirms a group edit: the NAME, DESC and ICONID entries of the group's settings map are
 * overwritten from the two fields and the chosen icon, then the list is redrawn and saved.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;

import java.util.Map;

class BookmarkListFragment$27 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final Integer[] iconId;
    final Map settings;
    final EditText txtData;
    final EditText txtData2;

    BookmarkListFragment$27(BookmarkListFragment fragment, Map settings, EditText txtData, EditText txtData2, Integer[] iconId) {
        this.fragment = fragment;
        this.settings = settings;
        this.txtData = txtData;
        this.txtData2 = txtData2;
        this.iconId = iconId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settings.put("NAME", txtData.getText().toString());
        settings.put("DESC", txtData2.getText().toString());
        // iconId is a one-element holder read at click time, so the latest choice is used; it is
        // stored as text, which the group row parses back with new Integer.
        settings.put("ICONID", iconId[0].toString());

        ((BaseExpandableListAdapter) fragment.adapter).notifyDataSetChanged();

        fragment.saveAndSync();
    }
}
