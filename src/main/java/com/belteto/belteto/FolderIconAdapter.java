/*
 * Spinner adapter that shows one folder icon per row, in both the closed spinner and its
 * drop-down, by inflating folder_spinner and setting imgFolder to FolderIcons.folderIconIds at the
 * row's position. The list's strings are never displayed; they only decide how many rows there
 * are.
 */
package com.belteto.belteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

public class FolderIconAdapter extends ArrayAdapter<String> {
    private Context context;

    public FolderIconAdapter(Context ctx, int txtViewResourceId,
                            List<String> objects) {
        super(ctx, txtViewResourceId, objects);
        context = ctx;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getFolderView(position, cnvtView, prnt);
    }
    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getFolderView(pos, cnvtView, prnt);
    }

    /**
     * Inflates a fresh view on every call and ignores cnvtView; pos must be below
     * folderIconIds.length, which is 34, or the array lookup throws.
     */
    public View getFolderView(int pos, View cnvtView, ViewGroup prnt) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mySpinner = inflater.inflate(R.layout.folder_spinner, prnt, false);

        ImageView image = (ImageView) mySpinner.findViewById(R.id.imgFolder);
        image.setImageDrawable(context.getResources().getDrawable(FolderIcons.folderIconIds[pos]));

        return mySpinner;
    }
}
