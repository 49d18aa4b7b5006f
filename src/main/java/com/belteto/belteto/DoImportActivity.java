/*
 * Shows the bookmarks found for one import type as a checkable list and lets the user hide, check,
 * uncheck or import them. onCreate reads the choice that ImportActivity.startImport passes as
 * intent extras and shows its caption and icon. bindViews then finds the list and buttons and
 * starts an ImportTask. setupAdapter binds the list to items and installs the five listener
 * classes, and each of those ends by calling updateButtons. updateButtons dereferences adapter, so
 * it may only run after setupAdapter has created it.
 */
package com.belteto.belteto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belteto.help.ErrorLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoImportActivity extends AppCompatActivity implements Refreshable {

	/**
	 * Set to this activity in onCreate and returned by getAppContext, so it refers to the most
	 * recently created instance.
	 */
	static Context appContext;
	
	private ListView listView;						//! Bookmarks list view control
	private Button hideButton;						//! "Hide" button
	private Button importButton;					//! "Import" button
	private ImageButton checkAllButton;				//! "Check All" button
	private ImageButton uncheckAllButton;			//! "Uncheck All" button
	
	/**
	 * Null until setupAdapter runs; the click listeners and updateButtons read it directly.
	 */
	CheckableBookmarkAdapter adapter;				//! Bookmarks list adapter
	TextView totalText;								//! "Total bookmarks" text label
	TextView existsText;							//! "Exists bookmarks" text label
	TextView newText;								//! "New bookmarks" text label
	ProgressBar progressBar;						//! Progressbar				
	TextView browserText;							//! Current browser name text label
	
	/**
	 * Bookmark rows as maps; setupAdapter binds each map's NAME and URL values to the row's title
	 * and subtitle views.
	 */
	final List<Map<String, String>> items = new ArrayList<Map<String, String>>(); //! List of browser bookmarks
	/**
	 * Defaults to 1, the same fallback onCreate uses when the iType extra is absent;
	 * ImportActivity sends values from 1 to 10.
	 */
	int importType = 1;								//! Import type
	
	private Boolean showDate = false;
	private Boolean showVisited = false;
	
	String caption = null;							//! Import bookmarks type name caption
	private String iconName = null;					//! Browser icon resource name
	UrlFilter service = null;
	
	static final Uri chromeBookmarksUri = Uri.parse("content://com.android.chrome.browser/bookmarks");
	static final Uri browserBookmarksUri = Browser.BOOKMARKS_URI;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
    	Intent intent = getIntent();
        importType = intent.getIntExtra("iType", 1);
        caption = intent.getStringExtra("sCaption");  
        showDate = intent.getBooleanExtra("bShowDate", false);  
        showVisited = intent.getBooleanExtra("bShowVisited", false);  
        iconName = intent.getStringExtra("sIconName");
        
        setContentView(R.layout.do_import_activity);
        
        totalText = (TextView)findViewById(R.id.txtTotal);
        browserText = (TextView)findViewById(R.id.txtBrowser);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        existsText = (TextView)findViewById(R.id.txtExists);
        newText = (TextView)findViewById(R.id.txtNew);
        
        browserText.setText(caption);	
        
    	// The icon name is looked up by reflection as a field of IconResources; ImportActivity
    	// takes these names from its ICON entries.
    	Field field = null;
    	try 
    	{
    		field = IconResources.class.getDeclaredField(iconName);
    	}
		catch (NoSuchFieldException e) 
		{
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_015");
		}
		if (field!=null) 
    	{
			try 
			{
				// The field's int value is used as the drawable resource id; if either lookup
				// fails, the icon view keeps whatever its layout sets.
				int resId = field.getInt(this);
	    		ImageView imageView = (ImageView)findViewById(R.id.BrowserIcon); 
	    		imageView.setImageResource(resId);				
			} 
			catch (IllegalAccessException e) 
			{
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_016");
			}
    	}
		appContext = this;
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(BeltetoActivity.getActivityContext().getString(R.string.Import));
		bar.setSubtitle(BeltetoActivity.getActivityContext().getString(R.string.SelectImportType));
		
		// Must follow setContentView, because bindViews looks up the list and buttons in this
		// layout.
		bindViews();
	}
    
    /** called when user click back button in tool bar (on the left side) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    { 
        switch(item.getItemId())
        { 
        case android.R.id.home:
            DoImportActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item); 
    }
	
	public static Context getAppContext() {
	    return DoImportActivity.appContext;
	}
	
	final void setupAdapter() {
		
		// A new adapter is built on each call over items, with the icon name and the date and
		// visited flags read from the intent.
		adapter = new CheckableBookmarkAdapter(this, items,
				R.layout.import_bookmarks_item_layout,
				new String[] { "NAME", "URL" },
				new int[] {R.id.item_title, R.id.item_subtitle},
				iconName,
				this,
				showDate,
				showVisited
				);
		
		// Without a list view the adapter is never attached and the buttons are not refreshed
		// here, but the button listeners below are still installed.
		if (listView!=null) {
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new DoImportActivity$1(this));	
			
			updateButtons();
		}
		else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_006");
		}

		hideButton.setOnClickListener(new DoImportActivity$2(this));
		
		checkAllButton.setOnClickListener(new DoImportActivity$3(this));
		
		uncheckAllButton.setOnClickListener(new DoImportActivity$4(this));
		
		importButton.setOnClickListener(new DoImportActivity$5(this));
	}
	
	/**
	 * Only reports a missing adapter; it neither creates one nor stops the caller.
	 */
	final void checkAdapter() {
		if (adapter==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_009");
	}
	
	final void updateButtons() {
		// Hide and Import need at least one checked row, while Check All and Uncheck All need at
		// least one row; for example, 5 rows with 0 checked enables only the two check buttons.
		if (adapter.getCheckedCount()>0) {
			hideButton.setEnabled(true);
			importButton.setEnabled(true);
		}
		else {
			hideButton.setEnabled(false);
			importButton.setEnabled(false);
		}
		checkAllButton.setEnabled(!(adapter.getCount()==0));
		uncheckAllButton.setEnabled(!(adapter.getCount()==0));
	}
	
	@Override
	public void refresh() {
		updateButtons();
	}
	
	/**
	 * Removes the checked rows from the adapter; unlike the Hide listener, it does not refresh the
	 * buttons.
	 */
	public void clearChecked() {
		adapter.removeChecked();
	}
	
	private void bindViews()
	{
		// Takes a UrlFilter built by the bookmark list fragment; the cast assumes
		// Belteto.bookmarkListFragment holds a BookmarkListFragment.
		service = ((BookmarkListFragment)Belteto.bookmarkListFragment).collectUrls();
		
		listView = (ListView)findViewById(R.id.listBookmarks);
		hideButton = (Button)findViewById(R.id.btnHide);
		importButton = (Button)findViewById(R.id.btnImport);
		checkAllButton = (ImageButton)findViewById(R.id.btnCheckAll);
		uncheckAllButton = (ImageButton)findViewById(R.id.btnUncheckAll);
		
		if (listView==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_010");
		if (hideButton==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_011");
		if (importButton==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_012");
		if (checkAllButton==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_018");
		if (uncheckAllButton==null) ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_019");
		
		TextView emptyView = (TextView)findViewById(R.id.empty);
		// The list shows the empty-view label whenever its adapter has no rows.
		listView.setEmptyView(emptyView);
		
        // The ImportTask is given this activity and started only after all views have been looked
        // up.
        new ImportTask(this).execute();	
	}
	
	/**
	 * Passes this activity and the adapter's checked items to the bookmark list fragment's
	 * move-to-group dialog.
	 */
	final void importSelected() {
		((BookmarkListFragment)Belteto.bookmarkListFragment).showMoveToGroupDialog(this,adapter.getCheckedItems());
	}
}
