package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;

/**
 * Each choice other than the one already stored is kept in selectedGroup. The positive button of
 * currentDialog, which must then be set, is enabled while it differs from the group in tmp.
 */
class BookmarkListFragment$25 implements AdapterView.OnItemSelectedListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ Integer[] val$selectedGroup;
    final /* synthetic */ Integer[] val$tmp;

    BookmarkListFragment$25(BookmarkListFragment bookmarklistfragment, Integer ainteger[], Integer ainteger1[]) {
        this$0 = bookmarklistfragment;
        val$tmp = ainteger;
        val$selectedGroup = ainteger1;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Spinner item selection Listener
        if( val$tmp[0] == position && val$selectedGroup[0] == position) return; // No change
		
        val$selectedGroup[0] = position;

        // Now we need to enable the button, or disable it again on the original group
		BookmarkListFragment.currentDialog.getButton(-1).setEnabled( val$tmp[0] != position );
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
