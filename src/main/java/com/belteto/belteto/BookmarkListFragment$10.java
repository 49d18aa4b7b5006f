/*
 * Confirms an edit of one shortcut: the two text fields overwrite the NAME and URL entries of the
 * given settings map in place, then the list is redrawn and the change is saved and synced.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;

import java.util.Map;

class BookmarkListFragment$10 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final Map settings;
    final EditText txtData;
    final EditText txtData2;

    BookmarkListFragment$10(BookmarkListFragment fragment, Map settings, EditText txtData, EditText txtData2) {
        this.fragment = fragment;
        this.settings = settings;
        this.txtData = txtData;
        this.txtData2 = txtData2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Update shortcut
        settings.put("NAME", txtData.getText().toString());
        settings.put("URL", txtData2.getText().toString());
        ((BaseExpandableListAdapter) fragment.adapter).notifyDataSetChanged();
        // Saving comes after the in-memory edit, so the stored data includes the new values.
        fragment.saveAndSync();
    }
}
