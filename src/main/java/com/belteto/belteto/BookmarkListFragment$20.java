package com.belteto.belteto;

// Finally exit the app
class BookmarkListFragment$20 implements Runnable {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$20(BookmarkListFragment bookmarklistfragment) {
        super();
        this$0 = bookmarklistfragment;
    }

    @Override
    public void run() {
        // The activity is finished first, then System.exit ends the whole process.
        this$0.getActivity().finish();
        System.exit(0);
    }
}
