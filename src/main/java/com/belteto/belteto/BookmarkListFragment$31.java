/*
 * Saves the data with saveToFile and hands the StatusCode to importHandler in a message with what
 * 0.
 */
package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$31 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$31(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StatusCode statusCode = fragment.saveToFile();
        // The save is the same as in the other runnables, but the result goes to importHandler.
        fragment.importHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
