package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

final class BookmarkListFragment$36 extends Handler {
    @Override
    public void handleMessage(Message msg) {
        // Only what 1 sets the connected flag. attachReportData runs for every message either way.
        switch (msg.what) {
            case 1:
                Belteto.connected = true;
                break;
            default:
                break;
        }

        Belteto.attachReportData();
    }
}
