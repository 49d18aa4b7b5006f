/*
 * TextWatcher for a dialog with two required fields: each edit re-checks both fields and toggles
 * the dialog's positive button to match.
 */
package com.belteto.belteto;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BookmarkListFragment$18 implements TextWatcher {
    final BookmarkListFragment fragment;
    final AlertDialog dialog;
    final EditText txtData;
    final EditText txtData2;

    BookmarkListFragment$18(BookmarkListFragment fragment, final EditText txtData, final EditText txtData2, final AlertDialog dialog) {
        this.fragment = fragment;
        this.txtData = txtData;
        this.txtData2 = txtData2;
        this.dialog = dialog;
    }

    /**
     * Only onTextChanged acts; these two callbacks are empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // enable the ok button only when both fields are filled
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: a name with an empty second field gives lengths 4 and 0, so the button turns
        // off; one character in the second field turns it on.
        if (txtData.length() > 0 && txtData2.length() > 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
