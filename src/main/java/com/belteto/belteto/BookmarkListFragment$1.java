package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$1 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$1(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // The save result travels as msg.obj with what 0, so saveHandler can read it back as a
        // StatusCode.
        StatusCode statusCode = this$0.saveToFile();
        this$0.saveHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
