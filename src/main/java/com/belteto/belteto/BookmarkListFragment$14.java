package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$14 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ String val$name;
    final /* synthetic */ String val$url;

    BookmarkListFragment$14(BookmarkListFragment bookmarklistfragment, String s, String s1) {
        this$0 = bookmarklistfragment;
        val$name = s;
        val$url = s1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If canAddShortcut refuses, the click does nothing. The mode and the pending name and URL
        // are set before the sync starts, so they are in place when it runs.
        if (this$0.canAddShortcut()) {
            this$0.mode = 8;
            Belteto.currentUser.recordShareShort();
            this$0.pendingName = val$name;
            this$0.pendingUrl = val$url;
            this$0.startShortcutSync(0, 0);
        }
    }
}
