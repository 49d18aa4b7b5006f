/*
 * Forwards item clicks from the adapter view to the fragment's onListItemClick.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class BookmarkListFragment$39 implements AdapterView.OnItemClickListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$39(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast assumes a ListView parent; another AdapterView type would throw
        // ClassCastException.
        fragment.onListItemClick((ListView) parent, v, position, id);
    }
}
