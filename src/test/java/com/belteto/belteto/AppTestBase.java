/*
 * Base class for app tests, which run under Robolectric. Before each test it starts the S3 server
 * and the login server, registers user ann, and points the S3 endpoint property and the stored
 * login URL at them. It also registers two browser bookmark providers. Tests then call start or
 * startLoggedIn, and they act on the UI through helpers that call settle. settle runs the main
 * looper until the login and list progress dialogs are gone. Other helpers read the server copy,
 * the current crouton, the list contents and context menus. After each test the activity and all
 * servers are shut down.
 */
package com.belteto.belteto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belteto.help.PreferenceStore;
import com.belteto.standin.BrowserProvider;
import com.belteto.standin.LoginServer;
import com.belteto.standin.S3Server;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Starts the login and S3 stand-ins with the user ann, points the app at them and runs the main
 * activity on the loopback network, as the program joins its parts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Two groups: Work holds two shortcuts, and News holds three and has an empty description. The
	 * five shortcuts in all matter to the limit test in EditTest.
	 */
	static final String SERVER_COPY = "<ID V=\"1\"><G1 N=\"Work\" I=\"3\"><D>Daily</D>"
			+ "<S1 N=\"Docs\">http://docs.example</S1><S2 N=\"Mail\">http://mail.example</S2></G1>"
			+ "<G2 N=\"News\" I=\"5\"><D></D><S1 N=\"Paper\">http://paper.example</S1>"
			+ "<S2 N=\"Radio\">http://radio.example</S2><S3 N=\"Weather\">http://weather.example</S3></G2></ID>";

	S3Server s3;
	BrowserProvider[] browsers;
	LoginServer login;
	ActivityController<BeltetoActivity> controller;
	BeltetoActivity activity;

	@Before
	public void startServers() throws IOException {
		// Crouton's queue outlives an activity; croutons of an earlier test would hold it.
		clearMessages();
		s3 = new S3Server();
		s3.start();
		login = new LoginServer(s3);
		login.addUser("ann", "secret", 50);
		login.start();
		// The endpoint is set before any activity starts, so every transfer in the test goes to
		// the local S3 server.
		System.setProperty(S3Transfer.ENDPOINT_PROPERTY, s3.getEndpoint());
		// Written through PreferenceStore, so the key and value are stored encoded, as the app
		// reads them. commit writes them before the activity starts.
		new PreferenceStore(RuntimeEnvironment.getApplication()).getEditor().putString("SCB_LOGINURL", login.getLoginUrl()).commit();
		// The two providers are registered under the two authorities that browserRow writes to.
		browsers = new BrowserProvider[] { Robolectric.setupContentProvider(BrowserProvider.class, "browser"),
				Robolectric.setupContentProvider(BrowserProvider.class, "com.android.chrome.browser") };
	}

	/** A row of a browser's bookmark provider: a bookmark (1) or a visited page (0). */
	static void browserRow(String authority, String title, String url, long date, int visits, int bookmark) {
		ContentValues row = new ContentValues();
		row.put("title", title);
		row.put("url", url);
		row.put("date", date);
		row.put("visits", visits);
		row.put("bookmark", bookmark);
		// The insert goes to whichever provider is registered for the authority.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://" + authority + "/bookmarks"), row);
	}

	@After
	public void stopServers() {
		if (controller != null) {
			// The controller is null when a test never started the activity.
			controller.pause().stop().destroy();
		}
		login.stop();
		s3.stop();
		for (BrowserProvider browser : browsers) {
			browser.shutdown();
		}
	}

	BeltetoActivity start() {
		return start(null);
	}

	/** Starts the main activity with the given intent (null: as the launcher starts it). */
	BeltetoActivity start(Intent intent) {
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(BeltetoActivity.class, intent).setup();
		activity = controller.get();
		// 127.0.0.1 with netmask 255.0.0.0, so the sync broadcast goes to 127.255.255.255.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007F;
		dhcp.netmask = 0x000000FF;
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// settle waits out any progress dialog that start-up opened.
		settle();
		return activity;
	}

	/** Starts the app and logs ann in, with the server copy holding the given file. */
	BookmarkListFragment startLoggedIn(String serverCopy) {
		// The file is stored before the start, so the first login finds it on the server.
		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), serverCopy.getBytes(UTF8));
		start();
		logIn("ann", "secret");
		return list();
	}

	void logIn(String name, String password) {
		AccountFragment account = (AccountFragment) Belteto.accountFragment;
		account.editLogin.setText(name);
		account.editPassword.setText(password);
		// The real click listener runs, including the password encoding and the background login
		// thread.
		account.getView().findViewById(R.id.btnLogin).performClick();
		settle();
	}

	static BookmarkListFragment list() {
		return (BookmarkListFragment) Belteto.bookmarkListFragment;
	}

	/** Runs the main looper until no progress dialog of the app is showing. */
	static void settle() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// login shows its dialog during the click, so a settle right after the click sees
				// it showing and waits until loginHandler dismisses it.
				return !showing(((AccountFragment) Belteto.accountFragment).progressDialog)
						&& !showing(list().progressDialog);
			}
		});
	}

	private static boolean showing(ProgressDialog dialog) {
		return dialog != null && dialog.isShowing();
	}

	static void waitFor(Callable<Boolean> condition) {
		// A 20-second deadline; past it, the helper fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		try {
			do {
				// Idling runs the messages that background threads have posted to the main looper,
				// such as the login result.
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					// Idling once more runs anything the last handled message queued.
					ShadowLooper.idleMainLooper();
					return;
				}
				// The short sleep gives the background threads time to move on between checks.
				Thread.sleep(10);
			} while (System.currentTimeMillis() < end);
		} catch (Exception e) {
			// Checked exceptions, including an interrupted sleep, are rethrown unchecked.
			throw new RuntimeException(e);
		}
		throw new AssertionError("timed out");
	}

	String serverCopy() {
		return new String(s3.get(login.bucketOf("ann"), PasswordEncoder.getFileName()), UTF8);
	}

	/** Drops the croutons shown so far, so that the next message shows at once. */
	static void clearMessages() {
		Crouton.cancelAllCroutons();
	}

	/** The text of the crouton the activity shows now, or null. */
	String message() {
		ViewGroup croutons = (ViewGroup) activity.findViewById(R.id.alternate_view_group);
		// The scan runs from the last child back, so the most recently added crouton that has a
		// text view is the one returned.
		for (int i = croutons.getChildCount() - 1; i >= 0; i--) {
			TextView text = (TextView) croutons.getChildAt(i).findViewById(R.id.txtText);
			if (text != null) {
				return text.getText().toString();
			}
		}
		return null;
	}

	/** Picks a context menu item of the list as a long press on that group or shortcut would. */
	static boolean contextItem(int id, final long packedPosition) {
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// Only the packed position is given; no target view is set.
				return new ExpandableListView.ExpandableListContextMenuInfo(null, packedPosition, 0);
			}
		};
		boolean handled = list().onContextItemSelected(item);
		settle();
		return handled;
	}

	static long group(int group) {
		return ExpandableListView.getPackedPositionForGroup(group);
	}

	static long child(int group, int child) {
		return ExpandableListView.getPackedPositionForChild(group, child);
	}

	/** The group and shortcut names as the list holds them, e.g. [Work: Docs, Mail]. */
	static String shown() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			// Groups are separated by " | " and each shortcut name is preceded by a space, so an
			// empty group appears as "Top:".
			text.append(text.length() == 0 ? "" : " | ").append(BookmarkListFragment.groups.get(i).get("NAME")).append(":");
			for (int j = 0; j < BookmarkListFragment.groupShortcuts.get(i).size(); j++) {
				text.append(" ").append(BookmarkListFragment.groupShortcuts.get(i).get(j).get("NAME"));
			}
		}
		return text.toString();
	}

	static View groupView(int group) {
		// A null convertView makes the adapter build a new view.
		return list().adapter.getGroupView(group, false, null, list().getExpandableListView());
	}

	/** Runs the action, which must end in System.exit; returns "exit STATUS". */
	static String trapExit(Runnable action) {
		SecurityManager previous = System.getSecurityManager();
		// checkExit turns System.exit into an exception that carries the status. checkPermission
		// allows everything else, including putting the previous manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			action.run();
			// fail throws an AssertionError, which the SecurityException catch does not take, so
			// an action that does not exit fails the test.
			fail("the process should end");
			return null;
		} catch (SecurityException e) {
			return e.getMessage();
		} finally {
			System.setSecurityManager(previous);
		}
	}
}
