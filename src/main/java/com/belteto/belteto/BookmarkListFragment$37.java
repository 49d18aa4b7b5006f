/*
 * Ad listener for the fragment's banner: a loaded ad makes adView visible and redraws the list,
 * while a failed load is reported as an analytics event with the error code.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.google.android.gms.ads.AdListener;

class BookmarkListFragment$37 extends AdListener {
    final BookmarkListFragment fragment;

    BookmarkListFragment$37(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Show the ad and refresh the list
    @Override
    public void onAdLoaded() {
        fragment.adView.setVisibility(View.VISIBLE);

        // The adapter can still be null when an ad arrives, and in that case the refresh is
        // skipped.
        if (fragment.adapter != null) {
            ((BaseExpandableListAdapter) fragment.adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "AdRequest", "AdFailedToLoad", "AdFailedToLoad", errorCode);
    }
}
