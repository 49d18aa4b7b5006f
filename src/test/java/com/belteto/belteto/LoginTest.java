/*
 * Tests logging in against the login server stub kept in the shared test base. A right password
 * connects and fills Belteto.currentUser. Wrong, empty or unknown logins stay disconnected and
 * show the server's error code. Stored credentials reconnect a restarted screen, and logout clears
 * the stored secrets before ending the process. The checks read state that the app keeps in static
 * fields of Belteto and in PreferenceStore, so each test first goes through start or
 * startLoggedIn.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belteto.help.PreferenceStore;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class LoginTest extends AppTestBase {

	@Test
	public void rightPasswordConnectsAndFillsTheAccountFromTheServer() {
		startLoggedIn(SERVER_COPY);

		assertTrue(Belteto.connected);
		assertEquals("Connected. Logged as : ann", activity.getSupportActionBar().getSubtitle());
		// Page 1 of the pager, the My Belteto tab, is shown after login.
		assertEquals(1, ((MyViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		AccountSettings user = Belteto.currentUser;
		assertEquals(login.bucketOf("ann"), user.bucket);
		// maxS comes from the server as text.
		assertEquals("50", user.maxS);
		assertEquals(login.getLoginUrl(), user.loginUrl);
		assertTrue(user.sessionToken.length() > 0 && user.accessKeyId.length() > 0);
		assertFalse(user.isExpired());
		// The password is kept only in the form the login server takes.
		assertEquals(PasswordEncoder.encode("secret"), new PreferenceStore(activity).getString("SCB_LOGIN_PASS", null));

		activity.selectTab(2);
		assertEquals(2, ((MyViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		ListAdapter rows = ((ListView) Belteto.aboutFragment.getView().findViewById(R.id.listview)).getAdapter();
		StringBuilder about = new StringBuilder();
		// Rows 0 to 3 are the general rows, and the account rows follow from index 4.
		for (int i = 4; i < rows.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.getItem(i);
			about.append(row.get("func").toString().trim()).append(row.get("desc")).append(";");
		}
		// Shortcuts counts the five shortcuts of the server copy against the maxS of 50.
		assertEquals("Account type:FREE;Account expires:" + user.planExpired + ";Shortcuts:5/50;Devices:1/3;", about.toString());
	}

	@Test
	public void wrongOrEmptyPasswordStaysDisconnectedAndSaysSo() {
		start();
		for (String password : new String[] { "wrong", "" }) {
			// Wrong and empty passwords both fail with code 1004, show it in the status line and
			// leave no session token.
			logIn("ann", password);
			assertFalse(Belteto.connected);
			assertEquals("Disconnected.", activity.getSupportActionBar().getSubtitle());
			assertEquals("Login failed (1004)", message());
			assertEquals("Login failed (1004)", ((TextView) activity.findViewById(R.id.txtStatus)).getText().toString());
			assertNull(Belteto.currentUser.sessionToken);
			clearMessages();
		}
		// An unknown user gets code 1003 instead.
		logIn("bob", "secret");
		assertEquals("Login failed (1003)", message());
	}

	@Test
	public void restartWithStoredCredentialsConnectsAgain() throws InterruptedException {
		// Receiver threads already running before the login are taken out, so only the one this
		// screen started is checked.
		Set<Thread> others = receivers();
		startLoggedIn(SERVER_COPY);
		Set<Thread> receiver = receivers();
		receiver.removeAll(others);
		controller.pause().stop().destroy();
		assertFalse(Belteto.connected);
		// The closed screen's sync receiver ends with it.
		for (Thread thread : receiver) {
			// Waits up to five seconds per thread before asserting that it ended.
			thread.join(5000);
			assertFalse(thread.isAlive());
		}

		// A new screen logs in from the stored name and password with no form filled, and loads
		// the same shortcuts.
		start();
		assertTrue(Belteto.connected);
		assertEquals("Connected. Logged as : ann", activity.getSupportActionBar().getSubtitle());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
	}

	private static Set<Thread> receivers() {
		Set<Thread> receivers = new HashSet<Thread>();
		// Collects the live MulticastReceiver threads from every thread that has a stack trace.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof MulticastReceiver) {
				receivers.add(thread);
			}
		}
		return receivers;
	}

	@Test
	public void logoutClearsTheStoredCredentialsAndEndsTheProcess() {
		startLoggedIn(SERVER_COPY);
		shadowOf(activity).clickMenuItem(R.id.menu_logout);
		// Logout ends the process with status 0, which trapExit reports as text. Two seconds of
		// main looper time let the logout's queued work run first.
		assertEquals("exit 0", trapExit(new Runnable() {
			public void run() {
				ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			}
		}));
		controller = null;
		PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
		assertNull(prefs.getString("SCB_SESSION_TOKEN", null));
		assertNull(prefs.getString("SCB_SECRET_ACCESS_KEY", null));
		assertNull(prefs.getString("SCB_LOGIN_PASS", null));
		// Only the login name is kept; the token, secret key and password are removed.
		assertEquals("ann", prefs.getString("SCB_LOGIN_NAME", null));
	}
}
