package com.belteto.belteto;

import java.util.TimerTask;

class FlyingIconTimerTask extends TimerTask
{

    FlyingIconTimerTask(SBFlyingIconService sbflyingiconservice)
    {
        super();
        this.service = sbflyingiconservice;
    }

    /**
     * Runs on the Timer thread, so the visibility update is posted to the activity's UI thread.
     */
    public void run()
    {
        ((android.support.v7.a.g)BeltetoActivity.getActivityContext()).runOnUiThread(new Runnable() {

            public void run()
            {
                ((SBFlyingIconService)service.context).updateAddIconVisibility();
            }

        });
    }

    final SBFlyingIconService service;
}
