/*
 * Spinner adapter for groups, where each row shows a name and a folder icon taken from two
 * parallel lists: position i of the name list pairs with position i of the icon-index list. The
 * name list is the backing list, so it sets the row count, and the icon list must be at least as
 * long.
 */
package com.belteto.belteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class GroupAdapter extends ArrayAdapter<String> {
    public GroupAdapter(Context ctx, int txtViewResourceId,
                        List<String> objects5, List<String> objects6) {
        super(ctx, txtViewResourceId, objects5);
        context = ctx;

        names = objects5;
        iconIndexes = objects6;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getGroupView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getGroupView(pos, cnvtView, prnt);
    }

    /**
     * Inflates a new group_spinner view each time. The icon index is a decimal string parsed to an
     * int: "5" selects folderIconIds[5], which is folder6. A non-numeric string throws
     * NumberFormatException, and the value must be between 0 and 33.
     */
    public View getGroupView(int pos, View cnvtView, ViewGroup prnt) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.group_spinner, prnt, false);


        TextView main_text = (TextView) mySpinner
                .findViewById(R.id.txtName);
        main_text.setText(names.get(pos).toString());

        ImageView image = (ImageView) mySpinner.findViewById(R.id.imgFolder);
        int fx= new Integer(iconIndexes.get(pos).toString());
        image.setImageDrawable(context.getResources().getDrawable(FolderIcons.folderIconIds[fx]));

        return mySpinner;
    }

    private Context context;
    private List<String> names;
    private List<String> iconIndexes;
}
