package com.belteto.belteto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class BookmarkListFragment$35 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ Context val$context;

    BookmarkListFragment$35(BookmarkListFragment bookmarklistfragment, Context context) {
        this$0 = bookmarklistfragment;
        val$context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The upgrade URL from resources goes through PasswordEncoder.buildUrl with the current
        // user before ACTION_VIEW opens it.
        String buyurl = this$0.getResources().getString(R.string.upgrade_plan_url);

        buyurl = PasswordEncoder.buildUrl(val$context, buyurl, Belteto.currentUser);
        this$0.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(buyurl) ) );
    }
}
