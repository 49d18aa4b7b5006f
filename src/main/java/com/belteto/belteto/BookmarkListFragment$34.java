/*
 * Cancel button handler: the dialog is cancelled and no group is added.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$34 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$34(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
