/*
 * Offers the list view focus and then calls refresh(true) on the fragment.
 */
package com.belteto.belteto;

class BookmarkListFragment$38 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$38(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listView.focusableViewAvailable(fragment.listView);
        fragment.refresh(true);
    }
}
