/*
 * Routes the outcome of the add-group dialog by arg1: 2 opens the add-shortcut dialog, and 0
 * reopens the move-shortcut dialog for the pending shortcut.
 */
package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

class BookmarkListFragment$3 extends Handler
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$3(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// what holds the new group's position in both cases; other arg1 values are ignored.
		switch( msg.arg1 )
		{
			case 2:
						{
						fragment.showAddShortcutDialog(msg.what, "", "");
						}
					break;
					
			case 0:
							fragment.showMoveShortcutDialog( fragment.pendingGroup, fragment.pendingChild, msg.what );
						break;
			default:
						break;
		}

	}
}
