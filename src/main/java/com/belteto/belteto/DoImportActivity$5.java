/*
 * Import button handler: passes the checked bookmarks to the group-choice dialog, then refreshes
 * which activity buttons are enabled.
 */
package com.belteto.belteto;

import android.view.View;

class DoImportActivity$5
implements View.OnClickListener {
    final DoImportActivity activity;

    DoImportActivity$5(DoImportActivity doImportActivity) {
        this.activity = doImportActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.importSelected();
        this.activity.checkAdapter();
        this.activity.updateButtons();
    }
}
