/*
 * Opens the add-group dialog from a view click and then cancels the dialog this listener was built
 * with.
 */
package com.belteto.belteto;

import android.app.AlertDialog;
import android.view.View;

class BookmarkListFragment$17 implements View.OnClickListener {
    final BookmarkListFragment fragment;
    final AlertDialog alert;

    BookmarkListFragment$17(BookmarkListFragment fragment, AlertDialog alert) {
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public void onClick(View v) {
        // addHandler later receives arg1 2 with the new group's position, which opens the
        // add-shortcut dialog there.
        fragment.showAddGroupDialog(fragment.getActivity(), 0, true, fragment.addHandler, 2);
        alert.cancel();
    }
}
