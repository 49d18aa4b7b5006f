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
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ EditText val$descField;
    final /* synthetic */ Handler val$handler;
    final /* synthetic */ Integer[] val$iconId;
    final /* synthetic */ int val$index;
    final /* synthetic */ EditText val$nameField;
    final /* synthetic */ boolean val$where;
    final /* synthetic */ int val$what;

    BookmarkListFragment$33(BookmarkListFragment bookmarklistfragment, boolean flag, int i, EditText edittext, EditText edittext1, Integer ainteger[], Handler handler, int i1) {
        this$0 = bookmarklistfragment;
        val$where = flag;
        val$index = i;
        val$nameField = edittext;
        val$descField = edittext1;
        val$iconId = ainteger;
        val$handler = handler;
        val$what = i1;
    }

    /**
     * When where is true, the group and its empty shortcut list are appended. When it is false,
     * both are inserted at index. groups and groupShortcuts must stay parallel, so both are always
     * added the same way.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Add a new group
        Map<String, String> map;
        List<Map<String, String>> child;
        map = new HashMap<String, String>();

        if( val$where )
        BookmarkListFragment.groups.add(map);
        else
        BookmarkListFragment.groups.add( val$index, map );

        map.put( "NAME", val$nameField.getText().toString() );
        map.put( "DESC", val$descField.getText().toString() );
        map.put( "ICONID", val$iconId[0].toString() );

        child = new ArrayList<Map<String, String>>();
		
        if( val$where )
        BookmarkListFragment.groupShortcuts.add(child);
        else
        BookmarkListFragment.groupShortcuts.add( val$index, child );

        ((BaseExpandableListAdapter) this$0.adapter).notifyDataSetChanged();

        // what is the new group's position (the last one, or index), and arg1 carries the
        // caller's what. No message is sent without a handler.
        if( val$handler != null ){
            val$handler.sendMessage(Message.obtain(null, val$where ? BookmarkListFragment.groupShortcuts.size()-1 : val$index, val$what, 0));
        }

        // Saving comes last, after the lists, the adapter and the handler are updated.
        this$0.saveAndSync();
    }
}
