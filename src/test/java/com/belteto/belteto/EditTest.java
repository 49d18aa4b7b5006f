/*
 * Robolectric tests for editing bookmarks: group and shortcut context menus, the free-space menu,
 * the menu's add chooser, the shortcut limit, and search. Each test logs in with a known server
 * copy and acts through real dialogs, menus and clicks. It then checks the list through shown()
 * and the uploaded file through serverCopy(). The helpers act on the newest alert dialog and call
 * settle, so any download or upload has finished before the assertions run.
 */
package com.belteto.belteto;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditTest extends AppTestBase {

	static AlertDialog dialog() {
		// Every helper acts on the newest alert dialog, so a stale dialog must be dismissed or
		// replaced first.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	static void ok() {
		// settle waits for the upload that a confirmed edit starts.
		dialog().getButton(BUTTON_POSITIVE).performClick();
		settle();
	}

	static void freeSpaceItem(int id) {
		// The free-space menu has no target, so the item is given without menu info.
		list().onContextItemSelected(new RoboMenuItem(id));
		settle();
	}

	@Test
	public void groupMenuAddsInsertsAndEditsGroups() {
		startLoggedIn(SERVER_COPY);

		contextItem(0, group(1)); // Add group: below the group pressed, here the last
		// OK stays disabled until a name has been typed.
		assertFalse(dialog().getButton(BUTTON_POSITIVE).isEnabled());
		// The surrounding spaces are trimmed, so the stored name is "Tools".
		type(R.id.editName, " Tools ");
		type(R.id.editDesc, "Kit");
		ok();
		contextItem(1, group(0)); // Insert group: at the place of the group pressed
		type(R.id.editName, "Top");
		ok();
		// After the insert, group 1 is Work again, and it is renamed to Job.
		contextItem(2, group(1)); // Edit group
		type(R.id.editName, "Job");
		type(R.id.editDesc, "Office");
		Spinner icons = (Spinner) dialog().findViewById(R.id.spnIcon);
		// The listener is called directly with position 7, which the server copy later shows as
		// I="7".
		icons.getOnItemSelectedListener().onItemSelected(icons, null, 7, 7);
		ok();

		assertEquals("Top: | Job: Docs Mail | News: Paper Radio Weather | Tools:", shown());
		String copy = serverCopy();
		// The uploaded file numbers the groups G1 to G4 by list order, so Job is G2. Tools, whose
		// icon was never chosen, has I="0".
		assertTrue(copy, copy.contains("<G2 I=\"7\" N=\"Job\">") && copy.contains("<D>Office</D>") && copy.contains("<G4 I=\"0\" N=\"Tools\">"));
		// The group title shows its shortcut count in parentheses.
		assertEquals("Tools (0)", ((TextView) groupView(3).findViewById(R.id.group_item_title)).getText().toString());
	}

	@Test
	public void groupMenuMovesAndDeletesOnlyAnEmptyGroup() {
		// Spare is added as an empty third group, the only group that can be deleted.
		startLoggedIn(SERVER_COPY.replace("</ID>", "<G3 N=\"Spare\" I=\"1\"/></ID>"));
		ContextMenu first = contextMenu(group(0));
		// Item 7 moves a group up and item 8 moves it down: up is off for the first group, and
		// down is off for the last.
		assertFalse(first.findItem(7).isEnabled());
		assertTrue(first.findItem(8).isEnabled());
		assertFalse(contextMenu(group(2)).findItem(8).isEnabled());

		contextItem(7, group(1)); // move News up
		assertEquals("News: Paper Radio Weather | Work: Docs Mail | Spare:", shown());
		contextItem(8, group(0)); // and down again
		assertEquals("Work: Docs Mail | News: Paper Radio Weather | Spare:", shown());

		contextItem(3, group(0)); // delete Work: refused
		assertEquals(activity.getString(R.string.GroupIsNotEmptyWarr), shadowOf(dialog()).getMessage().toString());
		// The warning is dismissed so that the next dialog() call returns the confirm dialog.
		dialog().dismiss();
		contextItem(3, group(2)); // delete Spare: confirmed
		assertEquals(activity.getString(R.string.DelGroupConfirm), shadowOf(dialog()).getMessage().toString());
		ok();
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
		assertFalse(serverCopy().contains("Spare"));
	}

	@Test
	public void expandAndCollapseAllFromBothMenus() {
		startLoggedIn(SERVER_COPY);
		ExpandableListView view = list().getExpandableListView();
		// Items 5 and 6 expand and collapse every group, whichever group is pressed. Free-space
		// items 1 and 2 do the same.
		contextItem(5, group(0));
		assertTrue(view.isGroupExpanded(0) && view.isGroupExpanded(1));
		contextItem(6, group(1));
		assertFalse(view.isGroupExpanded(0) || view.isGroupExpanded(1));
		freeSpaceItem(1);
		assertTrue(view.isGroupExpanded(0) && view.isGroupExpanded(1));
		freeSpaceItem(2);
		assertFalse(view.isGroupExpanded(0) || view.isGroupExpanded(1));
	}

	@Test
	public void theFreeSpaceMenuAndTheMenusAddPutANewGroupOnTop() {
		// The file has no groups.
		startLoggedIn("<ID V=\"1\"/>");
		// Free-space item 0 adds a group at the top, so the second group added ends up above the
		// first.
		freeSpaceItem(0);
		type(R.id.editName, "First");
		ok();
		freeSpaceItem(0);
		type(R.id.editName, "Second");
		ok();
		assertEquals("Second: | First:", shown());

		shadowOf(activity).clickMenuItem(R.id.menu_add);
		AlertDialog chooser = dialog();
		shadowOf(chooser).clickOnItem(0); // Add new group
		settle();
		// Picking a choice closes the chooser before the group dialog opens.
		assertFalse(chooser.isShowing());
		type(R.id.editName, "Third");
		ok();
		assertEquals("Third: | Second: | First:", shown());
		String copy = serverCopy();
		// (?s) lets . cross line breaks, so the pattern checks the order G1 Third, G2 Second, G3
		// First anywhere in the file.
		assertTrue(copy, copy.matches("(?s).*<G1 [^>]*N=\"Third\".*<G2 [^>]*N=\"Second\".*<G3 [^>]*N=\"First\".*"));
	}

	@Test
	public void shortcutMenuEditsDeletesMovesAndReorders() {
		startLoggedIn(SERVER_COPY);

		contextItem(0, child(0, 0)); // Edit: blank fields fall back
		type(R.id.editName, "   ");
		type(R.id.editURL, " ");
		ok();
		contextItem(1, child(0, 1)); // Delete Mail
		ok();
		contextItem(4, child(1, 2)); // Move Weather to Work
		((Spinner) dialog().findViewById(R.id.spinner1)).setSelection(0);
		ok();
		assertEquals("Work: Name Weather | News: Paper Radio", shown());
		assertTrue(serverCopy().contains("<S1 N=\"Name\">http://www.google.com</S1>"));

		contextItem(5, child(1, 0)); // Reorder News: Paper starts checked
		ListView rows = (ListView) dialog().findViewById(R.id.mylist);
		tapRow(rows, 0); // uncheck Paper
		tapRow(rows, 1); // check Radio
		// Up moves the checked Radio above Paper.
		dialog().findViewById(R.id.btnUp).performClick();
		ok();
		assertEquals("Work: Name Weather | News: Radio Paper", shown());
		String copy = serverCopy();
		// The checked state is not written to the server copy.
		assertTrue(copy, copy.contains("<S1 N=\"Radio\">") && !copy.contains("CHECKED"));

		contextItem(5, child(1, 0)); // Reorder News: Radio starts checked
		rows = (ListView) dialog().findViewById(R.id.mylist);
		// Radio is now first and Paper last, and both are checked; Up and Down move neither,
		// because each is already at an edge.
		tapRow(rows, 1); // check Paper: both checked rows are at the top and at the bottom
		dialog().findViewById(R.id.btnUp).performClick();
		assertEquals("Radio", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("NAME"));
		dialog().findViewById(R.id.btnDown).performClick();
		assertEquals("Radio", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("NAME"));
	}

	private static void tapRow(ListView rows, int position) {
		ListAdapter adapter = rows.getAdapter();
		// performItemClick calls the list's item click listener, which toggles the row's check.
		rows.performItemClick(adapter.getView(position, null, rows), position, 0);
	}

	@Test
	public void shortcutMenuOpensCopiesAndShares() {
		startLoggedIn(SERVER_COPY);

		contextItem(2, child(0, 1)); // Open
		// getNextStartedActivity removes the intent it returns, so each call returns the next one.
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://mail.example", open.getDataString());
		contextItem(3, child(1, 0)); // Copy URL
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://paper.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		contextItem(6, child(0, 0)); // Share
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://docs.example", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Docs", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void addNewGroupInsideTheDialogsReturnsWithTheGroupChosen() {
		startLoggedIn(SERVER_COPY);

		// On a group, item 4 adds a shortcut; on a shortcut, item 4 moves it, as at 1162.
		contextItem(4, group(0)); // Add shortcut
		dialog().findViewById(R.id.btnAddNewGroup).performClick();
		type(R.id.editName, "Fresh");
		ok();
		// After the nested group dialog, the shortcut dialog is showing again, with Fresh, the
		// third group, selected.
		assertEquals(2, ((Spinner) dialog().findViewById(R.id.spnGroup)).getSelectedItemPosition());
		type(R.id.editName, "Site");
		type(R.id.editURL, "http://site.example");
		ok();

		contextItem(4, child(0, 0)); // Move Docs
		dialog().findViewById(R.id.btnAddNewGroup).performClick();
		type(R.id.editName, "Later");
		ok();
		assertEquals(3, ((Spinner) dialog().findViewById(R.id.spinner1)).getSelectedItemPosition());
		ok();
		assertEquals("Work: Mail | News: Paper Radio Weather | Fresh: Site | Later: Docs", shown());
		String copy = serverCopy();
		assertTrue(copy, copy.contains("<S1 N=\"Site\">http://site.example</S1>") && copy.contains("N=\"Later\""));
	}

	@Test
	public void aTapOnAShortcutOpensItAndCountsTheVisit() {
		startLoggedIn(SERVER_COPY);
		ExpandableListView view = list().getExpandableListView();
		view.expandGroup(1);
		int position = view.getFlatListPosition(child(1, 2));
		// A new view for the flat position is passed, so the list's click listener receives the
		// child's position.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, 0);

		assertEquals("http://weather.example", shadowOf(activity).getNextStartedActivity().getDataString());
		// The click statistics are split at dots, and after one tap on this shortcut, field 23
		// reads "0001".
		assertEquals("0001", Belteto.currentUser.getClickStats().split("\\.")[23]);
	}

	@Test
	public void theMenusAddGivesAShortcutTheDefaultGroupOfAnEmptyList() {
		startLoggedIn("<ID V=\"1\"/>");
		shadowOf(activity).clickMenuItem(R.id.menu_add);
		shadowOf(dialog()).clickOnItem(1); // Add new shortcut
		settle();
		type(R.id.editName, "Site");
		type(R.id.editURL, "http://site.example");
		ok();
		// With no groups, the shortcut goes into a new group named "New group".
		assertEquals("New group: Site", shown());
		assertTrue(serverCopy().contains("<S1 N=\"Site\">http://site.example</S1>"));
	}

	@Test
	public void atTheShortcutLimitAddingIsRefusedAndYesOpensTheUpgradePage() {
		// cat's limit of 5 equals the five shortcuts in SERVER_COPY, so adding one more is
		// refused.
		login.addUser("cat", "pw", 5);
		s3.put(login.bucketOf("cat"), PasswordEncoder.getFileName(), SERVER_COPY.getBytes(UTF8));
		start();
		logIn("cat", "pw");

		contextItem(4, group(0)); // Add shortcut
		assertEquals(activity.getString(R.string.maximum_allowed_shortcuts), shadowOf(dialog()).getMessage().toString());
		ok();
		// Confirming the warning opens the upgrade page, with the user id and device id appended
		// as query parameters.
		String upgrade = shadowOf(activity).getNextStartedActivity().getDataString();
		assertEquals("http://belteto.example/upgrade.php?UserID=" + Belteto.currentUser.userId
				+ "&UniqueDeviceID=" + Belteto.currentUser.uniqueDeviceId, upgrade);
		// The refusal leaves the count at 5.
		assertEquals(5, list().countShortcuts());

		shadowOf(activity).clickMenuItem(R.id.menu_upgrade);
		assertEquals(upgrade, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void searchListsTheMatchingShortcutsAndATapOpensOne() {
		startLoggedIn(SERVER_COPY);
		// A MenuBuilder lets onCreateOptionsMenu run without the activity's action bar; true in
		// setQuery submits the search.
		Menu menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		((SearchView) menu.findItem(R.id.menu_search).getActionView()).setQuery("ER", true);

		Intent results = shadowOf(activity).getNextStartedActivity();
		SearchResults screen = Robolectric.buildActivity(SearchResults.class, results).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.list);
		// "ER" matches Paper and Weather regardless of case, so there are two rows and Weather is
		// the second.
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Weather", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		assertEquals("http://weather.example", ((TextView) row.findViewById(R.id.item_subtitle)).getText().toString());
		rows.performItemClick(row, 1, 0);
		assertEquals("http://weather.example", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	/** The context menu a long press on a group or shortcut opens. */
	private ContextMenu contextMenu(long packedPosition) {
		// The list's own onCreateContextMenu fills the menu, so the enabled states are the ones
		// the app sets.
		ContextMenu menu = new ContextMenuBuilder(activity);
		list().onCreateContextMenu(menu, list().getExpandableListView(),
				new ExpandableListView.ExpandableListContextMenuInfo(null, packedPosition, 0));
		return menu;
	}
}
