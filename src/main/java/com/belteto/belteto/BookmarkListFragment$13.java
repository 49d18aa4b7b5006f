/*
 * Button handler that only cancels the dialog; no data is touched, so nothing is saved or
 * refreshed.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$13 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$13(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
