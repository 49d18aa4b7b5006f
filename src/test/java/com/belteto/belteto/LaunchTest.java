/*
 * Starts the main screen on a plain Robolectric runner, without the shared test base, and checks
 * what shows before any login. The first test checks the three tabs and the general rows of the
 * About tab. The second checks that the hits logged under the Analytics tag stop once tracking is
 * switched off in the default preferences, even after a garbage collection.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherShowsTheThreeTabsAndTheAboutRows() {
		// Uses the package's launch intent, so the screen tested is the one the launcher opens.
		Intent launch = Belteto.getInstance().getPackageManager().getLaunchIntentForPackage("com.belteto.belteto");
		AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(BeltetoActivity.class, launch).setup().get();

		ActionBar bar = activity.getSupportActionBar();
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			tabs.add(bar.getTabAt(i).getText().toString());
		}
		assertEquals("[Account, My Belteto, About]", tabs.toString());

		bar.selectTab(bar.getTabAt(2));
		// Idling the main looper runs the work queued by the tab change, so the About fragment has
		// its view before the list is read.
		ShadowLooper.idleMainLooper();
		ListAdapter rows = ((ListView) Belteto.aboutFragment.getView().findViewById(R.id.listview)).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((Map<?, ?>) rows.getItem(i)).get("func").toString().trim());
		}
		assertEquals("[Application:, Shorcutbox site:, App version:, Release date:]", names.toString());
		// Row 2 is the App version row.
		assertTrue(((Map<?, ?>) rows.getItem(2)).get("desc").equals("1.0"));
	}

	@Test
	public void optingOutOfTrackingStopsTheHitsAlsoAfterACollection() {
		AppCompatActivity activity = Robolectric.buildActivity(BeltetoActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		int hits = ShadowLog.getLogsForTag("Analytics").size();
		bar.selectTab(bar.getTabAt(2));
		// Showing the About tab logs exactly one hit.
		assertEquals(hits + 1, ShadowLog.getLogsForTag("Analytics").size());

		// Preferences hold their listeners weakly: collect what nothing else holds.
		WeakReference<Object> probe = new WeakReference<Object>(new Object());
		// The loop ends only after a collection has cleared the probe, so a listener held only
		// weakly would be gone by then too.
		while (probe.get() != null) {
			System.gc();
		}
		// Setting trackingPreference to true is the opt-out, and the next tab change must log no
		// new hit.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("trackingPreference", true).commit();
		bar.selectTab(bar.getTabAt(0));
		assertEquals(hits + 1, ShadowLog.getLogsForTag("Analytics").size());
	}
}
