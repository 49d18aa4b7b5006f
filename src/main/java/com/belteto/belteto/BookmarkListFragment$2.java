/*
 * Confirms deleting a group: the group index captured when the dialog was built is handed to
 * removeGroup.
 */
package com.belteto.belteto;

import android.content.DialogInterface;

class BookmarkListFragment$2 implements DialogInterface.OnClickListener
{
	final BookmarkListFragment fragment;
	final int ngroup;

	BookmarkListFragment$2(BookmarkListFragment fragment, int ngroup)
	{
		super();
		this.fragment = fragment;
		this.ngroup = ngroup;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.removeGroup( ngroup );

	}
}
