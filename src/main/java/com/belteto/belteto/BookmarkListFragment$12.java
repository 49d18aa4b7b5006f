/*
 * Records the position picked in a spinner into the one-element array tmp, which the code that
 * created this listener can read later.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;

class BookmarkListFragment$12 implements AdapterView.OnItemSelectedListener {
    final BookmarkListFragment fragment;
    final Integer[] tmp;

    BookmarkListFragment$12(BookmarkListFragment fragment, Integer[] tmp) {
        this.fragment = fragment;
        this.tmp = tmp;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Spinner item selection Listener
        if( tmp[0] == position) return; // No change
        // Writing into the shared array rather than a local lets the choice outlive this callback.
        tmp[0]=position;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
