/*
 * Two hex-digest helpers. md5Hex hashes a message with a fixed suffix appended. hmacHex computes
 * an HMAC-SHA256, which WifiBroadcaster uses to sign its broadcast packets. Both log bad input
 * through ErrorLogger.
 */
package com.belteto.belteto;

import com.belteto.help.ErrorLogger;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Md5Hasher {
	
	public final static Integer KEY_SIZE = 2048;
	
	public static String md5Hex(String message) {
		if (message == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_005");
			return "";
		}
		byte[] hash = null;

		// Create a salted hash
		try {
			// The digest covers the message bytes followed by the suffix bytes as one continuous
			// input. Both are encoded with the default charset.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			md.update("belteto32".getBytes());
            hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_005 :" + e.getMessage());
        }
		// Convert the hash to a hex string
        StringBuffer hexStringBuffer = new StringBuffer();
        String hex;

        // Each byte is masked to 0..255 and padded to two hex digits, so byte 0x0A gives "a",
        // which is padded to "0a". MD5's 16 bytes give 32 lowercase characters.
        for (int i=0;i<hash.length;i++) {
            hex = Integer.toHexString(0xFF & hash[i]);
            if (hex.length() == 1) {
                hexStringBuffer.append('0');
            }
            hexStringBuffer.append(hex);
        }
		return hexStringBuffer.toString();
	}

	/**
	 * The HMAC-SHA256 of message under key, in hex, or null without a key. The sync broadcast is
	 * signed with it, keyed by the user's encoded password, which only the user's devices hold.
	 */
	public static String hmacHex(String key, String message) {
		if (key == null || key.isEmpty()) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_20_005");
			return null;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The key and message use the default charset.
			mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(message.getBytes())) {
				// %x formats a negative byte as unsigned, so -1 gives "ff". The 32-byte result
				// becomes 64 lowercase characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_20_005 :" + e.getMessage());
			return null;
		}
	}
}
