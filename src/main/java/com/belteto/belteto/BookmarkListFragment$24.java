/*
 * Saves the data with saveToFile and sends the StatusCode to deleteHandler as the message obj,
 * with what 0.
 */
package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$24 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$24(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StatusCode statusCode = fragment.saveToFile();
        // deleteHandler, not saveHandler, gets the result here.
        fragment.deleteHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
