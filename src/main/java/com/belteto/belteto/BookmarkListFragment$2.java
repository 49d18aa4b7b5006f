package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$2 implements DialogInterface.OnClickListener
{
	final /* synthetic */ BookmarkListFragment this$0;
	final /* synthetic */ int val$ngroup;

	BookmarkListFragment$2(BookmarkListFragment bookmarklistfragment, int i )
	{
		super();
		this$0 = bookmarklistfragment;
		val$ngroup = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Confirm button: removes the group whose index was captured when this dialog was built.
		this$0.removeGroup( val$ngroup );

	}
}
