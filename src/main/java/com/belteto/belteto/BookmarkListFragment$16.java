package com.belteto.belteto;

import android.content.DialogInterface;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BookmarkListFragment$16 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;
    final /* synthetic */ Spinner val$spinner;
    final /* synthetic */ EditText val$txtData;
    final /* synthetic */ EditText val$txtData2;

    BookmarkListFragment$16(BookmarkListFragment bookmarklistfragment, Spinner spinner1, EditText edittext, EditText edittext1) {
        this$0 = bookmarklistfragment;
        val$spinner = spinner1;
        val$txtData = edittext;
        val$txtData2 = edittext1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Add a new shortcut under the selected group
        List child = (List) BookmarkListFragment.groupShortcuts.get(val$spinner.getSelectedItemPosition());
        Map settings = new HashMap();
        // The map is added before it is filled. Both steps finish before the adapter refresh, so
        // the new row appears complete.
        child.add(settings);
        settings.put("NAME", val$txtData.getText().toString());
        settings.put("URL", val$txtData2.getText().toString());
        ((BaseExpandableListAdapter) this$0.adapter).notifyDataSetChanged();
        this$0.saveAndSync();
    }
}
