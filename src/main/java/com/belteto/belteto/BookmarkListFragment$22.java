/*
 * Expandable list adapter that builds each group row from the base layout and then restyles it,
 * with the icon taken from ICONID and with the title and icon faded for a group without shortcuts.
 */
package com.belteto.belteto;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class BookmarkListFragment$22 extends SimpleExpandableListAdapter {
    final BookmarkListFragment fragment;

    BookmarkListFragment$22(BookmarkListFragment fragment, Context context, List list, int groupLayout, String fargs[], int iargs[], List list1, int childLayout, String fargs1[], int iargs1[]) {
        super(context, list, groupLayout, fargs, iargs, list1, childLayout, fargs1, iargs1);
        this.fragment = fragment;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = super.getGroupView(groupPosition, isExpanded, convertView, parent);

		Map<String, Object> mapGroup = (Map<String, Object>)fragment.adapter.getGroup(groupPosition);

        // load the group view
		Integer iconId = new Integer(mapGroup.get("ICONID").toString());
		ImageView iv = (ImageView) v.findViewById(R.id.ImageViewGroup);
        // ICONID is stored as a string and used as an index into folderIconIds, so it must lie
        // within that array.
        iv.setImageDrawable( fragment.getResources().getDrawable( FolderIcons.folderIconIds[iconId] ) );
        // sets the text for group item
        TextView tv = (TextView) v.findViewById(R.id.group_item_title);
        // The count comes from groupShortcuts at the same position, so groups and groupShortcuts
        // must stay index-aligned.
        int size = ((List) BookmarkListFragment.groupShortcuts.get( groupPosition )).size();

        if( size == 0 ){
            tv.setTextColor( Color.LTGRAY );
            // setAlpha(float) needs Honeycomb or later; older versions take an int out of 255, so
            // 25 and 216 roughly match 0.1 and 0.85.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                iv.setAlpha(0.1f);
            }else{
                iv.setAlpha(25);
            }
        }else{
            tv.setTextColor( Color.BLACK );
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                iv.setAlpha(0.85f);
            }else{
                iv.setAlpha(216);
            }
        }

		// Example: a group named Work with 3 shortcuts reads Work (3).
		tv.setText( mapGroup.get("NAME").toString() + " ("+ Integer.toString( size ) + ")" );
			
		return v;
	}
}
