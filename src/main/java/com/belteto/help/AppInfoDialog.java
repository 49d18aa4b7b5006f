/*
 * Shows the app-rating dialog unless it was turned off or the waiting period has not passed. The
 * check and the stored values live in the "apprater" preferences. show builds the dialog's layout
 * in code and gives all three button listeners the same editor and dialog, so each listener can
 * record the choice and close the dialog.
 */
package com.belteto.help;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rate-this-app dialog. "Rate" opens the store page and "No, thanks" stops it for good;
 * "Remind me later" stores the time of the click, and the dialog waits DAYS_UNTIL_PROMPT days
 * from then.
 */
public class AppInfoDialog {

	private static final int DAYS_UNTIL_PROMPT = 3;

	public static void show(Context context, String title, String appPackage) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
		// The delay is counted from date_firstlaunch, which defaults to 0 when it is missing, so
		// on a first run the dialog appears at once. The multiplication ends with 1000L, so the
		// 3-day product is computed as a long: 259,200,000 ms.
		if (prefs.getBoolean("dontshowagain", false)
				|| System.currentTimeMillis() < prefs.getLong("date_firstlaunch", 0) + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
			return;
		}
		// Nothing is written here. The editor is only handed to the listeners, which store the
		// choice.
		SharedPreferences.Editor editor = prefs.edit();
		Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate " + title);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText("If you enjoy using " + title + ", please take a moment to rate it. Thanks for your support!");
		layout.addView(text);
		addButton(layout, "Rate " + title, new MarketRedirectListener(context, appPackage, editor, dialog));
		addButton(layout, "Remind me later", new FirstLaunchListener(editor, dialog));
		addButton(layout, "No, thanks", new DontShowAgainListener(editor, dialog));

		dialog.setContentView(layout);
		dialog.show();
	}

	private static void addButton(LinearLayout layout, String text, android.view.View.OnClickListener listener) {
		Button button = new Button(layout.getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}
}
