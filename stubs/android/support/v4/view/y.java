// Stand-in for the obfuscated MenuItemCompat name android.support.v4.view.y: hands on to android.support.v4.view.MenuItemCompat.
package android.support.v4.view;

import android.view.MenuItem;
import android.view.View;

public final class y {
	private y() {
	}

	public static View a(MenuItem item) {
		return MenuItemCompat.getActionView(item);
	}

	public static MenuItem a(MenuItem item, final ad listener) {
		return MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem i) {
				return listener.a(i);
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem i) {
				return listener.b(i);
			}
		});
	}
}
