/*
 * Button handler that moves the checked rows of the captured reorder adapter one step down; the
 * adapter refreshes the list itself.
 */
package com.belteto.belteto;

import android.view.View;

class BookmarkListFragment$43
  implements android.view.View.OnClickListener
{
  final BookmarkListFragment fragment;
  final BookmarkReorderAdapter reorderAdapter;

  BookmarkListFragment$43(BookmarkListFragment fragment, BookmarkReorderAdapter reorderAdapter)
  {
    this.fragment = fragment;
    this.reorderAdapter = reorderAdapter;
  }

  public void onClick(View view)
  {
    reorderAdapter.moveCheckedDown();
  }
}
