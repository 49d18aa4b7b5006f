package com.belteto.belteto;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;

import java.util.List;
import java.util.Map;

/**
 * Lists the results held in Belteto, each NAME with its URL below. Tapping an entry opens its
 * URL.
 */
public class SearchResults extends AppCompatActivity {
	
	private SimpleAdapter resultsAdapter;
	private ListView resultsList;
	private TextView emptyMessage;
	private View emptyView;
	
	@Override
	public void onDestroy() {
        
	    // Remove local references.
		resultsAdapter = null;
	    
	    super.onDestroy();
	}
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
		setContentView(R.layout.search_results);
		
		// load Google AdMob 
		AdView mAdView = (AdView) this.findViewById(R.id.adView); 
		
		mAdView.loadAd(new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 
		    .addTestDevice(BeltetoActivity.getActivityContext().getString(R.string.GT_N7100))
		    .build());

	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    
	    // Title is the SearchResults string followed by the query held in Belteto.
	    actionBar.setTitle(BeltetoActivity.getActivityContext().getString(R.string.SearchResults)+" "+Belteto.getInstance().searchQuery.toString());

		// retrieve saved results from Belteto class
		List<Map<String,String>> SearchResults = Belteto.getInstance().searchResults;
			
		// put the result list into the adapter
		String[] from = new String[] {"NAME", "URL"};
	    // The adapter wraps the shared list itself. Row positions therefore match indexes into
	    // Belteto.searchResults, which the click handler relies on.
	    resultsAdapter = new SimpleAdapter(this, SearchResults,
	            R.layout.list_search, from, new int[] { R.id.item_title, R.id.item_subtitle });
		
		resultsList = (ListView) findViewById(R.id.list);
		
		// make sure Android doesn't complain
		if (resultsList != null) {
			resultsList.setAdapter(resultsAdapter);
			// attach a click listener to the list
			resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// retrieve the shortcut data
						Map<String,String> Entry = Belteto.getInstance().searchResults.get(position);
						DeviceUtils.openUrl(SearchResults.this, Entry.get("URL").toString());
				  	}
			});
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_16_001");
		}

		// if there are no search results to display, put up message
		emptyMessage = (TextView) findViewById(16711681);
		// make sure Android doesn't complain
		if (emptyMessage == null) {
			// The empty view is attached only when no view with the id above was found; otherwise
			// an error is reported.
			emptyView = (View) findViewById(android.R.id.empty);
			if (emptyView != null) {
				resultsList.setEmptyView(emptyView);		
			}
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_16_002");
		}
	}

	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button finishes this activity; other items get the default handling.
        boolean retval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
        		this.finish();
                break;
            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }
        return retval;
    }

}
