/*
 * Hide button handler: drops every checked bookmark from the adapter, then refreshes which
 * activity buttons are enabled.
 */
package com.belteto.belteto;

import android.view.View;

class DoImportActivity$2
implements View.OnClickListener {
    final DoImportActivity activity;

    DoImportActivity$2(DoImportActivity doImportActivity) {
        this.activity = doImportActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.adapter.removeChecked();
        this.activity.checkAdapter();
        this.activity.updateButtons();
    }
}
