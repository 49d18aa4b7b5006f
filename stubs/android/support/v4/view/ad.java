// Stand-in for the obfuscated MenuItemCompat.OnActionExpandListener name android.support.v4.view.ad: a = expand, b = collapse.
package android.support.v4.view;

import android.view.MenuItem;

public interface ad {
	boolean a(MenuItem item);

	boolean b(MenuItem item);
}
