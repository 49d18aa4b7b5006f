/*
 * TimerTask that hops to the main thread of the current activity, since run is called on the
 * Timer's thread, and there tells the service's context to update the add icon's visibility; the
 * activity context must be an AppCompatActivity.
 */
package com.belteto.belteto;

import android.support.v7.app.AppCompatActivity;

import java.util.TimerTask;

class FlyingIconTimerTask extends TimerTask
{

    FlyingIconTimerTask(SBFlyingIconService service)
    {
        super();
        this.service = service;
    }

    public void run()
    {
        ((AppCompatActivity)BeltetoActivity.getActivityContext()).runOnUiThread(new Runnable() {

            public void run()
            {
                ((SBFlyingIconService)service.context).updateAddIconVisibility();
            }

        });
    }

    final SBFlyingIconService service;
}
