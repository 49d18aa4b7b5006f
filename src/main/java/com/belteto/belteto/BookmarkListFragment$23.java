/*
 * Cancel handler that closes its dialog without changing any group or shortcut.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$23 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$23(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
