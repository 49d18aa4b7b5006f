package com.belteto.belteto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belteto.help.ErrorLogger;

/**
 * Adapter to manage the list of available imports.
 * 
 */
public class ImportTypeAdapter extends SimpleAdapter {

	private Context context;
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private LayoutInflater inflater;

	/**
	 * initialize the adapter with the context of the activity, the current items
	 * to store in the adapter, a view layout for item, the list of text view IDs 
	 * found in the layout for each bookmarks items.
	 * 
	 * @param context context of the current activity
	 * @param items items stored in the list of the adapter
	 * @param resource the layout to use to show the items
	 * @param from the list of keys, same as a map key of the list
	 * @param to a list of IDs for each TextView found in the list item
	 */
    public ImportTypeAdapter(Context context, List<Map<String, String>> items, int resource,
        String[] from, int[] to) {
        // The same list object is given to SimpleAdapter and kept here. The overrides below read
        // this field.
        super(context, items, resource, from, to);
        
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ImportTypeViewHolder holder;
	    
	    if (convertView == null) {
	    	// Inflates the fixed type layout, not the resource given to the constructor.
	    	convertView = inflater.inflate(R.layout.import_bookmarks_type_item_layout, null);
	        holder = new ImportTypeViewHolder(this, convertView);	    
	        convertView.setTag(holder);
	    } else {
	        holder = (ImportTypeViewHolder) convertView.getTag();
	    }
	    
	    if (items.get(position) == null) {
    		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_23_001");
    	}
	    else {

		    // Calls toString on each value, so a missing TITLE, SUBTITLE or SUBTITLE2 key throws
		    // NullPointerException.
		    holder.title.setText(items.get(position).get("TITLE").toString());
		    holder.subtitle.setText(items.get(position).get("SUBTITLE").toString());
		    holder.subtitle2.setText(items.get(position).get("SUBTITLE2").toString());
		    
		    Map<String, String> store;
	        
		    // Every bind replaces the item with a copy that holds only the keys listed below.
		    store = new HashMap<String, String>();	    
		    
		    if (items.get(position) == null) {
		    	convertView = null;
		    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_23_002");
		    }
		    else {
			    // ICON holds the name of a field in IconResources, which is resolved by
			    // reflection.
			    if (items.get(position).get("ICON")!=null) {
					Field field=null;
					try {
						field = IconResources.class.getDeclaredField(items.get(position).get("ICON"));
					} catch (NoSuchFieldException e) {
						ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_23_003");
					}
					if( field!=null )
					{
						int resourceId=0;
						try {
							resourceId = field.getInt(context);
							// The icon view is looked up on every bind because the holder does not
							// cache it.
							ImageView imageViewGroup = (ImageView) convertView.findViewById(R.id.BrowserIcon);
							imageViewGroup.setImageResource(resourceId);
						} catch (IllegalAccessException e) {
							ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_23_004");
						}
					}
			    }
			    else {
			    	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_23_005");
			    }    
			    
			    // TITLE, SUBTITLE, SUBTITLE2, ICON, TYPE, SHOWVISITED and SHOWDATE must all be
			    // present, or toString throws. APK and APKEXISTS are copied only when present.
			    store.put("TITLE", items.get(position).get("TITLE").toString());
			    store.put("SUBTITLE", items.get(position).get("SUBTITLE").toString());
			    store.put("SUBTITLE2", items.get(position).get("SUBTITLE2").toString());
			    store.put("ICON", items.get(position).get("ICON").toString());
			    store.put("TYPE", items.get(position).get("TYPE").toString());
				store.put("SHOWVISITED", items.get(position).get("SHOWVISITED").toString());
				store.put("SHOWDATE", items.get(position).get("SHOWDATE").toString());
				
				if (items.get(position).containsKey("APK")) {
					store.put("APK", items.get(position).get("APK").toString());
				}
				if (items.get(position).containsKey("APKEXISTS")) {
					store.put("APKEXISTS", items.get(position).get("APKEXISTS").toString());
				}
			    
			    items.set(position, store);
		    }    
		}
	    return convertView;
	}
}
