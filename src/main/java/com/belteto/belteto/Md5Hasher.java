package com.belteto.belteto;

import com.belteto.help.ErrorLogger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

        for (int i=0;i<hash.length;i++) {
            hex = Integer.toHexString(0xFF & hash[i]);
            if (hex.length() == 1) {
                hexStringBuffer.append('0');
            }
            hexStringBuffer.append(hex);
        }
		return hexStringBuffer.toString();
	}
}
