/*
 * On confirm, stores a name and URL as the pending shortcut and starts a shortcut sync, but only
 * when canAddShortcut allows another one.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$14 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final String name;
    final String url;

    BookmarkListFragment$14(BookmarkListFragment fragment, String name, String url) {
        this.fragment = fragment;
        this.name = name;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.canAddShortcut()) {
            // mode, pendingName and pendingUrl are all set before startShortcutSync is called.
            fragment.mode = 8;
            Belteto.currentUser.recordShareShort();
            fragment.pendingName = name;
            fragment.pendingUrl = url;
            fragment.startShortcutSync(0, 0);
        }
    }
}
