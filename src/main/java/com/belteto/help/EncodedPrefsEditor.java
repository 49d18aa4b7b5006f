/*
 * SharedPreferences editor that passes every key and value through PreferenceStore.encode before
 * handing it to an editor of PreferenceStore.preferences. Ints, longs, floats and booleans are
 * turned into text first, so they are stored as encoded strings, not typed values. Each put
 * returns this wrapper, so chained calls keep encoding. Nothing is written until commit or apply
 * is called.
 */
package com.belteto.help;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class EncodedPrefsEditor implements SharedPreferences.Editor {

	private SharedPreferences.Editor delegate;

	/**
	 * PreferenceStore.preferences must already be set; otherwise edit() is called on null and
	 * throws.
	 */
	EncodedPrefsEditor() {
		delegate = PreferenceStore.preferences.edit();
	}

	@Override
	public SharedPreferences.Editor putString(String key, String value) {
		delegate.putString(PreferenceStore.encode(key), PreferenceStore.encode(value));
		return this;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
		// Each element is encoded separately; values must be non-null, since its size is read
		// first.
		Set<String> encodedValues = new HashSet<String>(values.size());

		for (String value : values) {
			encodedValues.add(PreferenceStore.encode(value));
		}

		delegate.putStringSet(PreferenceStore.encode(key), encodedValues);

		return this;
	}

	@Override
	public SharedPreferences.Editor putInt(String key, int value) {
		// E.g. putInt("count", 5) stores encode("5") under encode("count").
		delegate.putString(PreferenceStore.encode(key), PreferenceStore.encode(Integer.toString(value)));
		return this;
	}

	@Override
	public SharedPreferences.Editor putLong(String key, long value) {
		delegate.putString(PreferenceStore.encode(key), PreferenceStore.encode(Long.toString(value)));
		return this;
	}

	@Override
	public SharedPreferences.Editor putFloat(String key, float value) {
		delegate.putString(PreferenceStore.encode(key), PreferenceStore.encode(Float.toString(value)));
		return this;
	}

	@Override
	public SharedPreferences.Editor putBoolean(String key, boolean value) {
		delegate.putString(PreferenceStore.encode(key), PreferenceStore.encode(Boolean.toString(value)));
		return this;
	}

	@Override
	public SharedPreferences.Editor remove(String key) {
		// The key is encoded so that it matches the stored key written by the put methods.
		delegate.remove(PreferenceStore.encode(key));
		return this;
	}

	@Override
	public SharedPreferences.Editor clear() {
		// Clears every entry of the underlying preferences, not only those written through this
		// wrapper.
		delegate.clear();
		return this;
	}

	@Override
	public boolean commit() {
		return delegate.commit();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void apply() {
		// Unlike commit, apply writes asynchronously and reports no success value.
		delegate.apply();
	}
}
