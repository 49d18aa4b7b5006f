/*
 * Handles an export result: after the progress dialog is dismissed, code 1000 shows message 3,
 * stores the shortcut count and sends the log, while 1001 shows message 4; other codes do nothing.
 */
package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

class BookmarkListFragment$30 extends Handler
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$30(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// When there is no progress dialog, the case is logged silently and the status is still
		// handled.
		if( fragment.progressDialog != null )
		fragment.progressDialog.dismiss();
		else
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_052");

		int status = ((StatusCode)msg.obj).getCode();

		switch( status )
		{
		case 1000:
                        ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 3);
					fragment.saveShortcutCount();
                        ((BeltetoActivity) BeltetoActivity.getActivityContext()).sendLog();
				break;
			case 1001:
                ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 4);
				break;
			default:
				break;
		}
	}
}
