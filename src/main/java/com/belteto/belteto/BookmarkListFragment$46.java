package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * Dialog button handler that commits a reorder: when the adapter reports a changed order, it
 * replaces the group's shortcut list with items in their new order, then refreshes the fragment's
 * list and saves.
 */
class BookmarkListFragment$46
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;
  final BookmarkReorderAdapter reorderAdapter;
  final int groupIndex;
  final List items;

  BookmarkListFragment$46(BookmarkListFragment fragment, BookmarkReorderAdapter reorderAdapter, int groupIndex, List items)
  {
    this.fragment = fragment;
    this.reorderAdapter = reorderAdapter;
    this.groupIndex = groupIndex;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // When the NAME/URL order is unchanged, nothing is written and no save runs.
    if (reorderAdapter.hasChanges())
    {
      ((List)BookmarkListFragment.groupShortcuts.get(groupIndex)).clear();
      for (int j = 0; j < items.size(); j++)
      {
        Map map = (Map)items.get(j);
        // The CHECKED flag serves only the reorder screen and is stripped from each map before the
        // map goes back into the group.
        map.remove("CHECKED");
        ((List)BookmarkListFragment.groupShortcuts.get(groupIndex)).add(map);
      }

      ((BaseExpandableListAdapter)fragment.adapter).notifyDataSetChanged();
      fragment.saveAndSync();
      return;
    } else
    {
      return;
    }
  }
}
