/*
 * Backs a reorder list of bookmark maps holding NAME, URL and an optional CHECKED flag, where YES
 * marks a selected row. getView binds title, subtitle and a checkbox whose listener writes the
 * flag back into the row; moveCheckedUp and moveCheckedDown then shift flagged rows one step and
 * refresh the view. Work happens on the list passed in, not a copy, and originalItems keeps the
 * first order so hasChanges can tell whether the NAME/URL order moved.
 */
package com.belteto.belteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

import com.belteto.help.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkReorderAdapter extends SimpleAdapter {
    private Context context;
    /**
     * Same list object as the constructor's data, so every set below writes into the caller's
     * list.
     */
    List<Map<String, String>> items;
    private LayoutInflater inflater;
    /**
     * Snapshot of the starting order: a separate list holding the same map objects, compared by
     * hasChanges.
     */
    private List<Map<String, String>> originalItems;

    public BookmarkReorderAdapter(Context c, List<Map<String, String>> data, int resource, String[] from, int[] to, int checkedItem) {
        super(c, data, resource, from, to);
        this.originalItems = new ArrayList();
        this.items = new ArrayList();
        this.context = c;
        this.items = data;
        // Only the row at checkedItem gets CHECKED=YES; other rows keep any CHECKED they had, and
        // a missing one shows as unchecked. An index outside the list, such as -1, marks no row.
        for (int i = 0; i < data.size(); i++) {
            this.originalItems.add(data.get(i));
            if (i == checkedItem) {
                Map<String, String> bookmark = (Map) this.items.get(i);
                if (checkedItem == i) {
                    bookmark.put("CHECKED", "YES");
                } else {
                    bookmark.put("CHECKED", "NO");
                }
                this.items.set(i, bookmark);
            }
        }
        // The string is the layout inflater service name, the value of
        // Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = this.inflater.inflate(R.layout.list_item_reorder, null);
            v.setTag(new ItemViewHolder(this, v));
        } else {
            v = convertView;
        }
        ItemViewHolder holder = (ItemViewHolder) v.getTag();
        if (this.items.get(position) == null) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_19_001");
            return v;
        }
        // Each row map must hold NAME and URL here.
        holder.titleView.setText(((String) ((Map) this.items.get(position)).get("NAME")).toString());
        holder.subtitleView.setText(((String) ((Map) this.items.get(position)).get("URL")).toString());
        // The listener is replaced on every bind because a recycled checkbox outlives its row, and
        // it captures this position. It is attached before setChecked below, so a state change
        // made there fires it with the row's own stored state.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A new map replaces the row's map, so originalItems keeps the old object and any
                // keys other than NAME, URL and CHECKED are dropped.
                Map<String, String> map = new HashMap();
                if (BookmarkReorderAdapter.this.items.get(position) == null) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_19_002");
                    return;
                }
                map.put("NAME", ((String) ((Map) BookmarkReorderAdapter.this.items.get(position)).get("NAME")).toString());
                map.put("URL", ((String) ((Map) BookmarkReorderAdapter.this.items.get(position)).get("URL")).toString());
                if (isChecked) {
                    map.put("CHECKED", "YES");
                } else {
                    map.put("CHECKED", "NO");
                }
                BookmarkReorderAdapter.this.items.set(position, map);
                BookmarkReorderAdapter.this.notifyDataSetChanged();
            }
        });
        // Anything other than a case-insensitive YES, including a missing key, shows as unchecked.
        if (((Map) this.items.get(position)).get("CHECKED") == null || !((String) ((Map) this.items.get(position)).get("CHECKED")).equalsIgnoreCase("YES")) {
            holder.checkBox.setChecked(false);
            return v;
        }
        holder.checkBox.setChecked(true);
        return v;
    }

    /**
     * Walks top to bottom from index 1, swapping each checked row with an unchecked one above it,
     * so checked rows already at the top stay. Example: checked rows 1 and 2 end at 0 and 1.
     * Always returns true.
     */
    public boolean moveCheckedUp() {
        for (int i = 1; i < this.items.size(); i++) {
            if (this.items.get(i).get("CHECKED") != null && ((String) this.items.get(i).get("CHECKED")).equalsIgnoreCase("YES") && !"YES".equalsIgnoreCase(this.items.get(i - 1).get("CHECKED"))) {
                Map<String, String> itm = (Map) this.items.get(i);
                Map<String, String> upperItm = (Map) this.items.get(i - 1);
                this.items.set(i, upperItm);
                this.items.set(i - 1, itm);
                notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Mirrors moveCheckedUp, walking bottom up from size-2 so each checked row moves down once past
     * an unchecked one, and checked rows already at the bottom stay. Always returns true.
     */
    public boolean moveCheckedDown() {
        for (int i = this.items.size() - 2; i >= 0; i--) {
            if (this.items.get(i).get("CHECKED") != null && ((String) this.items.get(i).get("CHECKED")).equalsIgnoreCase("YES") && !"YES".equalsIgnoreCase(this.items.get(i + 1).get("CHECKED"))) {
                Map<String, String> itm = (Map) this.items.get(i);
                Map<String, String> downerItm = (Map) this.items.get(i + 1);
                this.items.set(i, downerItm);
                this.items.set(i + 1, itm);
                notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Compares NAME and URL position by position, ignoring case and CHECKED. For example, swapping
     * rows A and B leaves index 0 holding B against the original A and returns true, while moving
     * a row up and back down returns false.
     */
    public boolean hasChanges() {
        boolean ret = false;
        for (int i = 0; i < this.items.size(); i++) {
            if (!((String) ((Map) this.items.get(i)).get("NAME")).toString().equalsIgnoreCase(((String) ((Map) this.originalItems.get(i)).get("NAME")).toString()) || !((String) ((Map) this.items.get(i)).get("URL")).toString().equalsIgnoreCase(((String) ((Map) this.originalItems.get(i)).get("URL")).toString())) {
                ret = true;
                break;
            }
        }
        return ret;
    }
}
