package com.belteto.belteto;

import android.content.Context;
import android.provider.Settings;

public class AnalyticsTracker {

    public static void sendEvent(Context context, String category, String action, String label, long value) {
        //Define Device info
        String aid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        label += " ID:" + aid;

        //Add user info
        if (Belteto.currentUser != null) {
            label += " UID:" + Belteto.currentUser.userId;
        }

        //Sending analytics to Google
        Belteto.getTracker().a(new com.google.android.gms.a.d().a(category).b(action).c(label).a(value).a());
    }
}
