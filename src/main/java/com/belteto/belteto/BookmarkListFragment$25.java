package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reselecting the position already held in tmp changes nothing. Any other choice is stored in
 * selectedGroup and enables currentDialog's positive button, so currentDialog must be set.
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
        if( val$tmp[0] == position) return; // No change
		
        val$selectedGroup[0] = position;

        // Now we need to enable the button
		BookmarkListFragment.currentDialog.getButton(-1).setEnabled( true );
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
