/*
 * Offers a fixed list of ten import types and starts DoImportActivity for the one the user taps.
 * onCreate records the static instance and calls buildTypeList. buildTypeList fills items, has
 * markApkInstalled flag each entry's package as found or not, then attaches the dimming adapter
 * and the click listener. The click listener copies the tapped entry into bookmarkType, caption,
 * iconName, showDate and showVisited before calling startImport, which forwards them as intent
 * extras.
 */
package com.belteto.belteto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportActivity extends AppCompatActivity
{
	private ListView listView;
	/**
	 * One map per import type, keyed by TITLE, SUBTITLE, SUBTITLE2, TYPE, ICON, APK, SHOWDATE and
	 * SHOWVISITED, plus APKEXISTS after markApkInstalled.
	 */
	final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	/**
	 * Set by the click listener from the entry's TYPE and sent as the iType extra.
	 */
	int bookmarkType;
	String caption = null;
	String iconName = null;
	Boolean showDate = false;
	Boolean showVisited = false;
	
	/**
	 * The last instance created in onCreate; the click listener passes it when reporting a missing
	 * package.
	 */
	private static ImportActivity instance = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.import_activity);
        instance = this;
        // Starts from an empty list so that buildTypeList adds each entry exactly once.
        items.clear();
        
        ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(getString(R.string.Import));
		bar.setSubtitle(getString(R.string.SelectImportType));

        // Must be found before buildTypeList, which attaches the adapter and the listener to it.
        listView = (ListView)findViewById(R.id.mylist1);
        
        buildTypeList();
    }
	
	/**
	 * Sets APKEXISTS to YES when an entry names no package or when any installed application's
	 * package name contains the APK text, and to NO otherwise; the match is by substring, so APK
	 * "a.b" also matches an installed "a.b.c".
	 */
	private void markApkInstalled()
	{
	    final PackageManager pm = getPackageManager();
	    List<ApplicationInfo> packages;
    	// Fetched once and then scanned for every entry that has a package, so the cost grows with
    	// the number of entries times the number of installed apps.
    	packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
    	
		for (int i=0; i<items.size(); i++)
		{
    		Map<String, String> map = items.get(i);
    		
    		if (map.get("APK")==null || map.get("APK").isEmpty()) 
    		{
    			// An empty APK means the entry needs no separate app, which is why the second and
    			// third entries are always selectable.
    			map.put("APKEXISTS", "YES");
    		}
    		else
    		{
    			String apk = map.get("APK");
    			boolean found = false;
        		for (int i2=0; i2<packages.size(); i2++)
        		{
        			ApplicationInfo packageInfo = packages.get(i2);
        			if (packageInfo.packageName.contains(apk)) {found = true; break;}
        		}
        		if (found) map.put("APKEXISTS", "YES");
        		else map.put("APKEXISTS", "NO");
    		}
    		// Writes back the same map object, whose change is already visible through the list.
    		items.set(i,map); 
		}
	}
        
    @SuppressWarnings("unchecked")
	private void buildTypeList()
    {
		// TYPE values run from 1 to 10 in list order; ICON must name a field of IconResources,
		// because DoImportActivity looks it up by reflection.
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("TITLE", "Default Browser");
		map1.put("SUBTITLE", "Import BOOKMARKS from default browser.");
		map1.put("SUBTITLE2", "");
		map1.put("TYPE", Integer.toString(1));
		map1.put("ICON", "browser96");
		map1.put("APK", "com.android.browser");
		map1.put("SHOWDATE", "NO");
		map1.put("SHOWVISITED", "NO");
		items.add(map1);
		
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("TITLE", "Default Browser");
		map2.put("SUBTITLE", "Import MOST VISITED from default browser.");
		map2.put("SUBTITLE2", "");
		map2.put("TYPE", Integer.toString(2));
		map2.put("ICON", "browser96");
		map2.put("APK", "");
		map2.put("SHOWDATE", "NO");
		map2.put("SHOWVISITED", "YES");
		items.add(map2);
		
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("TITLE", "Default Browser");
		map3.put("SUBTITLE", "Import LAST VISITED from default browser.");
		map3.put("SUBTITLE2", "");
		map3.put("TYPE", Integer.toString(3));
		map3.put("ICON", "browser96");
		map3.put("APK", "");
		map3.put("SHOWDATE", "YES");
		map3.put("SHOWVISITED", "NO");
		items.add(map3);
		
		Map<String, String> map41 = new HashMap<String, String>();
		map41.put("TITLE", "Google Chrome");
		map41.put("SUBTITLE", "Import BOOKMARKS from Google Chrome.");
		map41.put("SUBTITLE2", "");
		map41.put("TYPE", Integer.toString(4));
		map41.put("ICON", "chrome96");
		map41.put("APK", "com.android.chrome");
		map41.put("SHOWDATE", "NO");
		map41.put("SHOWVISITED", "NO");
		items.add(map41);
		
		Map<String, String> map42 = new HashMap<String, String>();
		map42.put("TITLE", "Google Chrome");
		map42.put("SUBTITLE", "Import MOST VISITED from Google Chrome.");
		map42.put("SUBTITLE2", "");
		map42.put("TYPE", Integer.toString(5));
		map42.put("ICON", "chrome96");
		map42.put("APK", "com.android.chrome");
		map42.put("SHOWDATE", "NO");
		map42.put("SHOWVISITED", "YES");
		items.add(map42);
		
		Map<String, String> map43 = new HashMap<String, String>();
		map43.put("TITLE", "Google Chrome");
		map43.put("SUBTITLE", "Import LAST VISITED from Google Chrome.");
		map43.put("SUBTITLE2", "");
		map43.put("TYPE", Integer.toString(6));
		map43.put("ICON", "chrome96");
		map43.put("APK", "com.android.chrome");
		map43.put("SHOWDATE", "YES");
		map43.put("SHOWVISITED", "NO");
		items.add(map43);
		
		Map<String, String> map5 = new HashMap<String, String>();
		map5.put("TITLE", "Opera");
		map5.put("SUBTITLE", "Import BOOKMARKS from Opera.");
		map5.put("SUBTITLE2", "FOR ROOTED DEVICES ONLY!");
		map5.put("TYPE", Integer.toString(7));
		map5.put("ICON", "opera96");
		map5.put("APK", "com.opera.browser");
		map5.put("SHOWDATE", "NO");
		map5.put("SHOWVISITED", "NO");
		items.add(map5);
		
		Map<String, String> map6 = new HashMap<String, String>();
		map6.put("TITLE", "Opera");
		map6.put("SUBTITLE", "Import SPEED DIALS from Opera.");
		map6.put("SUBTITLE2", "FOR ROOTED DEVICES ONLY!");
		map6.put("TYPE", Integer.toString(8));
		map6.put("ICON", "opera96");
		map6.put("APK", "com.opera.browser");
		map6.put("SHOWDATE", "NO");
		map6.put("SHOWVISITED", "NO");
		items.add(map6);
		
		Map<String, String> map71 = new HashMap<String, String>();
		map71.put("TITLE", "Opera Mini");
		map71.put("SUBTITLE", "Import BOOKMARKS from Opera Mini.");
		map71.put("SUBTITLE2", "FOR ROOTED DEVICES ONLY!");
		map71.put("TYPE", Integer.toString(9));
		map71.put("ICON", "opera_mini96");
		map71.put("APK", "com.opera.mini.native");
		map71.put("SHOWDATE", "NO");
		map71.put("SHOWVISITED", "NO");
		items.add(map71);
		
		Map<String, String> map72 = new HashMap<String, String>();
		map72.put("TITLE", "Opera Mini");
		map72.put("SUBTITLE", "Import SPEED DIALS from Opera Mini.");
		map72.put("SUBTITLE2", "FOR ROOTED DEVICES ONLY!");
		map72.put("TYPE", Integer.toString(10));
		map72.put("ICON", "opera_mini96");
		map72.put("APK", "com.opera.mini.native");
		map72.put("SHOWDATE", "NO");
		map72.put("SHOWVISITED", "NO");
		items.add(map72);
		
		// Must run before the adapter and click listener, which both read APKEXISTS and treat its
		// absence as not installed.
		markApkInstalled();
			
        // Only TITLE and SUBTITLE are bound to the row text views; the subclass styles each row
        // from APKEXISTS.
        ImportActivity$1 adapter = new ImportActivity$1(this, this,
        		items,
			 	R.layout.import_bookmarks_type_item_layout,
			 	new String[] { "TITLE", "SUBTITLE" },
			 	new int[] { R.id.item_title, R.id.item_subtitle }
        ); 	
    	
		listView.setAdapter(adapter);
		listView.setClickable(true);	

		listView.setOnItemClickListener(new ImportActivity$2(this));
	}
    
    /**
     * The extra keys here must match the ones DoImportActivity.onCreate reads; showDate and
     * showVisited are unboxed into primitive booleans.
     */
    public void startImport()
    {
    	Intent Import_Bookmarks = new Intent(BeltetoActivity.getActivityContext(), com.belteto.belteto.DoImportActivity.class);
    	Bundle b = new Bundle();
    	b.putInt("iType", bookmarkType);
    	b.putString("sCaption", caption);
    	b.putString("sIconName", iconName);
    	b.putBoolean("bShowDate", showDate);
    	b.putBoolean("bShowVisited", showVisited);
    	Import_Bookmarks.putExtras(b);
    	startActivity(Import_Bookmarks);
    }

    /** called when user click back button in tool bar (on the left side) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    { 
        switch(item.getItemId())
        { 
        // The toolbar's up arrow closes this screen and returns to whatever started it.
        case android.R.id.home:
        	ImportActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item); 
    }
    
	/**
	 * Returns the last created instance as a Context, or null before any onCreate has run.
	 */
	public static Context getInstance() 
	{
	    return ImportActivity.instance;
	}
}
