package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$13 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$13(BookmarkListFragment bookmarklistfragment) {
        this$0 = bookmarklistfragment;
    }

    /**
     * Negative choice: cancel closes the dialog without touching any shortcut data.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
