package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

class BookmarkListFragment$3 extends Handler
{
	final /* synthetic */ BookmarkListFragment this$0;

	BookmarkListFragment$3(BookmarkListFragment bookmarklistfragment)
	{
		super();
		this$0 = bookmarklistfragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// arg1 picks the follow-up and what is passed on as the group position: 2 reopens add
		// shortcut, 0 the move dialog.
		switch( msg.arg1 )
		{
			case 2:
						{
						this$0.showAddShortcutDialog(msg.what, "", "");
						}
					break;
					
			case 0:
							this$0.showMoveShortcutDialog( this$0.pendingGroup, this$0.pendingChild, msg.what );
						break;
			default:
						break;
		}

	}
}
