package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$24 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$24(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // Same save as the other runnables, but the StatusCode is delivered to deleteHandler as
        // msg.obj.
        StatusCode statusCode = this$0.saveToFile();
        this$0.deleteHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
