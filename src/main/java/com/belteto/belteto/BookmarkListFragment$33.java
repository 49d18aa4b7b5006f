/*
 * Confirms the add-group dialog. A new group map with NAME, DESC and ICONID goes into groups, and
 * an empty shortcut list goes to the same place in groupShortcuts, so both lists stay aligned. It
 * then redraws the list, tells the optional handler where the group went, and saves.
 */
package com.belteto.belteto;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BookmarkListFragment$33 implements DialogInterface.OnClickListener {
    final BookmarkListFragment fragment;
    final EditText descField;
    final Handler handler;
    final Integer[] iconId;
    final int index;
    final EditText nameField;
    /**
     * true appends the group at the end; false inserts it at index, shifting later groups down by
     * one.
     */
    final boolean where;
    final int what;

    BookmarkListFragment$33(BookmarkListFragment fragment, boolean where, int index, EditText nameField, EditText descField, Integer[] iconId, Handler handler, int what) {
        this.fragment = fragment;
        this.where = where;
        this.index = index;
        this.nameField = nameField;
        this.descField = descField;
        this.iconId = iconId;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Add a new group
        Map<String, String> map;
        List<Map<String, String>> child;
        map = new HashMap<String, String>();

        // Example: with 4 groups, where false and index 1 put the new group at position 1 and move
        // the old one to 2.
        if( where )
        BookmarkListFragment.groups.add(map);
        else
        BookmarkListFragment.groups.add( index, map );

        map.put( "NAME", nameField.getText().toString() );
        map.put( "DESC", descField.getText().toString() );
        map.put( "ICONID", iconId[0].toString() );

        child = new ArrayList<Map<String, String>>();
		
        if( where )
        BookmarkListFragment.groupShortcuts.add(child);
        else
        BookmarkListFragment.groupShortcuts.add( index, child );

        ((BaseExpandableListAdapter) fragment.adapter).notifyDataSetChanged();

        // what is the new group's position (the last one, or index), and arg1 carries the
        // caller's what. No message is sent without a handler.
        if( handler != null ){
            handler.sendMessage(Message.obtain(null, where ? BookmarkListFragment.groupShortcuts.size()-1 : index, what, 0));
        }

        fragment.saveAndSync();
    }
}
