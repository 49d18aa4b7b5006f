// Stand-in for the obfuscated SearchView.OnQueryTextListener name android.support.v7.widget.c: a = submit, b = text change.
package android.support.v7.widget;

public interface c extends SearchView.OnQueryTextListener {
	boolean a(String query);

	boolean b(String newText);

	@Override
	default boolean onQueryTextSubmit(String query) {
		return a(query);
	}

	@Override
	default boolean onQueryTextChange(String newText) {
		return b(newText);
	}
}
