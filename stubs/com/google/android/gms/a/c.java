// Stand-in for the obfuscated analytics screen-view hit builder name com.google.android.gms.a.c.
package com.google.android.gms.a;

import java.util.HashMap;
import java.util.Map;

public class c {
	/** build. */
	public Map<String, String> a() {
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("type", "screenview");
		return hit;
	}
}
