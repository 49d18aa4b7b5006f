package com.belteto.belteto;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Each choice other than the one already stored is kept in selectedGroup. The positive button of
 * currentDialog, which must then be set, is enabled while it differs from the group in tmp.
 */
class BookmarkListFragment$25 implements AdapterView.OnItemSelectedListener {
    final BookmarkListFragment fragment;
    final Integer[] selectedGroup;
    final Integer[] tmp;

    BookmarkListFragment$25(BookmarkListFragment fragment, Integer[] tmp, Integer[] selectedGroup) {
        this.fragment = fragment;
        this.tmp = tmp;
        this.selectedGroup = selectedGroup;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Spinner item selection Listener
        if( tmp[0] == position && selectedGroup[0] == position) return; // No change
		
        selectedGroup[0] = position;

        // Now we need to enable the button, or disable it again on the original group
		BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled( tmp[0] != position );
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
