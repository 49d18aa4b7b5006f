/*
 * Watches the group name field and enables currentDialog's positive button only while the name is
 * non-empty; no other field is checked.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BookmarkListFragment$28 implements TextWatcher {
    final BookmarkListFragment fragment;
    final EditText txtData;

    BookmarkListFragment$28(BookmarkListFragment fragment, final EditText txtData) {
        this.fragment = fragment;
        this.txtData = txtData;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // if name entered, the we can activate ok button
        if (txtData.length() > 0) {
            // currentDialog is a static shared field, so it must point at the dialog this watcher
            // belongs to before any text is typed.
            BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
