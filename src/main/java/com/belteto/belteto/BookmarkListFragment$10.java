package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;

import java.util.Map;

class BookmarkListFragment$10 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ Map val$settings;
    final /* synthetic */ EditText val$txtData;
    final /* synthetic */ EditText val$txtData2;

    BookmarkListFragment$10(BookmarkListFragment bookmarklistfragment, Map map, EditText edittext, EditText edittext1) {
        this$0 = bookmarklistfragment;
        val$settings = map;
        val$txtData = edittext;
        val$txtData2 = edittext1;
    }

    /**
     * Writes the edited name and URL into the same map the list shows, so the adapter refresh
     * shows them before saveAndSync persists the change.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Update shortcut
        val$settings.put("NAME", val$txtData.getText().toString());
        val$settings.put("URL", val$txtData2.getText().toString());
        ((BaseExpandableListAdapter) this$0.adapter).notifyDataSetChanged();
        this$0.saveAndSync();
    }
}
