// Stand-in for the obfuscated Crouton name a.a.a.a.a.c: hands on to de.keyboardsurfer.android.widget.crouton.Crouton.
package a.a.a.a.a;

import android.app.Activity;
import android.view.View;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class c {
	private final Crouton crouton;

	private c(Crouton crouton) {
		this.crouton = crouton;
	}

	/** Crouton.make: a crouton showing customView inside the view group viewGroupResId. */
	public static c a(Activity activity, View customView, int viewGroupResId) {
		return new c(Crouton.make(activity, customView, viewGroupResId));
	}

	/** Crouton.hide. */
	public static void a(c crouton) {
		Crouton.hide(crouton.crouton);
	}

	public c a(a_2 configuration) {
		crouton.setConfiguration(configuration.configuration);
		return this;
	}

	/** show. */
	public void a() {
		crouton.show();
	}
}
