package com.belteto.belteto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a SEND with a subject and a link and hands it to the main activity. With
 * shareLinkPending set, it goes straight to the bookmark list; otherwise it goes as extras.
 */
public class ShareLinkActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
        // we are no longer showing float buttons
        stopService(new Intent(this, SBFlyingIconService.class));

		// retrieve the intent
        Intent intent = getIntent(); 
		// Runs only on a fresh start. A recreated activity with saved state does nothing and stays
		// open.
		if (savedInstanceState == null && intent != null) { 
	        final String action = intent.getAction();
	        if (action != null && action.equals(Intent.ACTION_SEND)) { 
				if (Belteto.shareLinkPending) {
					// if the main belteto activity is already running we connect to
					// bookmark list function and call it directly
					((BookmarkListFragment) Belteto.bookmarkListFragment)
						.addShortcut(intent.getStringExtra(Intent.EXTRA_SUBJECT), intent.getStringExtra(Intent.EXTRA_TEXT));
					// go back to main belteto activity
					Intent intentBelteto = new Intent(this, BeltetoActivity.class);
					// REORDER_TO_FRONT brings an existing main activity forward instead of
					// creating another one.
					intentBelteto.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intentBelteto.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intentBelteto);
		    		finish();
				} else {
					// if the main belteto activity is not running we call it and pass intent through
			        Intent intentBelteto = new Intent(this, BeltetoActivity.class);
			    	intentBelteto.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    	intentBelteto.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
			    	// combine all data as bundle and attach
				    Bundle intentBundle = new Bundle();
				    // Extras read by the main activity: a "yes" marker plus the name and the URL.
				    intentBundle.putString("ShareLinkActivity", "yes");
				    intentBundle.putString("ShareLinkActivity_name", intent.getStringExtra(Intent.EXTRA_SUBJECT));
				    intentBundle.putString("ShareLinkActivity_url", intent.getStringExtra(Intent.EXTRA_TEXT));
				    intentBelteto.putExtras(intentBundle);
				    
				    startActivity(intentBelteto);
			        finish();
				}
	        }
		}
	}	
}
