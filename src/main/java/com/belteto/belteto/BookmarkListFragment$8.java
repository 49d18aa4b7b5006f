/*
 * Dialog button handler that removes the shortcut at the group and position captured at build
 * time; those indices must still match the list when the button is pressed.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$8
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;
  final int group;
  final int position;

  BookmarkListFragment$8(BookmarkListFragment fragment, int group, int position)
  {
    this.fragment = fragment;
    this.group = group;
    this.position = position;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    fragment.removeShortcut(group, position);
  }
}
