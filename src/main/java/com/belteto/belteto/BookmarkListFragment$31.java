package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$31 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$31(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // The save result reaches importHandler as msg.obj with what 0.
        StatusCode statusCode = this$0.saveToFile();
        this$0.importHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
