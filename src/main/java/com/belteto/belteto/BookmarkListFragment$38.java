package com.belteto.belteto;

class BookmarkListFragment$38 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$38(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // Lets the list take focus before it is refreshed.
        this$0.listView.focusableViewAvailable(this$0.listView);
        this$0.refresh(true);
    }
}
