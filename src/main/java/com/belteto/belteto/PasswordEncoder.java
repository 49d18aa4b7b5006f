/*
 * Static helpers that produce the encoded password, the device key and the upgrade page address.
 * They also hand out the bookmark file name, its download name, and the wifi address of the
 * device. fileMd5 computes the hex MD5 of a file, and copyFile copies one file over another; both
 * work on files in the app's files directory and report IO failures without throwing. Nothing here
 * keeps state apart from the two file name constants.
 */
package com.belteto.belteto;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.belteto.help.ErrorLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's keys and names: the encoded login password, this device's key for the sync broadcast,
 * the bookmark file and its download copy, and the upgrade page address.
 */
public class PasswordEncoder {

	private static final String FILE_NAME = "belteto.xml";
	private static final String DOWNLOAD_FILE_NAME = "belteto.download";

	/**
	 * Integrity check: the running package is the one this code was built for. It only reports.
	 */
	public static boolean isValid(Context context) {
		// True only when the application id matches the package the R class was generated in.
		return R.class.getName().equals(context.getPackageName() + ".R");
	}

	private static WifiInfo getWifiInfo(Context context) {
		// The service is taken from the application context, and a null manager gives a null info.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? null : wifi.getConnectionInfo();
	}

	public static String getIpAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		// An address of 0 means there is no address, and it gives an empty string.
		if (info == null || info.getIpAddress() == 0) {
			return "";
		}
		int ip = info.getIpAddress();
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = getWifiInfo(context);
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * The given page address with the user's ids as query parameters.
	 */
	public static String buildUrl(Context context, String url, AccountSettings user) {
		// buildUpon keeps the query the address already has and appends both parameters, escaped.
		// Any url that is passed in gets these two ids.
		return Uri.parse(url).buildUpon()
				.appendQueryParameter("UserID", user.userId)
				.appendQueryParameter("UniqueDeviceID", user.uniqueDeviceId)
				.build().toString();
	}

	/**
	 * The password as the login server takes it.
	 */
	public static String encode(String password) {
		return Md5Hasher.md5Hex(password);
	}

	public static String hash(Context context, String value) {
		return Md5Hasher.md5Hex(value);
	}

	/**
	 * This device's key: the id the login server gave it.
	 */
	public static String getDeviceId() {
		return Belteto.currentUser.uniqueDeviceId;
	}

	/**
	 * The bookmark file in the app's files directory, also its key on the server.
	 */
	public static String getFileName() {
		return FILE_NAME;
	}

	/**
	 * The file a download goes to before it replaces the bookmark file.
	 */
	public static String getDownloadFileName() {
		return DOWNLOAD_FILE_NAME;
	}

	/**
	 * The MD5 hex of a file in the app's files directory, which is its ETag on the server; null
	 * when there is no such file.
	 */
	public static String fileMd5(Context context, String name) {
		// getFileStreamPath resolves the name inside the app's files directory. The name must not
		// contain a path separator.
		File file = context.getFileStreamPath(name);
		if (!file.exists()) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				// A read may fill only part of the buffer, so only n bytes go into the digest.
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					md.update(buffer, 0, n);
				}
			} finally {
				// The stream is closed even when a read throws, and the exception then reaches the
				// catch below.
				in.close();
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md.digest()) {
				// %02x pads each byte to two lowercase hex digits and formats negative bytes as
				// unsigned, so -1 becomes "ff". The 16-byte digest gives 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_076: " + e.getMessage());
			// A failure returns null, the same value as a missing file.
			return null;
		}
	}

	/**
	 * Copies one file of the app's files directory over another.
	 */
	public static void copyFile(Context context, String from, String to) {
		try {
			InputStream in = context.openFileInput(from);
			// MODE_PRIVATE truncates the target, so its old content is gone before the copy
			// starts.
			OutputStream out = context.openFileOutput(to, Context.MODE_PRIVATE);
			try {
				byte[] buffer = new byte[4096];
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// Errors are only reported, so the caller gets no sign of whether the copy succeeded.
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_077: " + e.getMessage());
		}
	}
}
