/*
 * Uncheck All button handler: clears the checks in the adapter, then refreshes which activity
 * buttons are enabled.
 */
package com.belteto.belteto;

import android.view.View;

class DoImportActivity$4
implements View.OnClickListener {
    final DoImportActivity activity;

    DoImportActivity$4(DoImportActivity doImportActivity) {
        this.activity = doImportActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.adapter.uncheckAll();
        this.activity.checkAdapter();
        this.activity.updateButtons();
    }
}
