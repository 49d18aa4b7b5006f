/*
 * Builds the rows of the info page and binds them to a list. onCreateView stores the inflated view
 * in rootView, and loadInfo needs that view before it can do anything. loadInfo puts each row into
 * a map with a "func" label and a "desc" value. Application, site, version and release date rows
 * come first, and account rows follow only while Belteto.connected is true. A SimpleAdapter then
 * maps the two keys onto the row layout's text views.
 */
package com.belteto.belteto;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.belteto.help.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Info page. It registers itself in aboutFragment when its view is created, so the activity can call
 * loadInfo when page 2 is shown.
 */
public class AboutFragment extends Fragment {

	/**
	 * Stays null until onCreateView runs; if loadInfo is called before then, it reports the error
	 * and leaves the list unchanged.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Belteto.aboutFragment = this;

		// The view is inflated with a null parent, so layout parameters on the layout's root
		// element are not applied against the container.
		rootView = inflater.inflate(R.layout.about, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void loadInfo() {

		if (rootView == null)
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_08_004");
		else {

			ListView listView = (ListView) rootView.findViewById(R.id.listview);
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map = new HashMap<String, String>();

			map = new HashMap<String, String>();
			map.put("func", "Application:   ");
			map.put("desc", getResources().getString(R.string.app_desc));
			list.add(map);

			map = new HashMap<String, String>();
			map.put("func", "Shorcutbox site:   ");
			map.put("desc", getResources().getString(R.string.site_url));
			list.add(map);

			// Add version info to the list
			try {
				// If the package lookup fails, the version row is skipped and the list is one row
				// shorter.
				String versionName = getActivity().getPackageManager().getPackageInfo(
						getActivity().getPackageName(), 0).versionName;
				map = new HashMap<String, String>();
				map.put("func", "App version:   ");
				map.put("desc", versionName);
				list.add(map);
			} catch (PackageManager.NameNotFoundException e) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_08_001: " + e.getMessage());
			}

			map = new HashMap<String, String>();
			map.put("func", "Release date:   ");
			map.put("desc", getResources().getString(R.string.app_date));
			list.add(map);

			if (Belteto.connected) {

				// signed in users list
				String typeExpires = "";
				String myType = "";
				// Plan codes "1", "2" and "3" map to FREE, PRO_500 and PRO_1000. Any other code
				// leaves myType empty and is reported. A null plan also gives an empty type, but
				// without a report.
				if (Belteto.currentUser.plan != null) {
					if (Belteto.currentUser.plan.equalsIgnoreCase("1")) {
						myType = "FREE";
					}
					if (Belteto.currentUser.plan.equalsIgnoreCase("2")) {
						myType = "PRO_500";
					}
					if (Belteto.currentUser.plan.equalsIgnoreCase("3")) {
						myType = "PRO_1000";
					}
					if (myType == "") {
						ErrorLogger.reportSilently(ErrorLogger.LEVEL_LOW, "E_08_002");
					}
				}
				typeExpires = Belteto.currentUser.planExpired;

				// type
				map = new HashMap<String, String>();
				map.put("func", "Account type: ");
				map.put("desc", myType);
				list.add(map);

				// expires
				map = new HashMap<String, String>();
				map.put("func", "Account expires: ");
				map.put("desc", typeExpires);
				list.add(map);

				// If the bookmark page has not registered itself, the count stays 0, so the row
				// reads "0/" followed by maxS.
				int bookmarksNow = 0;
				if (Belteto.bookmarkListFragment != null) {
					bookmarksNow = ((BookmarkListFragment) Belteto.bookmarkListFragment).countShortcuts();
				} else {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_08_003");
				}
				map = new HashMap<String, String>();
				map.put("func", "Shortcuts:   ");
				map.put("desc", Integer.toString(bookmarksNow) + "/" + Belteto.currentUser.maxS);
				list.add(map);

				map = new HashMap<String, String>();
				map.put("func", "Devices:   ");
				// The device count is fixed at 1, so with maxD of 3 the row reads "1/3".
				map.put("desc", Integer.toString(1) + "/" + Belteto.currentUser.maxD);
				list.add(map);

			}

			// Keys "func" and "desc" fill R.id.func and R.id.desc in each info_row_layout row, in
			// list order.
			SimpleAdapter adapter = new SimpleAdapter(
					this.getActivity(),
					list,
					R.layout.info_row_layout,
					new String[] { "func", "desc" }, // Column headers
					new int[] { R.id.func, R.id.desc }); // Ids that corresponds
															// to headers

			listView.setAdapter(adapter);

		}

	}
}
