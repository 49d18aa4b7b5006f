/*
 * Click handler for the import-type list. For an entry whose package is present, it copies the
 * entry's caption, icon name, display flags and numeric type into the activity and calls
 * startImport. Otherwise it shows an error naming the missing package.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.AdapterView;

import com.belteto.help.ErrorLogger;

import java.util.Map;

/** Starts the import for the selected type or reports a missing browser package. */
class ImportActivity$2
implements AdapterView.OnItemClickListener {
    final ImportActivity activity;

    ImportActivity$2(ImportActivity importActivity) {
        this.activity = importActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Map map = (Map)this.activity.items.get(position);
        boolean apkExists = false;
        if (map.get("APKEXISTS") != null && ((String)map.get("APKEXISTS")).equals("YES")) {
            apkExists = true;
        }
        if (apkExists) {
            try {
                if (map == null) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_020");
                    return;
                }
                // TYPE is stored as a decimal string, so "4" becomes bookmarkType 4; a missing or
                // non-numeric value is reported and nothing is started.
                String str = (String)map.get("TYPE");
                // These fields are written before TYPE is checked, so a failed parse still leaves
                // them changed on the activity.
                this.activity.caption = (String)map.get("TITLE");
                this.activity.iconName = (String)map.get("ICON");
                this.activity.showDate = map.get("SHOWDATE") == "YES";
                this.activity.showVisited = map.get("SHOWVISITED") == "YES";
                if (str != null) {
                    this.activity.bookmarkType = Integer.parseInt(str.toString());
                } else {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_019");
                    return;
                }
            }
            catch (NumberFormatException e) {
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_018");
                return;
            }
            this.activity.startImport();
        } else {
            // The message names the entry's APK value; showError is called on the main activity
            // with the current ImportActivity instance as its first argument.
            Object apk = "";
            if (map.get("APK") != null && !((String)map.get("APK")).isEmpty()) {
                apk = (String)map.get("APK");
            }
            ((BeltetoActivity)BeltetoActivity.getActivityContext()).showError(ImportActivity.getInstance(), String.format((String)"Unable to find package '%s'.", (Object[])new Object[]{apk}), 3000, "");
        }
    }
}
