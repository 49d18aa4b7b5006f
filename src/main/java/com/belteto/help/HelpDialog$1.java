/*
 * Previous-page handler for HelpDialog. On the first page it does nothing; otherwise it steps
 * pageIndex back, loads that page, updates the label and sends an analytics event with the 1-based
 * page number. From index 3 it moves to 2, shows "3/16" and sends ShowHelp_3.
 */
package com.belteto.help;

import android.view.View;

import com.belteto.belteto.AnalyticsTracker;
import com.belteto.belteto.BeltetoActivity;

/** Shows the previous help page. */
class HelpDialog$1
implements View.OnClickListener {
    final HelpDialog dialog;

    HelpDialog$1(HelpDialog helpDialog) {
        this.dialog = helpDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.dialog.pageIndex <= 0) return;
            HelpDialog helpDialog = this.dialog;
            helpDialog.pageIndex = -1 + this.dialog.pageIndex;
            this.dialog.webView.loadUrl(this.dialog.items[this.dialog.pageIndex].getUrl());
            this.dialog.pageLabel.setText(String.valueOf(1 + this.dialog.pageIndex) + "/" + String.valueOf(this.dialog.items.length));
            AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Help", "ShowHelp_" + String.valueOf(1 + this.dialog.pageIndex), "ShowHelp_" + String.valueOf(1 + this.dialog.pageIndex), 0L);
            return;
        }
        catch (Throwable e) {
            // Any throwable is caught and reported as critical, together with its message.
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_12_002: " + e.getMessage().toString());
            return;
        }
    }
}
