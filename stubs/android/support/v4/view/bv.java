// Stand-in for the obfuscated ViewPager.SimpleOnPageChangeListener name android.support.v4.view.bv: a(int) is onPageSelected.
package android.support.v4.view;

public class bv extends ViewPager.SimpleOnPageChangeListener {
	@Override
	public void onPageSelected(int position) {
		a(position);
	}

	/** Does nothing; subclasses override it. */
	public void a(int position) {
	}
}
