/*
 * Dialog button handler that starts group deletion for fragment.pendingGroup, read when the button
 * is pressed, with both flags false.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$51
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;

  BookmarkListFragment$51(BookmarkListFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    fragment.confirmDeleteGroup(fragment.pendingGroup, false, false);
  }
}
