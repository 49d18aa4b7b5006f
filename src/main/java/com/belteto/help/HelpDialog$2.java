/*
 * Next-page handler for HelpDialog. At the last index, items.length - 1, it does nothing;
 * otherwise it advances pageIndex, loads that page, updates the label and sends an analytics
 * event. With 16 items, index 14 becomes 15 and shows "16/16", after which further clicks are
 * ignored.
 */
package com.belteto.help;

import android.view.View;

import com.belteto.belteto.AnalyticsTracker;
import com.belteto.belteto.BeltetoActivity;

/** Shows the next help page. */
class HelpDialog$2
implements View.OnClickListener {
    final HelpDialog dialog;

    HelpDialog$2(HelpDialog helpDialog) {
        this.dialog = helpDialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (this.dialog.pageIndex >= -1 + this.dialog.items.length) return;
            HelpDialog helpDialog = this.dialog;
            helpDialog.pageIndex = 1 + this.dialog.pageIndex;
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
