/*
 * Click handler that opens the add-group dialog on the fragment's current activity with last
 * argument 0, then cancels the dialog holding the clicked view.
 */
package com.belteto.belteto;

import android.app.AlertDialog;
import android.view.View;

class BookmarkListFragment$6
  implements android.view.View.OnClickListener
{
  final BookmarkListFragment fragment;
  final AlertDialog dialog;

  BookmarkListFragment$6(BookmarkListFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    fragment.showAddGroupDialog(fragment.getActivity(), 0, true, fragment.addHandler, 0);
    dialog.cancel();
  }
}
