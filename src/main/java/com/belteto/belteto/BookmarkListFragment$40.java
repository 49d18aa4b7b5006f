/*
 * Handles a pick in a two-item choice dialog: item 0 opens the add-group dialog, and item 1 opens
 * the add-shortcut dialog when another shortcut is allowed.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$40 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$40(BookmarkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0: // "Add Group"
                // A null handler means no message is sent after the group is added.
                fragment.showAddGroupDialog(fragment.getActivity(), 0, true, null, 0);
                break;
            case 1: // "Add Shortcut"
                if (fragment.canAddShortcut()) {
                    fragment.ensureDefaultGroup();
                    fragment.showAddShortcutDialog(0, "", "");
                }
                break;
            default:
                break;
        }
    }
}
