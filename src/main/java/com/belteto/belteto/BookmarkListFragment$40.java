package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$40 implements DialogInterface.OnClickListener {
    final /* synthetic */ BookmarkListFragment this$0;

    BookmarkListFragment$40(BookmarkListFragment bookmarklistfragment) {
        this$0 = bookmarklistfragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the chosen position: 0 adds a group with no handler. 1 makes sure a default
        // group exists before opening the shortcut dialog for group 0.
        dialog.dismiss();
        switch (which) {
            case 0: // "Add Group"
                this$0.showAddGroupDialog(this$0.getActivity(), 0, true, null, 0);
                break;
            case 1: // "Add Shortcut"
                if (this$0.canAddShortcut()) {
                    this$0.ensureDefaultGroup();
                    this$0.showAddShortcutDialog(0, "", "");
                }
                break;
            default:
                break;
        }
    }
}
