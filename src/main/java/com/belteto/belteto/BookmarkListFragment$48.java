package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.List;

/**
 * Dialog button handler whose effect depends on the action fixed when it was built: for action 1
 * it passes the spinner's selected position and items to importShortcuts, and any other action
 * does nothing.
 */
class BookmarkListFragment$48
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;
  final int action;
  final Spinner spinner;
  final List items;

  BookmarkListFragment$48(BookmarkListFragment fragment, int action, Spinner spinner, List items)
  {
    this.fragment = fragment;
    this.action = action;
    this.spinner = spinner;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    switch (action)
    {
    default:
      return;

    case 1:
      // The spinner is read at click time, so the user's last choice counts.
      fragment.importShortcuts(spinner.getSelectedItemPosition(), items);
      return;
    }
  }
}
