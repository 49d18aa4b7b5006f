/*
 * Click handler that asks the given BookmarkReorderAdapter to run moveCheckedUp; all reordering
 * logic lives in that adapter.
 */
package com.belteto.belteto;

import android.view.View;

class BookmarkListFragment$42 implements View.OnClickListener {
    final BookmarkListFragment fragment;
    final BookmarkReorderAdapter adapter;

    BookmarkListFragment$42(BookmarkListFragment fragment, BookmarkReorderAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.moveCheckedUp();
    }
}
