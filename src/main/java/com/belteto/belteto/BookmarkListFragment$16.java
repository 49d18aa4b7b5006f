/*
 * Adds a shortcut: a new map with NAME and URL from the two fields joins the shortcut list of the
 * spinner's group, then the list is redrawn, saved and synced.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BookmarkListFragment$16 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final Spinner spinner;
    final EditText txtData;
    final EditText txtData2;

    BookmarkListFragment$16(BookmarkListFragment fragment, Spinner spinner, EditText txtData, EditText txtData2) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.txtData = txtData;
        this.txtData2 = txtData2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Add a new shortcut under the selected group
        List child = (List) BookmarkListFragment.groupShortcuts.get(spinner.getSelectedItemPosition());
        Map settings = new HashMap();
        // The map is added before it is filled; because the list holds that same object, the later
        // puts still show up.
        child.add(settings);
        settings.put("NAME", txtData.getText().toString());
        settings.put("URL", txtData2.getText().toString());
        ((BaseExpandableListAdapter) fragment.adapter).notifyDataSetChanged();
        fragment.saveAndSync();
    }
}
