/*
 * Finishes the hosting activity, then terminates the whole process with exit status 0, so nothing
 * after this call runs.
 */
package com.belteto.belteto;

// Finally exit the app
class BookmarkListFragment$20 implements Runnable {
    final BookmarkListFragment fragment;

    BookmarkListFragment$20(BookmarkListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().finish();
        System.exit(0);
    }
}
