package com.belteto.belteto;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Same rule as the edit dialog: the positive button (-1) is enabled only when both fields are
 * non-empty. Either field's watcher checks both, so clearing one disables the button.
 */
class BookmarkListFragment$18 implements TextWatcher {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ AlertDialog val$dialog;
    final /* synthetic */ EditText val$txtData;
    final /* synthetic */ EditText val$txtData2;

    BookmarkListFragment$18(BookmarkListFragment bookmarklistfragment, final EditText filepath, final EditText aname, final AlertDialog aalert) {
        this$0 = bookmarklistfragment;
        val$txtData = filepath;
        val$txtData2 = aname;
        val$dialog = aalert;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // enable the ok button only when both fields are filled
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (val$txtData.length() > 0 && val$txtData2.length() > 0) {
            val$dialog.getButton(-1).setEnabled(true);
        } else {
            val$dialog.getButton(-1).setEnabled(false);
        }
    }
}
