/*
 * Caches a reorder row's title, subtitle and checkbox views; BookmarkReorderAdapter.getView
 * creates one per inflated row and stores it as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.belteto.belteto;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

public class ItemViewHolder
{
    TextView titleView;
    TextView subtitleView;

    CheckBox checkBox;

    public ItemViewHolder(BookmarkReorderAdapter bookmarkreorderadapter, View view)
    {
        this.adapter = bookmarkreorderadapter;
        titleView = (TextView)view.findViewById(R.id.item_title);
        subtitleView = (TextView)view.findViewById(R.id.item_subtitle);
        checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
    }

    final BookmarkReorderAdapter adapter;
}
