/*
 * Tests the bookmark import flow. ImportActivity lists the sources and hands the chosen one to
 * DoImportActivity through the iType, sCaption, sIconName, bShowDate and bShowVisited extras.
 * DoImportActivity reads the rows, counts which already exist among the stored shortcuts and
 * imports the checked ones into a chosen group. Browser rows are faked through browserRow, and
 * installed browsers through install, which also sets the data directory the Opera reader looks
 * in. doImport starts DoImportActivity directly and waits until its adapter is filled; rows, text
 * and crouton read the results back as strings.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ImportTest extends AppTestBase {

	/**
	 * Holds the fake Opera data directory for one test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void theMenuListsTheSourcesAndAnInstalledOneOpensItsImport() {
		startLoggedIn(SERVER_COPY);
		// A null data directory is enough for Chrome to count as installed.
		install("com.android.chrome", null);

		shadowOf(activity).clickMenuItem(R.id.menu_import_bookmarks_new);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImportActivity.class.getName(), next.getComponent().getClassName());
		ImportActivity sources = Robolectric.buildActivity(ImportActivity.class, next).setup().get();
		ListView list = (ListView) sources.findViewById(R.id.mylist1);
		// There are ten sources. Row 4 is Chrome's most visited pages, and its warning icon stays
		// hidden because the package is installed.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("Import MOST VISITED from Google Chrome.", text(row, R.id.item_subtitle));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.WarnIcon).getVisibility());

		list.performItemClick(row, 4, 0);
		Intent doImport = shadowOf(sources).getNextStartedActivity();
		assertEquals(DoImportActivity.class.getName(), doImport.getComponent().getClassName());
		// The source's settings travel as extras: type 5, Chrome's caption and icon, visits shown
		// and dates hidden.
		assertEquals(5, doImport.getIntExtra("iType", 0));
		assertEquals("Google Chrome", doImport.getStringExtra("sCaption"));
		assertEquals("chrome96", doImport.getStringExtra("sIconName"));
		assertTrue(doImport.getBooleanExtra("bShowVisited", false));
		assertFalse(doImport.getBooleanExtra("bShowDate", true));
	}

	@Test
	public void aSourceWhoseBrowserIsMissingIsGreyedAndNamesThePackage() {
		start();
		clearMessages();
		ImportActivity sources = Robolectric.buildActivity(ImportActivity.class).setup().get();
		ListView list = (ListView) sources.findViewById(R.id.mylist1);
		View row = list.getAdapter().getView(3, null, list); // Chrome bookmarks
		assertEquals(View.VISIBLE, row.findViewById(R.id.WarnIcon).getVisibility());
		// No Chrome is installed here, so the row shows its warning icon and a grey title.
		assertEquals(0xFFAAAAAA, ((TextView) row.findViewById(R.id.item_title)).getCurrentTextColor());

		// Clicking a missing source starts nothing and instead names the package in a crouton.
		list.performItemClick(row, 3, 0);
		settle();
		assertNull(shadowOf(sources).getNextStartedActivity());
		assertEquals("Unable to find package 'com.android.chrome'.", crouton(sources));
	}

	@Test
	public void stockBrowserBookmarksGoIntoTheChosenGroupLeavingOutStoredOnes() {
		startLoggedIn(SERVER_COPY);
		browserRow("browser", "Shop", "http://shop.example", 0, 1, 1);
		browserRow("browser", "Docs", "http://DOCS.example", 0, 1, 1);
		// The last two arguments of browserRow are visits and the bookmark flag. Seen is only a
		// visited page, so just the three bookmarks are found.
		browserRow("browser", "Seen", "http://seen.example", 0, 4, 0);
		browserRow("browser", "Maps", "http://maps.example", 0, 1, 1);

		DoImportActivity doImport = doImport(1, "browser96", false, false);
		assertEquals("Total bookmarks found: 3", text(doImport, R.id.txtTotal));
		// Docs matches the stored Docs shortcut despite its upper-case host. It is counted as
		// existing and left out of the list, which leaves Shop and Maps as new.
		assertEquals("Already exists: 1", text(doImport, R.id.txtExists));
		assertEquals("New: 2", text(doImport, R.id.txtNew));
		// Source is the caption that doImport always passes.
		assertEquals("Source - 100%", text(doImport, R.id.txtBrowser));
		assertEquals("Shop http://shop.example | Maps http://maps.example", rows(doImport));

		doImport.findViewById(R.id.btnCheckAll).performClick();
		doImport.findViewById(R.id.btnImport).performClick();
		// The group dialog's add button opens a second dialog, which names the new group Found.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnAddNewGroup).performClick();
		AlertDialog addGroup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) addGroup.findViewById(R.id.editName)).setText("Found");
		addGroup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Importing again shows the group choice. Entry 2 of the spinner is the new Found group,
		// after Work and News.
		doImport.findViewById(R.id.btnImport).performClick();
		AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) select.findViewById(R.id.spinner1)).setSelection(2);
		select.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals("2 shortcuts imported into Found.", ShadowToast.getTextOfLatestToast());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather | Found: Shop Maps", shown());
		// The import also reaches the server copy, where Found holds Maps.
		assertTrue(serverCopy(), serverCopy().matches("(?s).*N=\"Found\">.*<S2 N=\"Maps\">http://maps.example</S2>.*"));
		// Imported rows leave the list.
		assertEquals("", rows(doImport));
	}

	@Test
	public void chromeMostVisitedPagesAreListedByVisits() {
		startLoggedIn(SERVER_COPY);
		browserRow("com.android.chrome.browser", "Rare", "http://rare.example", 0, 3, 0);
		browserRow("com.android.chrome.browser", "Often", "http://often.example", 0, 9, 0);
		// Marked is a bookmark, so it is left out of the most visited list even though it has the
		// most visits. The other rows are listed by visits, highest first.
		browserRow("com.android.chrome.browser", "Marked", "http://marked.example", 0, 20, 1);
		browserRow("com.android.chrome.browser", "Some", "http://some.example", 0, 5, 0);

		DoImportActivity doImport = doImport(5, "chrome96", false, true);
		assertEquals("Often http://often.example Visits: 9 | Some http://some.example Visits: 5"
				+ " | Rare http://rare.example Visits: 3", rows(doImport));
	}

	@Test
	public void operaSpeedDialsAreReadFromItsBookmarksFile() throws Exception {
		startLoggedIn(SERVER_COPY);
		// The folder is named after the package, and install points the package's data directory
		// at it, so the reader finds app_opera/Bookmarks inside.
		File dataDir = temp.newFolder("com.opera.browser");
		new File(dataDir, "app_opera").mkdir();
		FileOutputStream out = new FileOutputStream(new File(dataDir, "app_opera/Bookmarks"));
		// The speed dials hold Tube, a folder containing Wiki, and Mail. The userRoot entries
		// (Own) must not be imported.
		out.write(("{\"roots\":{\"custom_root\":{\"speedDial\":{\"children\":["
				+ "{\"type\":\"url\",\"name\":\"Tube\",\"url\":\"http://tube.example\"},"
				+ "{\"type\":\"folder\",\"children\":[{\"type\":\"url\",\"name\":\"Wiki\",\"url\":\"http://wiki.example\"}]},"
				+ "{\"type\":\"url\",\"name\":\"Mail\",\"url\":\"http://MAIL.example\"}]},"
				+ "\"userRoot\":{\"children\":[{\"type\":\"url\",\"name\":\"Own\",\"url\":\"http://own.example\"}").getBytes(UTF8));
		for (int i = 0; i < 1500; i++) { // past the 64 KB of a pipe
			out.write((",{\"type\":\"url\",\"name\":\"Own\",\"url\":\"http://own.example/" + i + "\"}").getBytes(UTF8));
		}
		out.write("]}}}}".getBytes(UTF8));
		out.close();
		// Checks that the padding really took the file past that size.
		assertTrue(new File(dataDir, "app_opera/Bookmarks").length() > 65536);
		install("com.opera.browser", dataDir.getPath());

		DoImportActivity doImport = doImport(8, "opera96", false, false);
		// Wiki comes out of its nested folder. Mail matches a stored shortcut despite its case, so
		// it counts as existing, and three are found in all.
		assertEquals("Tube http://tube.example | Wiki http://wiki.example", rows(doImport));
		assertEquals("Total bookmarks found: 3", text(doImport, R.id.txtTotal));
		assertEquals("Already exists: 1", text(doImport, R.id.txtExists));
		assertEquals("New: 2", text(doImport, R.id.txtNew));
	}

	@Test
	public void theLimitStopsAnImportPartWay() {
		// Five shortcuts are already stored (Docs, Mail, Paper, Radio, Weather) and the third
		// argument is 7, so only two more fit.
		login.addUser("ann", "secret", 7);
		startLoggedIn(SERVER_COPY);
		for (String name : new String[] { "A", "B", "C", "D" }) {
			browserRow("browser", name, "http://" + name + ".example", 0, 1, 1);
		}
		DoImportActivity doImport = doImport(1, "browser96", false, false);
		ListView list = (ListView) doImport.findViewById(R.id.listBookmarks);
		// Import stays disabled while nothing is checked.
		assertFalse(doImport.findViewById(R.id.btnImport).isEnabled());
		list.performItemClick(list.getChildAt(1), 1, 0);
		// Clicking row 1 checks B, and Hide then removes it from the list.
		doImport.findViewById(R.id.btnHide).performClick();
		assertEquals("A http://A.example | C http://C.example | D http://D.example", rows(doImport));
		doImport.findViewById(R.id.btnCheckAll).performClick();
		// Check all followed by uncheck all leaves nothing checked, so import is disabled again.
		doImport.findViewById(R.id.btnUncheckAll).performClick();
		assertFalse(doImport.findViewById(R.id.btnImport).isEnabled());

		doImport.findViewById(R.id.btnCheckAll).performClick();
		doImport.findViewById(R.id.btnImport).performClick();
		// OK on the group dialog, with the spinner left as it is, imports into Work.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// A and C fill the limit, and D is not imported.
		assertEquals("2 shortcuts imported into Work.", ShadowToast.getTextOfLatestToast());
		assertEquals("Work: Docs Mail A C | News: Paper Radio Weather", shown());
		int limitDialogs = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is an AlertDialog too, so it is excluded. Only dialogs whose message
			// is the maximum allowed shortcuts text are counted, and the limit must be reported
			// exactly once.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && activity.getString(R.string.maximum_allowed_shortcuts)
					.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				limitDialogs++;
			}
		}
		assertEquals(1, limitDialogs);
	}

	private void install(String name, String dataDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.dataDir = dataDir;
		// Registers the package so the import screens see it as installed; the Opera reader looks
		// in dataDir for its files.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private DoImportActivity doImport(int type, String icon, boolean showDate, boolean showVisited) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoImportActivity.class);
		intent.putExtra("iType", type).putExtra("sCaption", "Source").putExtra("sIconName", icon)
				.putExtra("bShowDate", showDate).putExtra("bShowVisited", showVisited);
		// setup returns before the rows are read, so the test waits until the adapter field is set
		// before looking at the list.
		final DoImportActivity doImport = Robolectric.buildActivity(DoImportActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return doImport.adapter != null;
			}
		});
		return doImport;
	}

	/** The rows of the import list: name, URL and the date or visits line when shown. */
	private static String rows(DoImportActivity doImport) {
		StringBuilder text = new StringBuilder();
		ListView list = (ListView) doImport.findViewById(R.id.listBookmarks);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			text.append(i == 0 ? "" : " | ").append(text(row, R.id.item_title)).append(" ").append(text(row, R.id.item_subtitle));
			// The third line (date or visits) is added only when it is non-empty, so rows without
			// it give just the name and URL.
			text.append(text(row, R.id.txtInfo).isEmpty() ? "" : " " + text(row, R.id.txtInfo));
		}
		return text.toString();
	}

	private static String crouton(Activity screen) {
		ViewGroup croutons = (ViewGroup) screen.findViewById(R.id.alternate_view_group);
		// Returns null when no crouton is shown; otherwise returns the text of the first one.
		return croutons.getChildCount() == 0 ? null : text(croutons.getChildAt(0), R.id.txtText);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
