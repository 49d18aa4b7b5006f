// Stand-in for the obfuscated Configuration.Builder name a.a.a.a.a.b: hands on to de.keyboardsurfer.android.widget.crouton.Configuration.Builder.
package a.a.a.a.a;

import de.keyboardsurfer.android.widget.crouton.Configuration;

public class b {
	private final Configuration.Builder builder = new Configuration.Builder();

	/** setDuration, in milliseconds. */
	public b a(int duration) {
		builder.setDuration(duration);
		return this;
	}

	/** build. */
	public a_2 a() {
		return new a_2(builder.build());
	}
}
