package com.belteto.belteto;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.google.android.gms.ads.AdListener;

class BookmarkListFragment$37 extends AdListener {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$37(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    // Show the ad and refresh the list
    @Override
    public void onAdLoaded() {
        // Shows adView and refreshes the list only if an adapter already exists.
        this$0.adView.setVisibility(View.VISIBLE);

        if (this$0.adapter != null) {
            ((BaseExpandableListAdapter) this$0.adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // A load failure only sends an analytics event carrying the error code.
        AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "AdRequest", "AdFailedToLoad", "AdFailedToLoad", errorCode);
    }
}
