/*
 * Dialog button handler that asks the fragment to schedule a reload for the position captured when
 * the dialog was built.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$53
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;
  final int position;

  BookmarkListFragment$53(BookmarkListFragment fragment, int position)
  {
    this.fragment = fragment;
    this.position = position;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    fragment.scheduleReload(position);
  }
}
