/*
 * List adapter for the import-type rows. For entries whose APKEXISTS flag is not YES, it dims the
 * browser icon, shows a warning icon and recolours both text lines. It reads the flag from the
 * activity's items list at the same position, which is the list buildTypeList passes to the
 * constructor.
 */
package com.belteto.belteto;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** Import type list adapter that greys out entries whose browser package is missing. */
class ImportActivity$1
extends ImportTypeAdapter {
    final ImportActivity activity;

    ImportActivity$1(ImportActivity importActivity, Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = importActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows may be recycled through convertView, so both branches set the icon alpha, the
        // warning icon's visibility and both text colours explicitly.
        View view = super.getView(position, convertView, parent);
        boolean apkExists = false;
        Map map = (Map)this.activity.items.get(position);
        // A missing flag counts as not installed, so the styling depends on markApkInstalled
        // having run first.
        if (map.get("APKEXISTS") != null && ((String)map.get("APKEXISTS")).equals("YES")) {
            apkExists = true;
        }
        if (apkExists) {
            ImageView imageView;
            // View.setAlpha(float) exists from API 11; older versions use ImageView's integer
            // overload on a 0 to 255 scale.
            if (Build.VERSION.SDK_INT >= 11) {
                imageView = (ImageView)view.findViewById(R.id.BrowserIcon);
                imageView.setAlpha(1.0f);
            } else {
                imageView = (ImageView)view.findViewById(R.id.BrowserIcon);
                imageView.setAlpha(255);
            }
            ((ImageView)view.findViewById(R.id.WarnIcon)).setVisibility(4);
            ((TextView)view.findViewById(R.id.item_title)).setTextColor(this.activity.getResources().getColor(android.R.color.primary_text_light));
            ((TextView)view.findViewById(R.id.item_subtitle)).setTextColor(this.activity.getResources().getColor(android.R.color.primary_text_light));
        } else {
            ImageView imageView;
            if (Build.VERSION.SDK_INT >= 11) {
                imageView = (ImageView)view.findViewById(R.id.BrowserIcon);
                // 0.55f matches the 140 out of 255 used on older versions, since 140 / 255 is
                // about 0.549.
                imageView.setAlpha(0.55f);
            } else {
                imageView = (ImageView)view.findViewById(R.id.BrowserIcon);
                imageView.setAlpha(140);
            }
            ((ImageView)view.findViewById(R.id.WarnIcon)).setVisibility(0);
            ((TextView)view.findViewById(R.id.item_title)).setTextColor(-5592406);
            ((TextView)view.findViewById(R.id.item_subtitle)).setTextColor(-5592406);
        }
        return view;
    }
}
