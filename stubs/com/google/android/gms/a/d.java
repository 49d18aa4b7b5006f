// Stand-in for the obfuscated analytics event hit builder name com.google.android.gms.a.d.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class d {
	private final Map<String, String> hit = new HashMap<String, String>();

	public d() {
		hit.put("type", "event");
	}

	/** setCategory. */
	public d a(String category) {
		hit.put("category", category);
		return this;
	}

	/** setAction. */
	public d b(String action) {
		hit.put("action", action);
		return this;
	}

	/** setLabel. */
	public d c(String label) {
		hit.put("label", label);
		return this;
	}

	/** setValue. */
	public d a(long value) {
		hit.put("value", Long.toString(value));
		return this;
	}

	/** build: a copy of the fields set so far. */
	public Map<String, String> a() {
		return new HashMap<String, String>(hit);
	}
}
