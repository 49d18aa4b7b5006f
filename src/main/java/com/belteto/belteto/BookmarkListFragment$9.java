/*
 * Dialog button handler that only cancels the dialog, leaving every bookmark list unchanged.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$9
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;

  BookmarkListFragment$9(BookmarkListFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
