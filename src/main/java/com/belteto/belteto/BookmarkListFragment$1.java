/*
 * Writes the fragment's data with saveToFile and posts the resulting StatusCode to saveHandler,
 * which reacts to the outcome.
 */
package com.belteto.belteto;

import android.os.Message;

import com.belteto.help.StatusCode;

// Called to save all changes to file
class BookmarkListFragment$1 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$1(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        StatusCode statusCode = fragment.saveToFile();
        // what is 0; the StatusCode travels in obj.
        fragment.saveHandler.sendMessage(Message.obtain(null, 0, statusCode));
    }
}
