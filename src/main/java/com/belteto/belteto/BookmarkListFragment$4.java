package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$4 implements DialogInterface.OnClickListener
{
	final /* synthetic */ BookmarkListFragment this$0;

	BookmarkListFragment$4(BookmarkListFragment bookmarklistfragment )
	{
		super();
		this$0 = bookmarklistfragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Negative choice: cancel closes the dialog unchanged.
		dialog.cancel();
	}
}
