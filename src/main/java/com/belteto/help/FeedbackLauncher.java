/*
 * Builds a feedback dialog with a type spinner and a text box, then passes both values to
 * ErrorLogger.sendFeedback when Send is tapped. Cancel has no listener, so it only closes the
 * dialog.
 */
package com.belteto.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * The feedback form: a type and a text, sent with the error reports.
 */
public class FeedbackLauncher {

	private static final String[] TYPES = { "Suggestion", "Problem", "Question" };

	public static void open(Activity activity) {
		// final, so the Send listener below can read the selection when it is tapped.
		final Spinner type = new Spinner(activity);
		type.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, TYPES));
		final EditText text = new EditText(activity);
		text.setHint("Your feedback");

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(type);
		layout.addView(text);

		new AlertDialog.Builder(activity)
			.setTitle("Feedback")
			.setView(layout)
			.setPositiveButton("Send", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The spinner has items, so a type is always selected, "Suggestion" by
					// default. The text is sent as typed, even when it is empty.
					ErrorLogger.sendFeedback(text.getText().toString(), type.getSelectedItem().toString());
				}
			})
			.setNegativeButton("Cancel", null)
			.show();
	}
}
