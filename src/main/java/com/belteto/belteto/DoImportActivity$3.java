/*
 * Check All button handler: marks every bookmark row checked in the adapter, then refreshes which
 * activity buttons are enabled.
 */
package com.belteto.belteto;

import android.view.View;

class DoImportActivity$3
implements View.OnClickListener {
    final DoImportActivity activity;

    DoImportActivity$3(DoImportActivity doImportActivity) {
        this.activity = doImportActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.adapter.checkAll();
        this.activity.checkAdapter();
        this.activity.updateButtons();
    }
}
