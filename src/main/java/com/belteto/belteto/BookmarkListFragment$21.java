package com.belteto.belteto;

import android.os.Handler;
import android.os.Message;

import com.belteto.help.StatusCode;

// Global handler for post processing
class BookmarkListFragment$21 extends Handler
{
	final BookmarkListFragment fragment;

	BookmarkListFragment$21(BookmarkListFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// progressDialog can be null here.
		if( fragment.progressDialog != null )
		fragment.progressDialog.dismiss();

		// 200 and 304 reload the file and set shareLinkPending. 1001 shows message 4 and, only if
		// shareLinkPending is false (no list loaded yet), tries the download once more through
		// startGroupSync with no group chosen.
		switch( ((StatusCode) msg.obj).getCode() )
		{
		case 200:// Sync done
				{
				fragment.loadFromFile();
				Belteto.shareLinkPending = true;
				fragment.saveShortcutCount();
				// Text block for Message toast
                    ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 3);
				}
				break;
            case 304:
                {
                fragment.loadFromFile();
                Belteto.shareLinkPending = true;
                fragment.saveShortcutCount();
                    ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 3);
                }
                break;
			case 1001:
                    ((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 4);
                    if( !Belteto.shareLinkPending )
                    fragment.startGroupSync(-1);
				break;
			default:
				break;
		}
		
		// Runs for every status, including failures.
		fragment.setupAdapter();

        // Both share fields are cleared after use so a later message cannot add the same shortcut
        // twice.
        if( BeltetoActivity.shareName != "" && BeltetoActivity.shareUrl != ""  ){
            ((BookmarkListFragment) Belteto.bookmarkListFragment).addShortcut(BeltetoActivity.shareName, BeltetoActivity.shareUrl);
            BeltetoActivity.shareName = "";
            BeltetoActivity.shareUrl = "";
        }

	}
}
