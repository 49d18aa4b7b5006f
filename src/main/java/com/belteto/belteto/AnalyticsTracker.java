/*
 * Sends one analytics event through the shared tracker from Belteto.getTracker(), tagging its
 * label with this device's ANDROID_ID and, when someone is signed in, with Belteto.currentUser's
 * userId.
 */
package com.belteto.belteto;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.analytics.HitBuilders;

public class AnalyticsTracker {

    public static void sendEvent(Context context, String category, String action, String label, long value) {
        //Define Device info
        String aid = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // For example, label "open" becomes "open ID:<aid> UID:<userId>"; a null label becomes the
        // text "null" followed by the ID part.
        label += " ID:" + aid;

        //Add user info
        if (Belteto.currentUser != null) {
            label += " UID:" + Belteto.currentUser.userId;
        }

        //Sending analytics to Google
        Belteto.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }
}
