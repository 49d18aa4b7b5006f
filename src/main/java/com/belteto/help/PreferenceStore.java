/*
 * Wraps the shared preferences file "shortboxsettings", storing keys and values as UTF-8 Base64
 * text. Reads encode the key, decode the stored value, and parse it for the int, long and boolean
 * getters. getEditor returns an EncodedPrefsEditor for writes. The preferences field is static, so
 * the most recently constructed instance decides which file every instance uses.
 */
package com.belteto.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Preferences whose keys and values are stored encoded. Every value is kept as an encoded string
 * (see EncodedPrefsEditor), so the getters decode and parse it.
 */
public class PreferenceStore {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	static SharedPreferences preferences;

	public PreferenceStore(Context context) {
		preferences = context.getSharedPreferences("shortboxsettings", Context.MODE_PRIVATE);
	}

	/**
	 * null stays null, so putString(key, null) removes the key.
	 */
	static String encode(String value) {
		if (value == null) {
			return null;
		}
		// NO_WRAP leaves out line breaks, so a key encodes the same way on every call; for
		// example, "abc" becomes "YWJj".
		return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
	}

	public String getString(String key, String defValue) {
		String value = preferences.getString(encode(key), null);
		if (value == null) {
			return defValue;
		}
		// The stored value is decoded back to UTF-8 text. Only an absent key gives defValue.
		return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
	}

	public int getInt(String key, int defValue) {
		String value = getString(key, null);
		// A stored value that is not a number makes parseInt throw NumberFormatException.
		return value == null ? defValue : Integer.parseInt(value);
	}

	public long getLong(String key, long defValue) {
		String value = getString(key, null);
		return value == null ? defValue : Long.parseLong(value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		String value = getString(key, null);
		// Any text other than "true", in any case, parses as false.
		return value == null ? defValue : Boolean.parseBoolean(value);
	}

	public SharedPreferences.Editor getEditor() {
		return new EncodedPrefsEditor();
	}
}
