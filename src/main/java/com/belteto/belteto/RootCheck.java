/*
 * A gate for features that need root, using the RootTools library. Both failure cases show message
 * 6 through the current BeltetoActivity before returning false, so callers such as ImportTask only
 * test the result.
 */
package com.belteto.belteto;

import android.content.Context;

import com.stericson.RootTools.RootTools;

public class RootCheck {

    /* Returns true only if the device is rooted and root access is granted; otherwise shows the not-rooted hint. */
    public static boolean check(Context context) {

        boolean isRooted = RootTools.isRootAvailable();
        if (isRooted) {
            if (!RootTools.isAccessGiven()) {
                ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(context, 6);

                return false;

            }
        } else {
            ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(context, 6);

            return false;
        }
        return true;
    }

}
