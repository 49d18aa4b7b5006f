/*
 * Button handler that only cancels the dialog and leaves all data and the list untouched.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$4 implements DialogInterface.OnClickListener
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$4(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
