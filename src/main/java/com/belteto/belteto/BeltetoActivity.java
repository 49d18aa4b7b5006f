/*
 * Runs the main screen: a three-page pager kept in step with action bar tabs, an options menu
 * driven by Belteto.connected, and search, add and refresh actions that go to the bookmark list
 * fragment through static fields. onCreate loads account settings from preferences into
 * Belteto.currentUser, which the menu, logout and settings code all use afterwards. When Wi-Fi use
 * is on, onCreate also starts a multicast receiver thread, which onDestroy closes. Logout shows a
 * blocking dialog, then after two seconds a handler clears credentials and ends the process.
 */
package com.belteto.belteto;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;

import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;
import com.belteto.help.FeedbackLauncher;
import com.belteto.help.HelpDialog;

public class BeltetoActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

	ActionBar actionBar;

	/**
	 * Gates creation of the receiver and broadcaster in onCreate and any sending in sendLog.
	 */
	private static boolean wifiEnabled = true; // true to use WIFI, false to stop WIFI

	/**
	 * When false, the import menu item is hidden and a selection of it does nothing.
	 */
	private static boolean importEnabled = true; // enables importing bookmarks

	MyViewPager pager;

	public static String shareName = ""; // set when started by ShareLinkActivity
	public static String shareUrl = ""; // set when started by ShareLinkActivity
	ProgressDialog progressDialog;
	private SearchView searchView;
	/**
	 * Set in each onCreate and never cleared, so getActivityContext returns null before the first
	 * create and the last created activity after that.
	 */
	private static BeltetoActivity instance = null;
	private HintManager appState; // for Crouton display

	private MulticastReceiver wifiThread;
	private WifiBroadcaster wifiHelper;

	/**
	 * Only message 1 is handled, and logout posts it. logout assigns progressDialog first, so the
	 * dismiss here has a dialog to close.
	 */
	private Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressDialog.dismiss();
				Belteto.currentUser.clearCredentials();
				Belteto.currentUser.recordLogout();
				finish();
				// Ends the whole process rather than just this screen, so all static state starts
				// fresh on the next launch.
				System.exit(0);
			}
		}
	};

	/**
	 * Message 1 reloads the bookmark list. If bookmarkListFragment is null, the error is only reported and no
	 * reload happens.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The refresh is recorded even when the fragment is missing and no reload happens.
				Belteto.currentUser.recordRefresh();
				if (Belteto.bookmarkListFragment == null) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_015");
				} else {
					((BookmarkListFragment) Belteto.bookmarkListFragment).reloadList();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		instance = this;
		Belteto.appActive = true;

		appState = new HintManager(this);

		Bundle arguments = getIntent().getExtras(); // set when activity called by ShareLinkActivity
		// Share values are kept only when the "ShareLinkActivity" extra equals "yes". With no
		// extras, or extras that lack that key, both are reset to empty. A key with any other
		// value leaves the previous static values in place.
		if (arguments != null && arguments.getString("ShareLinkActivity") != null) {
			if (arguments.getString("ShareLinkActivity").toString().equals("yes")) {
				shareName = arguments.getString("ShareLinkActivity_name");
				shareUrl = arguments.getString("ShareLinkActivity_url");
			}
		} else {
			shareName = "";
			shareUrl = "";
		}
		// Mode 0 is private mode. Account settings are built here, before the layout, pager and
		// menus, which all read Belteto.currentUser.
		SharedPreferences userSettings = getSharedPreferences("shortboxsettings", 0);
		Belteto.currentUser = new AccountSettings(userSettings);

		setContentView(R.layout.activity_main);

		actionBar = getSupportActionBar();
		actionBar.setTitle((getResources().getString(R.string.app_name))); // set the application name
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pager = (MyViewPager) findViewById(R.id.pager);
		FragmentManager fm = getSupportFragmentManager();
		// Swiping the pager selects the matching action bar tab, so the tab row and the visible
		// page stay in step.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				super.onPageSelected(pos);
				// Position 2 casts aboutFragment without a null check, so the about fragment must
				// exist before its page is shown.
				actionBar.setSelectedNavigationItem(pos);

				switch (pos) {
				case 2:
					// the about page reloads its information when shown
					((AboutFragment) Belteto.aboutFragment).loadInfo();
					break;
				default:
					break;
				}

			}
		});
		MainPagerAdapter adapter = new MainPagerAdapter(fm);
		pager.setAdapter(adapter);

		actionBar.setDisplayShowTitleEnabled(true);

		// Selecting a tab moves the pager to the same position. The screen name changes only when
		// the tab text matches one of the three tab strings, but a screen view hit is sent on
		// every selection.
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
				if (getResources().getString(R.string.TabAccount).equals(tab.getText())) {
					Belteto.getTracker().setScreenName((getResources().getString(R.string.TabAccount)));
				}
				if (getResources().getString(R.string.TabMyBelteto).equals(tab.getText())) {
					Belteto.getTracker().setScreenName((getResources().getString(R.string.TabMyBelteto)));
				}
				if (getResources().getString(R.string.TabAbout).equals(tab.getText())) {
					Belteto.getTracker().setScreenName((getResources().getString(R.string.TabAbout)));
				}
				Belteto.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}
		};

		// Tabs are added as Account, MyBelteto, About. The page listener treats position 2 as
		// the about page, so this order has to match the adapter's page order.
		actionBar.addTab(
				actionBar.newTab().setText((getResources().getString(R.string.TabAccount))).setTabListener(tabListener));

		actionBar.addTab(
				actionBar.newTab().setText((getResources().getString(R.string.TabMyBelteto))).setTabListener(tabListener));

		actionBar.addTab(
				actionBar.newTab().setText((getResources().getString(R.string.TabAbout))).setTabListener(tabListener));
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Phones are locked to portrait; tablets may rotate.
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Belteto.connected = false; // on start always treat user as not connected

		Belteto.shareLinkPending = false;

		Belteto.currentUser.recordStart();

		// The receiver thread gets this activity, and the broadcaster is kept for sendLog. If the
		// Wi-Fi service is unavailable, both stay null, so onDestroy skips the close and sendLog
		// does nothing.
		if (wifiEnabled) {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			if (wifi != null) {
				wifiHelper = new WifiBroadcaster(wifi);
				wifiThread = new MulticastReceiver(this);
				wifiThread.start();
			}
			else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_014");
			}
		}
	}

	/**
	 * Every account action follows Belteto.connected. While it is false, logout and import
	 * are disabled and refresh, add and search are hidden. With import switched off, the import
	 * item is hidden in either state.
	 */
	private void updateMenu(Menu menu) {
		if (menu != null) {
			menu.findItem(R.id.menu_logout).setEnabled(Belteto.connected);
			menu.findItem(R.id.menu_refresh).setVisible(Belteto.connected);
			MenuItem bookmarksMenuItem = menu.findItem(R.id.menu_import_bookmarks_new);
			if (importEnabled)
				bookmarksMenuItem.setEnabled(Belteto.connected);
			else
				bookmarksMenuItem.setVisible(false);
			menu.findItem(R.id.menu_add).setVisible(Belteto.connected);
			menu.findItem(R.id.menu_search).setVisible(Belteto.connected);
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_009");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs each time the menu is prepared, including after invalidation from
		// updateAccountStatus, so item states follow the current connection.
		super.onPrepareOptionsMenu(menu);
		updateMenu(menu);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		updateMenu(menu);

		MenuItem searchItem = menu.findItem(R.id.menu_search);
		// If the action view is not available, no submit listener is attached and searches never
		// reach onQueryTextSubmit.
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		if (searchView != null) {
			searchView.setOnQueryTextListener(this); // sets listener for search view
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_011");
		}
		MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));
		// Both callbacks return true, so the search view is allowed to expand and collapse
		// normally.
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			public boolean onMenuItemActionCollapse(MenuItem item) {
				return true;
			}
		});

		return true;
	}

	// handling BUTTONS pressed during runtime

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			Belteto.currentUser.recordExit();
			finish();
			System.exit(0);
			return true;
		case R.id.menu_refresh:
			Belteto.currentUser.recordRefresh();
			if (Belteto.bookmarkListFragment == null) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_004");
			} else {
				((BookmarkListFragment) Belteto.bookmarkListFragment).reloadList();
			}
			return true;
		case R.id.menu_search:
			Belteto.currentUser.recordSearch();
			return true;
		case R.id.menu_add:
			Belteto.currentUser.recordSearch();
			addShortcut();
			return true;
		case R.id.menu_import_bookmarks_new:
			// The flag is checked again here because selecting the item is not enough to show that
			// import is enabled.
			if (importEnabled) {
				startImport();
				Belteto.currentUser.recordImportNew();
			}
			return true;
		case R.id.menu_upgrade:
			Belteto.currentUser.recordUpdate();
			// The upgrade address is built by PasswordEncoder from the account settings and opened
			// with a VIEW intent, usually in a browser.
			String tempUrl = PasswordEncoder.buildUrl(this, getResources().getString(R.string.upgrade_plan_url), Belteto.currentUser);
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse(tempUrl)));
			return true;
		case R.id.menu_feedback:
			FeedbackLauncher.open(this);
			return true;
		case R.id.menu_logout:
			logout();
			return true;
		case R.id.menu_help:
			Belteto.currentUser.recordHelp();
			HelpDialog helpDialog = new HelpDialog();
			helpDialog.show(this);
			return true;
		case R.id.menu_settings:
			showSettingsDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Settings are saved whenever the screen leaves the foreground, so changes survive even if
		// the process is ended later.
		if (Belteto.currentUser != null)
			Belteto.currentUser.saveToPrefs();
	}

	public static Context getActivityContext() {
		return instance;
	}

	/**
	 * Positions follow the tab order Account, MyBelteto, About, so 2 selects the about tab.
	 */
	public void selectTab(int position) {
		if (actionBar != null) {
			actionBar.selectTab(actionBar.getTabAt(position));
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_008");
		}
	}

	@Override
	public void onBackPressed() {

		// The Yes button only finishes the activity and does not exit the process as the menu exit
		// does, so static fields keep their values.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.really_quit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * For example, a connected user gets the subtitle "Connected. Logged as : " followed by
	 * loginName.
	 */
	public void updateAccountStatus() { // changes visible menu and the account status header
		String title = "";
		if (Belteto.connected) {
			title += "Connected. Logged as : " + Belteto.currentUser.loginName;
		} else {
			title += "Disconnected.";
		}
		// refresh optionsMenu
		if (Build.VERSION.SDK_INT >= 11) {
			invalidateOptionsMenu();
		} else {
			supportInvalidateOptionsMenu();
		}
		actionBar.setSubtitle(title);
	}

	public void logout() {
		// The dialog is indeterminate and cannot be cancelled, which keeps the user waiting for
		// the 2000 ms delayed message that finishes the logout.
		progressDialog = ProgressDialog.show(this, getString(R.string.PleaseWait),
				getString(R.string.logged_out), true, false);
		logoutHandler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * A null context falls back to this activity; with no HintManager, nothing is shown and only
	 * the error is reported.
	 */
	public void showMessage(Context context, int id) {
		if (appState != null) {
			if (context != null) {
				appState.showHint(context, id);
			} else {
				appState.showHint(this, id);
			}
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_010");
		}
	}

	/**
	 * Uses the same fallback as showMessage, and the crouton is always titled "ERROR" with the
	 * error message type.
	 */
	public void showError(Context context, String short_message, int type, String bigMessage) {
		if (appState != null) {
			if (context != null) {
				appState.showCrouton(context, "ERROR", short_message, type, bigMessage, MessageType.ERROR);
			} else {
				appState.showCrouton(this, "ERROR", short_message, type, bigMessage, MessageType.ERROR);
			}
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_022");
		}
	}

	// search submitted
	@Override
	public boolean onQueryTextSubmit(String query) {
		// The query is lowercased before it is passed on. Both searchView and bookmarkListFragment must be
		// set by then.
		searchView.clearFocus();
		search(query.toLowerCase());
		return true;
	}

	// search text changed
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	/**
	 * Always returns false, and the caller ignores the result.
	 */
	private boolean search(String query) {
		// Calls on BookmarkListFragment
		((BookmarkListFragment) Belteto.bookmarkListFragment).search(query);
		return false;
	}

	private void addShortcut() {
		// Calls on BookmarkListFragment
		((BookmarkListFragment) Belteto.bookmarkListFragment).showAddMenu();
	}

	@Override
	public void onDestroy() {
		// The floating icon service is stopped here and in onResume, so it does not run while this
		// screen is in the foreground or after it is destroyed.
		stopService(new Intent(this, SBFlyingIconService.class));
		Belteto.appActive = false;
		// A new screen starts its own receiver, so this one's thread and port end here.
		if (wifiThread != null) {
			wifiThread.close();
		}

		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		stopService(new Intent(this, SBFlyingIconService.class));
	}

	private void showSettingsDialog() {

		// checked is a working copy of the two float button settings. Clicks change only the copy,
		// OK writes it back and saves it, and Cancel discards it.
		final CharSequence[] items = { getString(R.string.Settings1), getString(R.string.Settings2) };
		final boolean checked[] = new boolean[items.length];
		checked[0] = Belteto.currentUser.showFloatBackButton;
		checked[1] = Belteto.currentUser.showFloatAddButton;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Settings");
		builder.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface dialog, int item, boolean isChecked) {
				checked[item] = isChecked;
			}
		}).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Belteto.currentUser.showFloatBackButton = checked[0];
				Belteto.currentUser.showFloatAddButton = checked[1];
				Belteto.currentUser.saveToPrefs();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void sendLog() {
		// Does nothing while wifi is off or without the Wi-Fi service. Otherwise the encoded payload
		// goes out through the broadcaster created in onCreate.
		if (wifiEnabled && wifiHelper != null) {
			// The device id is hashed with PasswordEncoder, and that hash is what gets broadcast.
			String message = PasswordEncoder.hash(this, PasswordEncoder.getDeviceId());
			wifiHelper.startBroadcast(message);
		}
	}

	public void startImport() {
		// Uses the static instance as the context, which is the most recently created activity.
		startActivity(new Intent(getActivityContext(), ImportActivity.class));
	}

}
