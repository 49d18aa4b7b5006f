/*
 * Drives the running list activity through its menu items, back key, dialogs and croutons with
 * Robolectric, and checks what each one shows, sends or starts. Each test starts the activity
 * through AppTestBase, either plainly or logged in as ann with the server copy. It then clicks
 * through the dialog Robolectric recorded last and reads back preferences, started intents and the
 * entries in ErrorReporter.reports. The rate dialog and ad tests set ann's account flags on the
 * login server before logging in, then restart the activity, because those flags change what a
 * later start shows.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belteto.help.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.acra.ErrorReporter;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MenuDialogTest extends AppTestBase {

	@Test
	public void helpShowsItsSixteenPagesOneByOne() {
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		View help = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		WebView page = (WebView) help.findViewById(R.id.webView1);
		TextView label = (TextView) help.findViewById(R.id.tvInfo);
		// The first page loaded is help002.html and the label counts from 1, so page numbers
		// follow the order of the pages, not the numbers in the file names.
		assertEquals("file:///android_asset/www/help002.html 1/16", shadowOf(page).getLastLoadedUrl() + " " + label.getText());

		// Going back from page 1 leaves the label at 1/16, so the previous button stops at the
		// first page instead of wrapping round.
		help.findViewById(R.id.button1).performClick();
		assertEquals("1/16", label.getText().toString());
		// Sixteen presses from page 1 are one more than the 15 needed to reach page 16, so the
		// extra press checks that next stops at the last page.
		for (int i = 0; i < 16; i++) {
			help.findViewById(R.id.button2).performClick();
		}
		assertEquals("file:///android_asset/www/help010.html 16/16", shadowOf(page).getLastLoadedUrl() + " " + label.getText());
		help.findViewById(R.id.button1).performClick();
		// One step back from the last page loads help008.html, which again shows that file numbers
		// and page numbers differ.
		assertEquals("file:///android_asset/www/help008.html 15/16", shadowOf(page).getLastLoadedUrl() + " " + label.getText());
	}

	@Test
	public void feedbackIsSentAsAReportWithItsTypeAndText() {
		start();
		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		// The form's view holds the type spinner first and the text field second; spinner position
		// 1 is the type that reaches the report as Problem.
		ViewGroup fields = (ViewGroup) shadowOf(form).getView();
		((Spinner) fields.getChildAt(0)).setSelection(1);
		((EditText) fields.getChildAt(1)).setText("Sync is slow");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		// The report sent last is the feedback. Its text goes out both as the report message and
		// as custom data, next to the type's name.
		ErrorReporter.Report report = ErrorReporter.reports.get(ErrorReporter.reports.size() - 1);
		assertEquals("Sync is slow", report.message);
		assertEquals("Sync is slow", report.customData.get("Feedback"));
		assertEquals("Problem", report.customData.get("Feedback_type"));
	}

	@Test
	public void exitEndsTheProcess() {
		start();
		// trapExit gives the exit call as text, so exit 0 means the menu item asked the process to
		// exit with status 0.
		assertEquals("exit 0", trapExit(new Runnable() {
			public void run() {
				shadowOf(activity).clickMenuItem(R.id.menu_exit);
			}
		}));
		// The controller is dropped after the trapped exit, so no later step drives that activity
		// again.
		controller = null;
	}

	@Test
	public void backFinishesOnlyOnYes() {
		start();
		activity.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Back does not finish at once; it asks first.
		assertEquals("Really quit?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// No, the negative button, keeps the activity running.
		settle();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Yes on a fresh question finishes the activity.
		settle();
		assertTrue(activity.isFinishing());
	}

	/** The server asks for the rate dialog (X2); the list shows it on its next start. */
	@Test
	public void rateDialogButtonsOpenTheStoreWaitOrStop() {
		login.setFlag("ann", "X2", "1");
		startLoggedIn(SERVER_COPY);
		SharedPreferences rater = activity.getSharedPreferences("apprater", 0);

		long before = System.currentTimeMillis();
		// Button 2, remind me later, stores the present time under date_firstlaunch, so the stored
		// value must lie between the times read before and after the press; the next start shows
		// no dialog.
		press(restartForRateDialog(), 2);
		long remindAt = rater.getLong("date_firstlaunch", 0);
		assertTrue(remindAt >= before && remindAt <= System.currentTimeMillis());
		assertNull(restartForRateDialog());

		// Moving that time back by 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days, lets the
		// next start show the dialog again.
		rater.edit().putLong("date_firstlaunch", remindAt - 3 * 24 * 3600 * 1000L).commit();
		Dialog rate = restartForRateDialog();
		press(rate, 1);
		// Rate starts a view intent for the app's store page, sets dontshowagain and closes the
		// dialog, which then stays away at the next restart.
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.belteto.belteto", store.getAction() + " " + store.getData());
		assertTrue(rater.getBoolean("dontshowagain", false) && !rate.isShowing());
		assertNull(restartForRateDialog());

		// With the rater preferences cleared, the dialog shows at the next start; press would
		// throw a NullPointerException on a null dialog, so the press below also checks that.
		rater.edit().clear().commit();
		// Button 3, no thanks, also sets dontshowagain.
		press(restartForRateDialog(), 3);
		assertTrue(rater.getBoolean("dontshowagain", false));
		assertNull(restartForRateDialog());

		// Without a store app, Rate still closes the dialog for good.
		rater.edit().clear().commit();
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that no activity resolves, so starting the store fails here.
		shadowOf(activity.getApplication()).checkActivities(true);
		rate = restartForRateDialog();
		press(rate, 1);
		assertTrue(rater.getBoolean("dontshowagain", false) && !rate.isShowing());
	}

	/** Clicks the dialog's view at that place: 1 rate, 2 remind me later, 3 no, thanks. */
	private static void press(Dialog dialog, int index) {
		((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index).performClick();
	}

	/** Restarts the app; the rate dialog showing now, or null. */
	private Dialog restartForRateDialog() {
		// The old activity is taken down fully before a new one starts, as in a real restart.
		controller.pause().stop().destroy();
		// Forgetting the dialogs of earlier starts keeps a rate dialog left over from them from
		// being returned.
		ShadowDialog.reset();
		start();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// A dialog counts only if it is still showing and has exactly this title; every other
			// dialog of the start is ignored.
			if (dialog.isShowing() && "Rate Belteto".equals(shadowOf(dialog).getTitle())) {
				return dialog;
			}
		}
		// Null tells the caller that this start showed no rate dialog.
		return null;
	}

	@Test
	public void noConnectionCroutonAndACroutonWithAnAddress() {
		startLoggedIn(SERVER_COPY);
		clearMessages();
		// With no active network, the move below cannot sync, and a crouton says so.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		contextItem(8, group(0)); // move down
		assertEquals("No connection: Unable to sync.", crouton());
		// The list still shows Work before News after the move on group 0.
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());

		croutonView().performClick();
		// A crouton without an address starts nothing when clicked.
		assertNull(shadowOf(activity).getNextStartedActivity());
		clearMessages();
		activity.showMessage(null, 6);
		settle();
		assertEquals("Not rooted: This import needs a rooted device with root access granted.", crouton());

		clearMessages();
		activity.showError(null, "Read more", 3000, "belteto.example/help");
		settle();
		assertEquals("ERROR: Read more", crouton());
		croutonView().performClick();
		assertEquals("http://belteto.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private View croutonView() {
		ViewGroup croutons = (ViewGroup) activity.findViewById(R.id.alternate_view_group);
		// The newest crouton is taken to be the last child of this group.
		return croutons.getChildAt(croutons.getChildCount() - 1);
	}

	/** The title and text of the crouton shown now. */
	private String crouton() {
		View view = croutonView();
		// The title is read from the crouton's view and the text through message(), joined with a
		// colon, in the form the assertions compare.
		return ((TextView) view.findViewById(R.id.txtTitle)).getText() + ": " + message();
	}

	/** The login's EL 2: reports at level 2 and above, and only while fewer than three calls were made. */
	@Test
	public void silentReportsFollowTheUsersErrorLevelUpToTheCutOff() {
		login.setFlag("ann", "EL", "2");
		startLoggedIn(SERVER_COPY);
		// The counter and the report list are reset, so only this test's three calls count toward
		// the cut-off and the result.
		Belteto.silentReportCount = 0;
		ErrorReporter.reports.clear();
		// Only E_00_002 is expected: under the rule above, the low call is below level 2 and the
		// critical call is the third one made.
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_LOW, "E_00_001");
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_00_002");
		ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_00_003");
		List<String> sent = new ArrayList<String>();
		for (ErrorReporter.Report report : ErrorReporter.reports) {
			sent.add(report.message);
		}
		assertEquals("[E_00_002]", sent.toString());

		// The account data attached at the login goes with every report.
		Map<String, String> data = ErrorReporter.reports.get(0).customData;
		AccountSettings user = Belteto.currentUser;
		// Plan 1 and isOnline True are fixed for ann; the other three values come from the user
		// that the login filled in.
		assertEquals(user.userId + " 1 " + user.expiration + " " + user.uniqueDeviceId + " True", data.get("UserID") + " "
				+ data.get("Plan") + " " + data.get("Expiration") + " " + data.get("UniqueDeviceID") + " " + data.get("isOnline"));
	}

	@Test
	public void theListShowsItsAdWhenTheServerSaysSoAndSearchResultsAlways() {
		login.setFlag("ann", "X1", "1");
		startLoggedIn(SERVER_COPY);
		// On the first start after login the ad stays hidden although X1 is 1; only the restart
		// below shows it.
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());

		controller.pause().stop().destroy();
		start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

		// The search starts SearchResults, which is built here from that started intent; its ad is
		// visible as well.
		list().search("ra");
		SearchResults results = Robolectric.buildActivity(SearchResults.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, results.findViewById(R.id.adView).getVisibility());
	}
}
