/*
 * Exports the fragment's data with exportData and passes the resulting StatusCode to moveHandler
 * in a message with what 0, for that handler to act on.
 */
package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

class BookmarkListFragment$19 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$19(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StatusCode statusCode = fragment.exportData();
        fragment.moveHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
