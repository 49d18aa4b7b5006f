// Stand-in for the obfuscated ActionBar.TabListener name android.support.v7.a.f: a = selected, b = unselected, c = reselected.
package android.support.v7.a;

import android.support.v4.app.FragmentTransaction;

public interface f {
	void a(e tab, FragmentTransaction ft);

	void b(e tab, FragmentTransaction ft);

	void c(e tab, FragmentTransaction ft);
}
