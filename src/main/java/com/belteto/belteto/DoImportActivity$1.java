/*
 * Row click handler for the bookmark import list. It flips the clicked row's check box, then has
 * the activity check its adapter and recompute which action buttons are enabled.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belteto.help.ErrorLogger;

/** Toggles the check box of the clicked bookmark row. */
class DoImportActivity$1
implements AdapterView.OnItemClickListener {
    final DoImportActivity activity;

    DoImportActivity$1(DoImportActivity doImportActivity) {
        this.activity = doImportActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox2);
        if (checkBox != null) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
            this.activity.checkAdapter();
        } else {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_067");
        }
        // This runs even when the row has no check box, so the button states always follow the
        // adapter after a click.
        this.activity.updateButtons();
    }
}
