package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

class BookmarkListFragment$19 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$19(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // The export result reaches moveHandler as msg.obj, where it is read as a StatusCode.
        StatusCode statusCode = this$0.exportData();
        this$0.moveHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
