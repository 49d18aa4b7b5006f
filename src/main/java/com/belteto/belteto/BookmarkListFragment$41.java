/*
 * Keeps the positive button of currentDialog enabled only while nameField holds text; the changed
 * text s itself is not used.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BookmarkListFragment$41 implements TextWatcher {
    final BookmarkListFragment fragment;
    final EditText nameField;

    BookmarkListFragment$41(BookmarkListFragment fragment, EditText nameField) {
        this.fragment = fragment;
        this.nameField = nameField;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: clearing the last character gives length 0 and disables the button; typing one
        // character enables it again.
        if (nameField.length() > 0) {
            // currentDialog is static and shared, so it must already point at the dialog holding
            // nameField.
            BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
