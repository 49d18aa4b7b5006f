/*
 * Shows short in-app messages with the Crouton library. A fixed table of hints is built once from
 * string resources; showHint picks one by index and passes it to showCrouton. showCrouton inflates
 * crouton_custom_view, fills in the title and text, applies the duration and attaches the message
 * to the given Activity. A tap closes the message and opens its URL when it has one. Construction
 * needs BeltetoActivity.getActivityContext() to be available, because every text is read through
 * it.
 */
package com.belteto.belteto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belteto.help.ErrorLogger;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

class HintManager {
    /**
     * Size of hints; showHint accepts indexes 0 to 6 measured against it.
     */
    private static int MAX_HINT = 7;
    private static int TIP_COUNT = 1;

    private Context context;
    Crouton croutonView;

    private String tipsShowed;


    /**
     * Each slot is filled with a HintItem whose first argument equals its slot number.
     */
    private HintItem[] hints = new HintItem[MAX_HINT];
    private HintItem[] tips = new HintItem[TIP_COUNT];


    HintManager(Context ctx) {
        croutonView = null;
        context = ctx;

        hints[0] = new HintItem(0, MessageType.CUSTOM,
                BeltetoActivity.getActivityContext().getString(R.string.Welcome),
                BeltetoActivity.getActivityContext().getString(R.string.Hint0), "", 2000, 0);

        hints[1] = new HintItem(1, MessageType.CUSTOM,
                BeltetoActivity.getActivityContext().getString(R.string.Welcome),
                BeltetoActivity.getActivityContext().getString(R.string.Hint1), "", 3000, 0);


        hints[2] = new HintItem(2, MessageType.ERROR,
                BeltetoActivity.getActivityContext().getString(R.string.error),
                BeltetoActivity.getActivityContext().getString(R.string.Hint2), "", 2000, 0);

        hints[3] = new HintItem(3, MessageType.INFO,
                BeltetoActivity.getActivityContext().getString(R.string.Synchronization),
                BeltetoActivity.getActivityContext().getString(R.string.sync_complete), "", 2000, 0);

        hints[4] = new HintItem(4, MessageType.ERROR,
                BeltetoActivity.getActivityContext().getString(R.string.Synchronization),
                BeltetoActivity.getActivityContext().getString(R.string.unable_to_sync), "", 2000, 0);

        hints[5] = new HintItem(5, MessageType.ERROR,
                BeltetoActivity.getActivityContext().getString(R.string.no_connection),
                BeltetoActivity.getActivityContext().getString(R.string.unable_to_sync), "", 2000, 0);

        hints[6] = new HintItem(6, MessageType.ERROR,
                BeltetoActivity.getActivityContext().getString(R.string.NotRootedCap),
                BeltetoActivity.getActivityContext().getString(R.string.NotRooted), "", 6000, 0);

        // Tips
        tips[0] = new HintItem(0, MessageType.TIP,
                BeltetoActivity.getActivityContext().getString(R.string.Tip),
                BeltetoActivity.getActivityContext().getString(R.string.Hint5), BeltetoActivity.getActivityContext().getString(R.string.install_url), -1, 1);

        // Mode 0 is private storage; the default string is returned until TipsShowed has been
        // saved.
        SharedPreferences s = context.getSharedPreferences("HintSettings", 0);
        tipsShowed = s.getString("TipsShowed", "0000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000");
    }


    /**
     * Each failing step reports its own code and returns before anything is shown. p must be an
     * Activity, because Crouton.make attaches the view to it inside alternate_view_group; the
     * inflater, by contrast, comes from the manager's own context.
     */
    public void showCrouton(final Context p, String titleParam, String textParam, int delay, final String url, MessageType type) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_006");
            return;
        }

        //Message view
        View layout = inflater.inflate(R.layout.crouton_custom_view, null);
        if (layout == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_002");
            return;
        }

        // Only ERROR changes the look, to a red background; all other types keep the layout's own
        // background.
        switch (type) {
            case ERROR:
                layout.setBackgroundColor(Color.RED);
                break;

            default:

                break;
        }


        TextView title = (TextView) layout.findViewById(R.id.txtTitle);
        TextView text = (TextView) layout.findViewById(R.id.txtText);
        if (title == null || text == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_005");
            return;
        }

        title.setText(titleParam);
        text.setText(textParam);

        croutonView = Crouton.make((Activity) p, layout, R.id.alternate_view_group);
        if (croutonView == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_003");
            return;
        }

        //Crouton configuration
        Configuration config = new Configuration.Builder()
                .setDuration(delay)
                .build();
        // delay is the display time in milliseconds: 2000 for most hints and 6000 for hint 6.
        if (config == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_004");
            return;
        }

        // The field moves on to the next message; a tap closes the message it was set on.
        final Crouton shown = croutonView;
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Crouton.hide(shown);//close clicked
                // An empty url, which every hint in the table has, only closes the message.
                if (!url.toString().isEmpty())
                    openUrl(url.toString());

            }
        });

        // The configuration is set before show() so that the chosen duration applies to this
        // display.
        croutonView.setConfiguration(config);


        croutonView.show();//show it
    }

    /**
     * hint picks a row of hints; only values of MAX_HINT or more are rejected and reported as
     * E_15_001. The context passed here is the one the message attaches to.
     */
    public void showHint(Context context, int hint) {
        if (hint >= MAX_HINT) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_15_001");
            return;
        }
        showCrouton(context, hints[hint].title, hints[hint].text, hints[hint].delay, hints[hint].url, hints[hint].type);
    }

    public void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(myIntent);
    }
}
