/*
 * Click handler that opens the add-group dialog from the given activity, with newGroup as the last
 * argument, and then cancels the dialog that holds the clicked view.
 */
package com.belteto.belteto;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

class BookmarkListFragment$49
  implements android.view.View.OnClickListener
{
  final BookmarkListFragment fragment;
  final Activity activity;
  final int newGroup;
  final AlertDialog dialog;

  BookmarkListFragment$49(BookmarkListFragment fragment, Activity activity, int newGroup, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.activity = activity;
    this.newGroup = newGroup;
    this.dialog = dialog;
  }

  public void onClick(View view)
  {
    // Differs from BookmarkListFragment$6 only in taking the activity and newGroup from its
    // creator, not getActivity() and 0.
    fragment.showAddGroupDialog(activity, 0, true, fragment.addHandler, newGroup);
    dialog.cancel();
  }
}
