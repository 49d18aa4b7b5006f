// Stand-in for the obfuscated ActionBar.Tab name android.support.v7.a.e: hands on to android.support.v7.app.ActionBar.Tab.
package android.support.v7.a;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

public class e {
	final ActionBar.Tab tab;

	private e(ActionBar.Tab tab) {
		this.tab = tab;
		tab.setTag(this);
	}

	/** The one wrapper of a real tab, kept in its tag; null for null. */
	static e of(ActionBar.Tab tab) {
		if (tab == null) {
			return null;
		}
		return tab.getTag() instanceof e ? (e) tab.getTag() : new e(tab);
	}

	public e a(String text) {
		tab.setText(text);
		return this;
	}

	public e a(final f listener) {
		tab.setTabListener(new ActionBar.TabListener() {
			@Override
			public void onTabSelected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.a(of(t), ft);
			}

			@Override
			public void onTabUnselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.b(of(t), ft);
			}

			@Override
			public void onTabReselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.c(of(t), ft);
			}
		});
		return this;
	}

	public int a() {
		return tab.getPosition();
	}

	public CharSequence c() {
		return tab.getText();
	}
}
