package com.belteto.belteto;

import android.app.AlertDialog;
import android.view.View;

class BookmarkListFragment$17 implements View.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ AlertDialog val$alert;

    BookmarkListFragment$17(BookmarkListFragment bookmarklistfragment, AlertDialog alertdialog) {
        this$0 = bookmarklistfragment;
        val$alert = alertdialog;
    }

    @Override
    public void onClick(View v) {
        // Hands addHandler and the code 2 to the add group dialog, then cancels this dialog so
        // only that one stays open.
        this$0.showAddGroupDialog(this$0.getActivity(), 0, true, this$0.addHandler, 2);
        val$alert.cancel();
    }
}
