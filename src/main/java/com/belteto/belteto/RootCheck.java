package com.belteto.belteto;

import android.content.Context;

public class RootCheck {

    /* Returns true only if the device is rooted and root access is granted; otherwise shows the not-rooted hint. */
    public static boolean check(Context context) {

        boolean isRooted = com.a.b.a_2.b();
        if (isRooted) {
            if (!com.a.b.a_2.a()) {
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
