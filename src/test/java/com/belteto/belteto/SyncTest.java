package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SyncTest extends AppTestBase {

	@Test
	public void afterLoginTheListShowsTheServerCopy() {
		startLoggedIn(SERVER_COPY);

		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
		assertEquals(2, list().getExpandableListView().getExpandableListAdapter().getGroupCount());
		assertEquals("Work (2)", ((TextView) groupView(0).findViewById(R.id.group_item_title)).getText().toString());
		assertEquals("Synchronization complete.", message());
		assertEquals("5", Belteto.currentUser.usedS);
	}

	@Test
	public void anEditIsUploadedAndBroadcastToTheOtherDevices() throws Exception {
		startLoggedIn(SERVER_COPY);
		DatagramSocket socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.setSoTimeout(5000);
		socket.bind(new InetSocketAddress(2589));
		try {
			clearMessages();
			contextItem(8, group(0)); // move down

			String copy = serverCopy();
			assertTrue(copy, copy.indexOf("N=\"News\"") < copy.indexOf("N=\"Work\"") && copy.contains("<S3 N=\"Weather\">"));
			assertEquals("Synchronization complete.", message());
			byte[] buffer = new byte[2048];
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			String sent = new String(buffer, 0, packet.getLength(), UTF8);
			assertEquals("<app>belteto</app><c>1</c><s>" + Md5Hasher.md5Hex(Belteto.currentUser.userId) + "</s><id>"
					+ Belteto.currentUser.userId + "</id><md5>" + PasswordEncoder.hash(activity, PasswordEncoder.getKey()) + "</md5>", sent);
			assertEquals("127.0.0.1", packet.getAddress().getHostAddress());
		} finally {
			socket.close();
		}
	}

	@Test
	public void anUnchangedServerCopyIsNotDownloadedAgain() {
		startLoggedIn(SERVER_COPY);
		int downloads = s3.getCount();

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals(downloads, s3.getCount());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());

		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), "<ID V=\"1\"><G1 N=\"Solo\" I=\"0\"/></ID>".getBytes(UTF8));
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals(downloads + 1, s3.getCount());
		assertEquals("Solo:", shown());
	}

	@Test
	public void aTransferErrorKeepsTheListAndSaysSo() {
		startLoggedIn(SERVER_COPY);
		s3.stop();
		clearMessages();

		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		settle();
		assertEquals("Unable to sync.", message());
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());
	}

	@Test
	public void aBroadcastOfAnotherDeviceReloadsTheListAndOneOfThisDeviceDoesNot() throws Exception {
		startLoggedIn(SERVER_COPY);
		s3.put(login.bucketOf("ann"), PasswordEncoder.getFileName(), "<ID V=\"1\"><G1 N=\"Solo\" I=\"0\"/></ID>".getBytes(UTF8));

		broadcast(PasswordEncoder.hash(activity, PasswordEncoder.getKey()));
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			settle();
		}
		assertEquals("Work: Docs Mail | News: Paper Radio Weather", shown());

		broadcast(Md5Hasher.md5Hex("another device"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown().equals("Solo:");
			}
		});
	}

	private static void broadcast(String from) throws Exception {
		String userId = Belteto.currentUser.userId;
		byte[] message = ("<app>belteto</app><c>1</c><s>" + Md5Hasher.md5Hex(userId) + "</s><id>" + userId + "</id><md5>" + from + "</md5>").getBytes(UTF8);
		DatagramSocket socket = new DatagramSocket();
		socket.setBroadcast(true);
		socket.send(new DatagramPacket(message, message.length, InetAddress.getByName("127.255.255.255"), 2589));
		socket.close();
	}
}
