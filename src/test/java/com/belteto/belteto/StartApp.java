/*
 * Prints the app's screens as text: the action bar's title and subtitle, then each tab's fragment
 * view, first without a login and again after ann logs in with the server copy.
 */
package com.belteto.belteto;

import android.support.v7.app.ActionBar;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * Not a test: the README's start command. It starts the login and S3 stand-ins with the demo user
 * ann (password secret), the application and its launcher activity from the manifest in
 * Robolectric, and prints what the screen shows, page by page, before and after ann logs in.
 */
public class StartApp extends AppTestBase {

	@Test
	public void run() {
		start();
		printScreen();
		controller.pause().stop().destroy();
		startLoggedIn(SERVER_COPY);
		printScreen();
	}

	private void printScreen() {
		ActionBar bar = activity.getSupportActionBar();
		System.out.println("== " + bar.getTitle() + " | " + bar.getSubtitle());
		for (int i = 0; i < bar.getTabCount(); i++) {
			// Selecting the tab and running the main looper's pending tasks lets its fragment
			// build its view before the view is read.
			bar.selectTab(bar.getTabAt(i));
			ShadowLooper.idleMainLooper();
			System.out.println("== tab " + bar.getTabAt(i).getText());
			// The fragment is picked by tab position, so the tabs must be account, list and about
			// in that order; a fourth tab would throw ArrayIndexOutOfBoundsException.
			print(new android.support.v4.app.Fragment[] { Belteto.accountFragment, Belteto.bookmarkListFragment, Belteto.aboutFragment }[i].getView(), "  ");
		}
	}

	private static void print(View view, String indent) {
		// Hidden views, with all their children, are left out.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text prints the hint in brackets, or nothing when there is no hint; a password
			// field prints six stars instead of its text.
			CharSequence shown = text.getText().length() == 0 ? (text.getHint() == null ? null : "[" + text.getHint() + "]")
					: text.getTransformationMethod() instanceof PasswordTransformationMethod ? "******" : text.getText();
			if (shown != null) {
				// AppCompat is removed from the class name, so an AppCompatEditText prints as
				// EditText.
				System.out.println(indent + view.getClass().getSimpleName().replace("AppCompat", "") + ": " + shown);
			}
		} else if (view instanceof AdapterView) {
			// AdapterView is tested before ViewGroup, since it is also one, so every row the
			// adapter holds is built and printed two spaces further in, not only the rows laid
			// out.
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
