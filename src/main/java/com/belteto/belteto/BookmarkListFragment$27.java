package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;

import java.util.Map;

class BookmarkListFragment$27 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ Integer[] val$iconId;
    final /* synthetic */ Map val$settings;
    final /* synthetic */ EditText val$txtData;
    final /* synthetic */ EditText val$txtData2;

    BookmarkListFragment$27(BookmarkListFragment bookmarklistfragment, Map map, EditText edittext, EditText edittext1, Integer ainteger[]) {
        this$0 = bookmarklistfragment;
        val$settings = map;
        val$txtData = edittext;
        val$txtData2 = edittext1;
        val$iconId = ainteger;
    }

    /**
     * Edits the group map in place. ICONID is saved as a string because getGroupView reads it back
     * through toString and new Integer. The adapter refreshes before saveAndSync.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        val$settings.put("NAME", val$txtData.getText().toString());
        val$settings.put("DESC", val$txtData2.getText().toString());
        val$settings.put("ICONID", val$iconId[0].toString());

        ((BaseExpandableListAdapter) this$0.adapter).notifyDataSetChanged();

        this$0.saveAndSync();
    }
}
