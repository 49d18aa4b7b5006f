/*
 * Dialog button handler that moves a shortcut: it appends a new NAME/URL map to the group chosen
 * in the spinner, removes the entry at fromPosition in fromGroup, then refreshes the list and
 * saves.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BookmarkListFragment$5
  implements android.content.DialogInterface.OnClickListener
{
  final BookmarkListFragment fragment;
  final Spinner spinner;
  final String name;
  final String url;
  final int fromGroup;
  final int fromPosition;

  BookmarkListFragment$5(BookmarkListFragment fragment, Spinner spinner, String name, String url, int fromGroup, int fromPosition)
  {
    this.fragment = fragment;
    this.spinner = spinner;
    this.name = name;
    this.url = url;
    this.fromGroup = fromGroup;
    this.fromPosition = fromPosition;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    List list = (List)BookmarkListFragment.groupShortcuts.get(spinner.getSelectedItemPosition());
    // Only NAME and URL carry over to the moved entry.
    HashMap hashmap = new HashMap();
    // Appending before removing still works when source and target group match, because the append
    // goes to the end and fromPosition keeps pointing at the same entry.
    list.add(hashmap);
    hashmap.put("NAME", name);
    hashmap.put("URL", url);
    List list1 = (List)BookmarkListFragment.groupShortcuts.get(fromGroup);
    list1.remove(list1.indexOf((Map)list1.get(fromPosition)));
    ((BaseExpandableListAdapter)fragment.adapter).notifyDataSetChanged();
    fragment.saveAndSync();
  }
}
