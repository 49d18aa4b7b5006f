/*
 * Shares a link into the app the way another app's send action does, then checks where it ends up:
 * in the list shown and in the copy uploaded to S3. ShareLinkActivity finishes at once and hands
 * over to BeltetoActivity, which opens the add-shortcut dialog filled in with the name and URL.
 * addInGroup then chooses the group and confirms. The tests cover sharing while the app runs,
 * sharing before it has started and logged in, and sharing a URL that is already saved.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareLinkTest extends AppTestBase {

	static Intent send(String name, String url) {
		// The subject becomes the shortcut's name and the text becomes its URL, as the dialog
		// fields checked below show.
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, name).putExtra(Intent.EXTRA_TEXT, url);
	}

	/** Picks the group in the add-shortcut dialog that shows now and confirms it. */
	static AlertDialog addInGroup(int group) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spnGroup)).setSelection(group);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return dialog;
	}

	String uploaded() {
		// Whitespace between tags is removed so the contains checks match however the upload is
		// indented; a closing S3 tag, a line break and a closing G1 tag become the two tags side
		// by side.
		return serverCopy().replaceAll(">\\s+<", "><");
	}

	@Test
	public void aLinkSharedWhileTheAppRunsEndsInTheChosenGroup() {
		startLoggedIn(SERVER_COPY);

		ShareLinkActivity share = Robolectric.buildActivity(ShareLinkActivity.class, send("Blog", "http://blog.example")).create().get();
		settle();
		assertTrue(share.isFinishing());
		assertEquals(BeltetoActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Blog", ((EditText) dialog.findViewById(R.id.editName)).getText().toString());
		assertEquals("http://blog.example", ((EditText) dialog.findViewById(R.id.editURL)).getText().toString());
		addInGroup(1);

		assertEquals("Work: Docs Mail | News: Paper Radio Weather Blog", shown());
		// News is the second group, so Blog becomes its fourth shortcut, S4 inside G2.
		assertTrue(uploaded().contains("<S4 N=\"Blog\">http://blog.example</S4></G2>"));
	}

	@Test
	public void aLinkSharedBeforeTheAppRunsIsAddedAfterTheFirstSync() {
		// ann's copy is put in her bucket before anything runs, so the first sync after login
		// downloads it.
		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), SERVER_COPY.getBytes(UTF8));
		ShareLinkActivity share = Robolectric.buildActivity(ShareLinkActivity.class, send("Blog", "http://blog.example")).create().get();
		// The intent ShareLinkActivity started carries the link into the activity started below.
		Intent main = shadowOf(share).getNextStartedActivity();
		assertTrue(share.isFinishing());

		start(main);
		logIn("ann", "secret");
		// The add dialog shows only after the login. Group 0 is Work, which holds Docs and Mail,
		// so Blog becomes S3 inside G1.
		addInGroup(0);

		assertEquals("Work: Docs Mail Blog | News: Paper Radio Weather", shown());
		assertTrue(uploaded().contains("<S3 N=\"Blog\">http://blog.example</S3></G1>"));
	}

	@Test
	public void aStoredUrlWarnsWithItsGroupAndCanBeAddedAnyway() {
		startLoggedIn(SERVER_COPY);

		Robolectric.buildActivity(ShareLinkActivity.class, send("Mail again", "http://mail.example")).create();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("http://mail.example is already saved in group Work. Add it anyway?", shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming the warning leads to the usual add dialog, and the duplicate is added to
		// News.
		addInGroup(1);

		assertEquals("Work: Docs Mail | News: Paper Radio Weather Mail again", shown());
	}
}
