package com.belteto.belteto;

import android.view.View;

class BookmarkListFragment$42 implements View.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ BookmarkReorderAdapter val$adapter;

    BookmarkListFragment$42(BookmarkListFragment bookmarklistfragment, BookmarkReorderAdapter u1) {
        this$0 = bookmarklistfragment;
        val$adapter = u1;
    }

    @Override
    public void onClick(View v) {
        // Each click calls moveCheckedUp on the reorder adapter captured when this listener was
        // built.
        val$adapter.moveCheckedUp();
    }
}
