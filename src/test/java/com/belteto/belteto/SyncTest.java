/*
 * Checks the sync between the list, the copy in S3 and the app's UDP broadcasts to the user's
 * other devices. Each test logs ann in with the server copy. It then changes the list, the copy in
 * S3, the credentials or the network, and reads back the list shown, the status message, the
 * uploaded copy, the S3 GET count or the broadcast packet. Broadcasts go over port 2589, and
 * packet() builds the signed form the app sends and accepts.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SyncTest extends AppTestBase {

	@Test
	public void afterLoginTheListShowsTheServerCopy() {
		startLoggedIn(SERVER_COPY);

		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
		assertEquals(2, list().getExpandableListView().getExpandableListAdapter().getGroupCount());
		// The group title carries its shortcut count, 2 for Work.
		assertEquals("Work (2)", ((TextView) groupView(0).findViewById(R.id.group_item_title)).getText().toString());
		assertEquals("Synchronization complete.", message());
		// Docs and Mail plus Paper, Radio and Weather make the five shortcuts counted in usedS.
		assertEquals("5", Belteto.currentUser.usedS);
	}

	@Test
	public void anEditIsUploadedAndBroadcastToTheOtherDevices() throws Exception {
		startLoggedIn(SERVER_COPY);
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setSoTimeout(5000);
		// The socket binds port 2589 before the edit, so the broadcast cannot arrive before
		// anything listens. Address reuse lets it share the port, and the 5 s timeout makes a
		// missing packet fail instead of hanging.
		socket.bind(new InetSocketAddress(2589));
		try {
			clearMessages();
			contextItem(8, group(0)); // move down

			String copy = serverCopy();
			// Moving Work down puts News first in the uploaded copy, and Weather stays News's
			// third shortcut, S3.
			assertTrue(copy, copy.indexOf("N=\"News\"") < copy.indexOf("N=\"Work\"") && copy.contains("<S3 N=\"Weather\">"));
			assertEquals("Synchronization complete.", message());
			byte[] buffer = new byte[2048];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String sent = new String(buffer, 0, packet.getLength(), UTF8);
			// The packet must equal the one this device signs for its own hash, and it must come
			// from 127.0.0.1.
			assertEquals(packet(PasswordEncoder.hash(activity, PasswordEncoder.getDeviceId())), sent);
			assertEquals("127.0.0.1", packet.getAddress().getHostAddress());

			// Each broadcast closes its socket; without DHCP info nothing is sent and nothing fails.
			final List<Throwable> uncaught = new ArrayList<Throwable>();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				public void uncaughtException(Thread thread, Throwable e) {
					uncaught.add(e);
				}
			});
			// On Linux, /proc/self/fd lists the process's open descriptors. Ten sends may add
			// fewer than five, so each send must close its socket.
			int open = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 10; i++) {
				sendLogAndWait();
			}
			assertTrue(new File("/proc/self/fd").list().length < open + 5);
			// Without DHCP info the send must raise nothing on any thread; the default handler
			// above collects anything that escapes.
			shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
			sendLogAndWait();
			assertEquals("[]", uncaught.toString());
		} finally {
			// The handler is global to the JVM, so it is reset even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(null);
			socket.close();
		}
	}

	/** Sends the sync broadcast and waits for the thread that sends it. */
	private void sendLogAndWait() throws InterruptedException {
		// Threads alive before the call are skipped and every new one is joined for up to 5 s
		// each; a thread that ends before the second snapshot is simply not waited for.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		activity.sendLog();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(5000);
			}
		}
	}

	@Test
	public void anUnchangedServerCopyIsNotDownloadedAgain() {
		startLoggedIn(SERVER_COPY);
		int downloads = s3.getCount();

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		// The S3 server counts only GETs answered 200 with content, so an unchanged count means
		// the copy was not downloaded again.
		assertEquals(downloads, s3.getCount());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());

		// A changed copy is downloaded once more, and its single group, which has no shortcuts,
		// shows as Solo:.
		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), "<ID V=\"1\"><G1 N=\"Solo\" I=\"0\"/></ID>".getBytes(UTF8));
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals(downloads + 1, s3.getCount());
		assertEquals("Solo:", shown());
	}

	@Test
	public void aTransferErrorKeepsTheListAndSaysSo() {
		startLoggedIn(SERVER_COPY);
		String keyId = Belteto.currentUser.accessKeyId;
		Belteto.currentUser.accessKeyId = "unknown"; // a download refused with 403
		clearMessages();
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("Unable to sync.", message());

		Belteto.currentUser.accessKeyId = keyId;
		Belteto.currentUser.sessionToken = "stale"; // an upload refused with 400
		clearMessages();
		list().saveAndSync();
		settle();
		assertEquals("Unable to sync.", message());

		// With the S3 server stopped the refresh cannot connect; the message is the same and the
		// list is kept.
		s3.stop();
		clearMessages();

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("Unable to sync.", message());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
	}

	@Test
	public void aSignedBroadcastOfAnotherDeviceReloadsTheListAndOneOfThisDeviceOrUnsignedDoesNot() throws Exception {
		startLoggedIn(SERVER_COPY);
		// The copy in S3 changes now, but the list may reload only on a valid broadcast from
		// another device.
		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), "<ID V=\"1\"><G1 N=\"Solo\" I=\"0\"/></ID>".getBytes(UTF8));

		String userId = Belteto.currentUser.userId;
		// A packet signed for this device's own hash must be ignored.
		broadcast(packet(PasswordEncoder.hash(activity, PasswordEncoder.getDeviceId())));
		// Signed without the user's secret: anyone on the network could send it.
		broadcast("<app>belteto</app><c>1</c><s>" + Md5Hasher.md5Hex(userId) + "</s><id>" + userId + "</id><md5>"
				+ Md5Hasher.md5Hex("another device") + "</md5>");
		// One second of settling gives the ignored packets time to act before the list is checked.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			settle();
		}
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());

		// Correctly signed and from another device, this packet makes the list reload the Solo
		// copy; waitFor keeps checking until it shows.
		broadcast(packet(Md5Hasher.md5Hex("another device")));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown().equals("Solo:");
			}
		});
	}

	/** The sync packet from that device, signed with the user's encoded password. */
	private static String packet(String from) {
		String userId = Belteto.currentUser.userId;
		// The signature is an HMAC keyed by loginPass over the user id, the count 1 and the sender
		// joined by colons; for user 7 and sender X the signed text is 7:1:X.
		return "<app>belteto</app><c>1</c><s>" + Md5Hasher.hmacHex(Belteto.currentUser.loginPass, userId + ":1:" + from) + "</s><id>"
				+ userId + "</id><md5>" + from + "</md5>";
	}

	private static void broadcast(String packet) throws Exception {
		byte[] message = packet.getBytes(UTF8);
		DatagramSocket socket = new DatagramSocket();
		socket.setBroadcast(true);
		socket.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.255.255.255"), 2589));
		socket.close();
	}
}
