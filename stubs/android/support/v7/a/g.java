// Stand-in for the obfuscated AppCompatActivity name android.support.v7.a.g: hands on to android.support.v7.app.AppCompatActivity.
package android.support.v7.a;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class g extends AppCompatActivity {
	/** getSupportActionBar, wrapped; null when the activity has no action bar. */
	public a_2 b_() {
		ActionBar bar = getSupportActionBar();
		return bar == null ? null : new a_2(bar);
	}
}
