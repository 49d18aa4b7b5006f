package com.belteto.belteto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.belteto.help.ErrorLogger;

/**
 * Adapter to handle the list of checkable bookmarks.
 * 
 */
public class CheckableBookmarkAdapter extends SimpleAdapter {

	/**
	 * store the context of the activity 
	 */
	private final Context context;
	
	/**
	 * to inflate view items in this list 
	 */
	private final LayoutInflater inflater;
	
	/**
	 * @see IconResources 
	 */
	private final String iconFieldName;
	
	/** 
	 * show visited date for this item 
	 */
	private boolean showLastVisited;
	
	/** 
	 * show visits for this item
	 */
	private boolean showVisits;
	
	/** 
	 * items stored in the list of this adapter
	 */
	List<Map<String, String>> items = new ArrayList<Map<String, String>>();

	/** 
	 * refreshable listener to notify when checkbox are updated
	 */
	final Refreshable listener;
	
	/**
	 * initialize the adapter with the context of the activity, the current items
	 * to store in the adapter, a view layout for item, the list of text view IDs 
	 * found in the layout for each bookmarks items, a refreshable listener used
	 * to notify when a item update is made and 2 booleans to indicate 
	 * if the last visited dates and the visited item count will be shown.
	 * 
	 * @param context context of the current activity
	 * @param items items stored in the list of the adapter
	 * @param resource the layout to use to show the items
	 * @param from the list of keys, same as a map key of the list
	 * @param to a list of IDs for each TextView found in the list item
	 * @param iconFieldName the icon resource to use a an ImageView
	 * @param listener a Refreshable update listener to throw updates
	 * @param showLastVisited the flag indicating if the last visited dates of the bookmarks shall be shown
	 * @param showVisits the flag indicating if the visited count for the bookmarks shall shown
	 */
	public CheckableBookmarkAdapter(Context context, List<Map<String, String>> items, 
			int resource, String[] from, int[] to, String iconFieldName, Refreshable listener, boolean showLastVisited, boolean showVisits) {
		
		// The same list object is given to SimpleAdapter and kept here. The overrides below read
		// this field, so changes made through it are what the list shows.
		super(context, items, resource, from, to);
				
		this.context = context;
		this.items = items;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.iconFieldName = iconFieldName;
		this.listener = listener;
		
		this.showLastVisited = showLastVisited;
		this.showVisits = showVisits;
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

	/**
	 * returns the number of selected items in the list
	 * 
	 * @return the checked items count
	 */
	public int getCheckedCount() {
		// An item counts as checked only when its "CHECKED" value equals "YES" in any case. A
		// missing key or any other value counts as unchecked.
		int checked = 0;

		if (items == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_003");
		}
		else {
			checked = 0;
		
			for (int i = 0; i < items.size(); i++) {
			
				if (items.get(i).get("CHECKED")!=null && items.get(i).get("CHECKED").equalsIgnoreCase("YES")) {
					checked++;
				}
			}
		}
		return checked;
	}
	
	/**
	 * select all items in the list
	 */
	public void checkAll() {
		if (items == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_008");
		}
		else {
			// Each item ends with "CHECKED" set to "YES", whether or not the key existed before.
			// notifyDataSetChanged then redraws the visible boxes.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).get("CHECKED")!=null) {
					items.get(i).remove("CHECKED");
					items.get(i).put("CHECKED", "YES");
				}
				else {
					items.get(i).put("CHECKED", "YES");
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * uncheck all selected items in the list
	 */
	public void uncheckAll() {
		if (items == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_008");
		}
		else {
			// Each item ends with "CHECKED" set to "NO", including items that had no key before.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).get("CHECKED")!=null) {
					items.get(i).remove("CHECKED");
					items.get(i).put("CHECKED", "NO");
				}
				else {
					items.get(i).put("CHECKED","NO");
				}
			}
			notifyDataSetChanged();
		}
	}	
		
	/**
	 * remove all checked items in the list
	 */
	public void removeChecked() {
		
		if (items == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_007");
		}
		else {
			// Walks from the end so that removing index i does not shift the items still to be
			// visited.
			for (int i = items.size()-1; i >=0; i--) {
			
				if (items.get(i).get("CHECKED")!=null && items.get(i).get("CHECKED").equalsIgnoreCase("YES")) {
	
					items.remove(i);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BookmarkViewHolder holder;

		if (convertView == null) {
			// Inflates the fixed item layout, not the resource given to the constructor. The null
			// parent is why the lint warning is suppressed.
			convertView = inflater.inflate(R.layout.import_bookmarks_item_layout, null);
			holder = new BookmarkViewHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (BookmarkViewHolder) convertView.getTag();
		}
		
		// A null entry skips all binding, so a recycled row keeps the text and icon of the item it
		// showed before.
		if (items.get(position) == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_001");
		}
		else {
			
			holder.title.setText(items.get(position).get("NAME"));
			holder.subtitle.setText(items.get(position).get("URL"));
			
			// Both branches write to the same view, so when both flags are set the visit count
			// replaces the date.
			if (showLastVisited) {
				holder.info.setText("Last visited: " + items.get(position).get("DATE"));
			}
			
			if (showVisits) {
				holder.info.setText("Visits: " + items.get(position).get("VISITED"));
			}
			
			// This listener is installed before setChecked below. A recycled box whose state
			// differs from this item's therefore fires it, which writes this item's own state back
			// and calls refresh.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
  		      @Override
  		      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					Map<String, String> store;

					// The new map copies only NAME, URL, DATE and VISITED, plus the new CHECKED
					// value. Any other key of the old entry is dropped.
					store = new HashMap<String, String>();
						
					if (items.get(position) == null) {
						ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_002");
					}
					else {
						
						store.put("NAME", items.get(position).get("NAME"));
						store.put("URL", items.get(position).get("URL"));
						store.put("DATE", items.get(position).get("DATE"));
						store.put("VISITED", items.get(position).get("VISITED"));
						
						if (isChecked) store.put("CHECKED", "YES");
						else store.put("CHECKED", "NO");
	
						// Replaces the entry at the position captured when this row was bound.
						// Rebinding the row installs a new listener for the new position.
						items.set(position, store);
						
						listener.refresh();
						notifyDataSetChanged();
					}
  		      }
  		    });

			if (items.get(position).get("CHECKED")!=null && items.get(position).get("CHECKED").equalsIgnoreCase("YES")) {
				holder.checkBox.setChecked(true);
			}
			else {
				holder.checkBox.setChecked(false);
			}
 		      	
			Field field=null;
			try {
				// The icon is resolved by name on every bind. If no field has that name, the row
				// keeps whatever image it had.
				field = IconResources.class.getDeclaredField(iconFieldName);
			} catch (NoSuchFieldException e) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_009");
			}
			if( field!=null )
			{
				int resourceId=0;
				try {
					resourceId = field.getInt(context);
					ImageView imageViewGroup = (ImageView) convertView.findViewById(R.id.ImageViewGroup);
					imageViewGroup.setImageResource(resourceId);
				} catch (IllegalAccessException e) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_22_010");
				}
			}				
		}
		return convertView;
	}

	/**
	 * fetch the item currently checked in the list
	 * 
	 * @return the checked items from the list 
	 */
	public List<Map<String, String>> getCheckedItems() {
		
		String checked;	
		// Returns new maps holding only NAME and URL, so changing them does not alter this
		// adapter's items.
		List<Map<String, String>> entries = new ArrayList<Map<String, String>> ();
		
		for (int i = 0; i < items.size(); i++) {
			checked = items.get(i).get("CHECKED");
			if (checked!=null && checked.equalsIgnoreCase("YES")) {
				Map<String, String> store = new HashMap<String, String> ();
				entries.add(store);
				store.put("NAME", items.get(i).get("NAME"));
				store.put("URL", items.get(i).get("URL"));
			}
		}
		return entries;
	}
}
