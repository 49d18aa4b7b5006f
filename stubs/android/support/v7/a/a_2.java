// Stand-in for the obfuscated ActionBar name android.support.v7.a.a_2: hands on to android.support.v7.app.ActionBar.
package android.support.v7.a;

import android.support.v7.app.ActionBar;

public class a_2 {
	private final ActionBar bar;

	a_2(ActionBar bar) {
		this.bar = bar;
	}

	public void a(String title) {
		bar.setTitle(title);
	}

	public void b(String subtitle) {
		bar.setSubtitle(subtitle);
	}

	public void b(int navigationMode) {
		bar.setNavigationMode(navigationMode);
	}

	public void a(int position) {
		bar.setSelectedNavigationItem(position);
	}

	public void a(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public void b(boolean showTitle) {
		bar.setDisplayShowTitleEnabled(showTitle);
	}

	public e b() {
		return e.of(bar.newTab());
	}

	public void a(e tab) {
		bar.addTab(tab.tab);
	}

	public e c(int index) {
		return e.of(bar.getTabAt(index));
	}

	public void b(e tab) {
		bar.selectTab(tab.tab);
	}
}
