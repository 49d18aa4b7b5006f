/*
 * Sends one UDP broadcast on the Wi-Fi subnet that announces an md5 value for the current user and
 * is signed with hmacHex. startBroadcast does the network work on a new thread, where it binds a
 * reusable socket to port 2589. sendPacket builds the tagged message and sends it to the subnet
 * broadcast address derived from DHCP info. Errors are only logged, and the socket is always
 * closed.
 */
package com.belteto.belteto;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.belteto.help.ErrorLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class WifiBroadcaster {
	private WifiManager wifiManager;

	public WifiBroadcaster(WifiManager wifiManager) {
		super();
		this.wifiManager = wifiManager;
	}
	
	public void startBroadcast(final String md5) {
		Thread thread = new Thread(new Runnable() { 
		    public void run() { 
		    	DatagramSocket sock = null;
		    	try {
		    		// Bind the shared broadcast port and send the package
		    		sock = new DatagramSocket(null);
		    		// Address reuse must be set before bind, which is why the socket is created
		    		// unbound. It lets other sockets on the device share port 2589.
		    		sock.setReuseAddress(true);
			    	sock.setBroadcast(true);
			    	sock.setSoTimeout(0);
			    	sock.bind(new InetSocketAddress(2589));
		    		sendPacket(sock, md5);
		    	} catch (IOException e) {
		    		ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_001 :" + e.getMessage());
		    	} finally {
		    		if (sock != null) sock.close();
		    	}
		    } 
		});
		thread.start();
		Belteto.currentUser.recordSend();
	}

	final void sendPacket(DatagramSocket sock, String md5) throws UnknownHostException {
		// The signature covers the user ID, the fixed "1" and md5, joined by colons, so a receiver
		// must rebuild the same string. If hmacHex returns null, %s writes the text "null".
		String message = String.format("<app>%s</app><c>%s</c><s>%s</s><id>%s</id><md5>%s</md5>", 
				"belteto",
				"1",
				Md5Hasher.hmacHex(Belteto.currentUser.loginPass, Belteto.currentUser.userId + ":1:" + md5),
				Belteto.currentUser.userId,
				md5);
		DatagramPacket pack = new DatagramPacket(message.getBytes(), message.length(), getBroadcastAddress(), 2589);
		try {
			sock.send(pack);
		} catch (IOException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_007 :" + e.getMessage());
		}
	}

	private InetAddress getBroadcastAddress() throws UnknownHostException {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		if (dhcp == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_006");
			// No network to send to: the caller's IOException path ends the broadcast.
			throw new UnknownHostException("no DHCP info");
		}
		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		// DhcpInfo keeps the lowest byte as the first octet, so the loop takes bits 0-7 first to
		// restore dotted order.
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		return InetAddress.getByAddress(quads);
	}

}
