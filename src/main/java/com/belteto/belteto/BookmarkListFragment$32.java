/*
 * Handles the result of a sync for a shortcut action: 200 reloads the file and then runs the
 * pending child action, 304 runs it on the data already loaded, and 1001 shows the sync failure
 * text with the status message.
 */
package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

class BookmarkListFragment$32 extends Handler
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$32(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Without a progress dialog only a silent report is made; the status is handled
		// regardless.
		if( fragment.progressDialog != null )
		fragment.progressDialog.dismiss();
		else
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_033");

		int status = ((StatusCode)msg.obj).getCode();

		switch( status )
		{
		case 200:// Sync done
				fragment.loadFromFile();
				fragment.performPendingChildAction();
				break;
		case 304:
                fragment.performPendingChildAction();
                break;
		case 1001:
				fragment.showToast( fragment.getResources().getString(R.string.unable_to_sync) + " " + 
									((StatusCode)msg.obj).getMessage(), 0);
				break;
		default:
				break;
		}
	}
}
