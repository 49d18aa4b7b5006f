// Stand-in for the obfuscated Crouton Configuration name a.a.a.a.a.a_2: wraps de.keyboardsurfer.android.widget.crouton.Configuration.
package a.a.a.a.a;

import de.keyboardsurfer.android.widget.crouton.Configuration;

public class a_2 {
	final Configuration configuration;

	a_2(Configuration configuration) {
		this.configuration = configuration;
	}
}
