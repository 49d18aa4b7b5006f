/*
 * Positive button of an upgrade prompt: it builds the upgrade link for the current user and opens
 * it.
 */
package com.belteto.belteto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BookmarkListFragment$35 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final Context context;

    BookmarkListFragment$35(BookmarkListFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The upgrade URL from resources goes through PasswordEncoder.buildUrl with the current
        // user before ACTION_VIEW opens it.
        String buyurl = fragment.getResources().getString(R.string.upgrade_plan_url);

        buyurl = PasswordEncoder.buildUrl(context, buyurl, Belteto.currentUser);
        // The action string is the value of Intent.ACTION_VIEW, so the system picks an app able to
        // show the URI.
        fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(buyurl) ) );
    }
}
