/*
 * Handles a group sync result after dismissing the progress dialog: 200 reloads the file and runs
 * the pending group action, 304 runs it without reloading, and 1001 shows a failure toast.
 */
package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

class BookmarkListFragment$29 extends Handler
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$29(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// A missing progress dialog is only reported silently; the status is still handled.
		if( fragment.progressDialog != null )
		fragment.progressDialog.dismiss();
		else
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_022");

		int status = ((StatusCode)msg.obj).getCode();

		switch( status )
		{
		case 200:// Sync done
				fragment.loadFromFile();
				fragment.performPendingAction();
				break;
            case 304:
                fragment.performPendingAction();
                break;
			case 1001:
				fragment.showToast(fragment.getResources().getString(R.string.unable_to_sync) +
									((StatusCode)msg.obj).getMessage(), 0);
				break;
			default:
				break;
		}
	}
}
