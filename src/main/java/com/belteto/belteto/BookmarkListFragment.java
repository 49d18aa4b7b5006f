/*
 * Shows the user's bookmarks as an expandable list of groups and shortcuts, held in two static
 * lists, groups and groupShortcuts, that match index by index. Most edits start from a context
 * menu or the add menu. These record pendingAction or mode plus the positions, then download the
 * server copy on a worker thread through saveToFile, and performPendingAction or
 * performPendingChildAction opens the matching dialog. Dialog OK handlers change the lists in
 * place, notify the adapter and call saveAndSync, which writes the lists as XML and uploads the
 * file in the background. readXml rebuilds the lists from that file, and ensureListView binds the
 * list view.
 */
package com.belteto.belteto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.belteto.help.AppInfoDialog;
import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;
import com.belteto.help.HelpDialog;
import com.belteto.help.StatusCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BookmarkListFragment 
extends Fragment 
implements OnCreateContextMenuListener, 
           OnChildClickListener,
           OnGroupExpandListener, 
           OnGroupCollapseListener {
	/*
	 * Data members 
	 */
	
	static List<Map<String, String>> groups = null;
	/**
	 * Per group, the list of its shortcuts, each a map with NAME and URL. The adapter,
	 * writeXmlFile, search, collectUrls and findGroupByUrl all walk it with the same index as
	 * groups.
	 */
	static List<List<Map<String, String>>> groupShortcuts = null;
	/**
	 * The add-group or edit-group dialog most recently built. Their text watchers and the edit
	 * dialog's icon listener reach its buttons through this field rather than through a local
	 * variable.
	 */
	static AlertDialog currentDialog = null;
	
	/**
	 * Bound to the thread that creates the fragment. ensureListView posts layoutRunnable through
	 * it, and onDestroyView removes that callback so it cannot run against a dropped view.
	 */
	private final Handler mHandler = new Handler();
	boolean syncing = false;
	
	static Handler syncHandler = new BookmarkListFragment$36();
	/**
	 * Banner view found by setupAdView when ads are enabled, and null otherwise. onResume, onPause
	 * and onDestroy forward to it only when it is set.
	 */
	AdView adView = null;
	/**
	 * The group action waiting for the download started by startGroupSync: 1 adds below, 2 adds at
	 * the position, 3 edits, 4 deletes, 5 moves up and 6 moves down. performPendingAction switches
	 * on it and logs 0 as an error.
	 */
	private int pendingAction = 0;
	
	/**
	 * Adapter over the static lists, built in setupAdapter and set to null in onDestroy. The code
	 * casts it to BaseExpandableListAdapter to call notifyDataSetChanged, so anything assigned
	 * here must extend that class.
	 */
	ExpandableListAdapter adapter;
	
	/**
	 * The shortcut action waiting for the download started by startShortcutSync: 1 adds from a
	 * menu, 2 edits, 3 deletes, 6 moves to another group, 7 reorders, and 8 adds with pendingName
	 * and pendingUrl. performPendingChildAction switches on it. deleteHandler also reads it,
	 * removing a shortcut for mode 2 and a group for any other mode.
	 */
	int mode = 0;
	
	/**
	 * Found lazily by ensureListView in the fragment's view and reset to null in onDestroyView, so
	 * the next call looks it up again in the new view.
	 */
	ExpandableListView listView;
	/**
	 * Whether the overlay is shown. setListShown compares against it and does nothing when the
	 * requested state already holds.
	 */
	boolean listVisible;
	View emptyView;
	/**
	 * Optional view whose visibility setListShown toggles, fading it when asked to animate. When
	 * the layout lacks it, only listVisible changes.
	 */
	View overlayView;
	TextView emptyText;
	
	/**
	 * Progress dialog of the running sync. Each call to refresh, saveAndSync, startGroupSync or
	 * startShortcutSync that starts a transfer assigns a new dialog here, and the result handlers
	 * dismiss whatever the field then holds.
	 */
	ProgressDialog progressDialog;	
	
    /**
     * Gets the group that "add new group" added from inside the move or add-shortcut dialog
     * (msg.what, arg1 the dialog's code) and reopens that dialog with the group chosen.
     */
    Handler addHandler = new BookmarkListFragment$3(this);
	
	/**
	 * Main-thread receiver for a sync result carried as a StatusCode in msg.obj. It first
	 * dismisses the progress dialog, then maps the code. 200 may show an upload notice and
	 * schedules a reload, 1001 shows the failure toast with the status message appended, 304 shows
	 * the not-needed toast, and any other code is only logged.
	 */
	Handler saveHandler = new Handler() { 
	    @Override
	    public void handleMessage(Message msg) {
	    	StatusCode sc;
	    	if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
	    	// A message without a StatusCode is logged and handled as STATUS_ERROR_1001, so the
	    	// failure toast still appears.
	    	if (msg.obj instanceof StatusCode) {
				sc = (StatusCode) msg.obj;
			} else {
				// We should not get here.
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_022");
				sc = StatusCode.STATUS_ERROR_1001;
			}
	    	
	    	switch (sc.getCode()) {
	    	case 200:
	    		// connected stays set until the user confirms this dialog. The OK handler
	    		// clears it and saves the user.
	    		if (Belteto.connected) {
	    			(new AlertDialog.Builder(getActivity()))
	        	    .setTitle(R.string.Warning)
	        	    .setMessage(getActivity().getResources().getString(R.string.BookmarksSuccesfullyUploadedMsg))
	        	    .setNeutralButton("OK", new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int which) {
	        	        	Belteto.connected = false; 
	        	        	Belteto.currentUser.saveToPrefs();
	        	            dialog.dismiss();
	        	        }
	        	    })
	        	    .show();
	    		}
        		
	    		// Schedule a reload with some delay.
	    		scheduleReload(100);
	    		break;
	    	case 1001:
	    		showToast(getResources().getString(R.string.SyncFailsMsg) + sc.getMessage(), Toast.LENGTH_LONG);
	    		break;
        	case 304:
        		// File not modified, so we need not replace it.
        		showToast(getResources().getString(R.string.SyncNotNedded), Toast.LENGTH_LONG);
        		break;
        	default:
        		// We should not get here.
        		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_017");
	    	}
	    }
	};
	
	/**
	 * Reports a delete result whose StatusCode message holds the deleted name. On 200 it formats
	 * that name into the success text and removes the entry at pendingGroup and pendingChild, so
	 * those fields must still hold the positions recorded before the delete started. Any other
	 * code gives the failure text, and a payload that is not a StatusCode gives it with an empty
	 * name.
	 */
	Handler deleteHandler = new Handler() { 
	    @Override
	    public void handleMessage(Message msg) {
	    	progressDialog.dismiss();
        	String message = "";
            
            // The message contains the shortcut name.
            if (msg.obj instanceof StatusCode) {
            	StatusCode sc = (StatusCode) msg.obj;
            	
            	if (sc.getCode() == 200) {
            		message = String.format(BookmarkListFragment.this.getString(R.string.DeleteSucceededMsg), (String) sc.getMessage());
            		
            		// We just deleted a shortcut or a group. Handle effects.
                	if (mode == 2) {
                		removeShortcut(pendingGroup, pendingChild);	
                	} else {
                		removeGroup(pendingGroup);
                	}
            	} else {
            		message = String.format(BookmarkListFragment.this.getString(R.string.DeleteFailedMsg), (String) sc.getMessage());
            	}
            } else {
            	ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_037");
            	message = String.format(BookmarkListFragment.this.getString(R.string.DeleteFailedMsg), "");
            }
            
            showToast(message, Toast.LENGTH_LONG);
	    }
	};
	
	/**
	 * Receives the upload result of saveAndSync's worker ($19).
	 */
	Handler moveHandler = new BookmarkListFragment$30(this);
	
	/**
	 * Receive the result of the download made before a group or a shortcut action.
	 */
	final Handler groupSyncHandler = new BookmarkListFragment$29(this);
	final Handler shortcutSyncHandler = new BookmarkListFragment$32(this);
	
	/**
	 * Receives the result of refresh's download.
	 */
	final Handler refreshHandler = new BookmarkListFragment$21(this);
	
	/**
	 * Only closes the progress dialog and logs a payload that is not a StatusCode. It shows the
	 * user nothing for any result.
	 */
	Handler importHandler = new Handler() { 
	    @Override
	    public void handleMessage(Message msg) {
	    	if (progressDialog != null) {
	    		progressDialog.dismiss();
			}
	    	
	    	if (!(msg.obj instanceof StatusCode)) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_057");				
			}
	    }
	};
	
	/**
	 * Hides the soft keyboard when focus sits in a TextView inside the list. ensureListView posts
	 * it after binding the list, and it does nothing once listView has been cleared.
	 */
	final private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listView != null) {
            	View focused = listView.findFocus();
                if (focused != null && focused instanceof TextView) {
                    ((InputMethodManager) focused.getContext()
                    		.getSystemService(Context.INPUT_METHOD_SERVICE))
                    		.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        }
    };
    
    /*
	 * Menu position in list 
	 */
	
	int pendingGroup;
	/**
	 * Positions recorded by startGroupSync (with the child set to -1) and by startShortcutSync.
	 * performPendingAction, performPendingChildAction and deleteHandler read them later, after the
	 * download finishes.
	 */
	int pendingChild;
	/**
	 * Title and URL that addShortcut hands to the mode 8 add dialog. They are set before
	 * startShortcutSync and read by performPendingChildAction.
	 */
	String pendingName;
	String pendingUrl;
	
	/*
	 * Event Handlers
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this instance as Belteto.bookmarkListFragment, through which scheduleReload later
		// calls refresh. The static lists are replaced with empty ones every time the fragment is
		// created.
		Belteto.bookmarkListFragment = BookmarkListFragment.this; 
		BookmarkListFragment.groups = new ArrayList<Map<String, String>>();
		BookmarkListFragment.groupShortcuts = new ArrayList<List<Map<String, String>>>();					 		
		
		// The rate prompt appears only when rateAppEnabled is exactly "1". A null user is only
		// logged, and the fragment goes on starting.
		if (Belteto.currentUser != null) {
			if (Belteto.currentUser.rateAppEnabled != null) {
				if (Belteto.currentUser.rateAppEnabled.equals("1")) {
					AppInfoDialog.show(BeltetoActivity.getActivityContext(),
							getString(R.string.app_name), getString(R.string.app_pname));
				}
			}
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_04_013");
		}
	}	
	
	/**
	 * clearData runs while the lists still exist, so the adapter is told the data is empty before
	 * the static references are dropped. The connected and shareLinkPending flags are reset with
	 * it.
	 */
	@Override
	public void onDestroy() {
		// Cleanup cached data. 
		clearData();				
		Belteto.connected = false;
		Belteto.shareLinkPending = false; 
		
		BookmarkListFragment.groups = null;
		BookmarkListFragment.groupShortcuts = null;
		adapter = null;
		
		// Releases the banner, if one was set up, before the fragment goes away.
		if (this.adView != null) {
			this.adView.destroy();
		}
		
		super.onDestroy();	
	}
	
	/**
	 * With connected set, downloads the server copy and reports to refreshHandler. Within one hour
	 * of the last sync, with ensureFreshness true, the download is skipped. Otherwise it only
	 * refreshes accountFragment, and only when the user has both a token and a secret.
	 */
	public void refresh(boolean ensureFreshness) {
		if (Belteto.connected) {
			// Synchronize pending changes.
			if (ensureFreshness
				&& Belteto.currentUser.lastGetTime.getTime() + (60 * 60 * 1000) > System.currentTimeMillis()) {
				// Inside the one-hour window no download is made and a 200 is posted straight to
				// refreshHandler. Example: for a sync 20 minutes ago, lastGetTime plus 3,600,000 ms is
				// still ahead of now, so this branch runs. After 61 minutes the full
				// synchronization below runs instead.
				StatusCode sc = new StatusCode(200, "");
				refreshHandler.sendMessage(Message.obtain(null, 0, sc));
			} else {
				// The progress dialog is indeterminate and cannot be cancelled. The worker below
				// calls saveToFile off the main thread and passes its result to refreshHandler in
				// a message whose what is 0, the same form the one-hour branch above posts.
				this.progressDialog = ProgressDialog.show(
						  BookmarkListFragment.this.getActivity(),
						  getString(R.string.PleaseWait),
						  getString(R.string.Synchronization),
						  true, false);
				
				if (this.progressDialog == null) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_002");
				}
	        	
	        	// Spin a background work and notify when ready.
	        	Thread t = new Thread(new Runnable() {
	        		public void run() {
	        			StatusCode sc = BookmarkListFragment.this.saveToFile();
	        			
	        			// Trigger the done handler passing some info.
	        			refreshHandler.sendMessage(Message.obtain(null, 0, sc));
	        		}
	        	});
	        	
	        	// Start the thread.
	        	if (t == null) {	        		
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_025");
				} else {
					t.start();
				}
			}
		} else {
			// Nothing to synchronize. Refresh the bookmarks fragment.
			if (Belteto.currentUser.sessionToken != null
					&& Belteto.currentUser.secretAccessKey != null) {
				// accountFragment is cast to AccountFragment, so it must hold one whenever it is
				// non-null.
				if (Belteto.accountFragment != null) {
					((AccountFragment) (Belteto.accountFragment)).refresh();
				}
			}
		}
	}
	
	@Override
	public boolean onChildClick(
	ExpandableListView listView,
	View v,
	int groupPosition,
	int childPosition,
	long id) {
		// The adapter returns the map stored in groupShortcuts. The open is counted first, and
		// then the URL is opened through DeviceUtils.
		Map<String, String> child = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
		
		
		if (child != null) {
			Belteto.currentUser.recordOpenShort1();
			DeviceUtils.openUrl(getActivity(), 
					(String) (child.get("URL")).toString());
		}
		else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_003");
		}
		
		// We return false allowing the event to propagate.
		return false;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// A null menuInfo comes from a view other than a list row, such as the main layout that
		// setupAdapter also registers. That case builds the free-space menu, whose ids 0, 1 and 2
		// onContextItemSelected handles as add group, expand all and collapse all.
		ExpandableListContextMenuInfo mInfo =
			    (ExpandableListContextMenuInfo) menuInfo;
		
		// No expandable list item was selected. Context menu on empty list.
		if (mInfo == null) {
			// Items are added only while the menu is empty, so a menu that already holds entries
			// gets no second copy. Each item id equals its index in the string array, which
			// onContextItemSelected switches on.
			if (menu.size() == 0) {
				String[] menuItems = getResources().getStringArray(R.array.FreeSpaceContexNames);
				if(menuItems != null) {
					for(int i = 0;i < menuItems.length; i++){
						MenuItem item = menu.add(0, i, i, menuItems[i]);
						item.setEnabled(true);
				    }	            
				}
			}
			return;
		}
		
		int type = ExpandableListView.getPackedPositionType(mInfo.packedPosition);
		menu.setHeaderTitle("Context Menu");
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPosition = ExpandableListView.getPackedPositionGroup(mInfo.packedPosition);
			final List<Map<String, String>> children =
				(List<Map<String, String>>) groupShortcuts.get(groupPosition);
			
			String[] menuItems = getResources().getStringArray(R.array.ShortcutContexNames);
			if(menuItems != null) {
				for(int i = 0;i < menuItems.length; i++){
					MenuItem item = menu.add(0, i, i, menuItems[i]);
					// Item 5 of the shortcut menu, which leads to the reorder dialog (mode 7), is
					// enabled only when the group holds at least two shortcuts. With a single
					// shortcut there is nothing to reorder.
					if (item.getItemId() == 5) {
						if (children.size() > 1) {
							item.setEnabled(true);
						} else {
							item.setEnabled(false);
						}
					}
				}
			} else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_005");
			}        
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			int groupPosition = ExpandableListView.getPackedPositionGroup(mInfo.packedPosition);
			
			String[] menuItems = getResources().getStringArray(R.array.GroupContexNames);
			if(menuItems != null) {
				for(int i = 0;i < menuItems.length; i++){
					MenuItem item = menu.add(0, i, i, menuItems[i]);
					// Move up (id 7) is disabled on the first group and move down (id 8) on the
					// last. Example: with three groups, row 0 gets only move down, row 2 only move
					// up, and row 1 both.
					if (item.getItemId() == 7) { //MOVE UP
						if (groupPosition == 0) {
							item.setEnabled(false);
						} else {
							item.setEnabled(true);
						}
					}
					if (item.getItemId() == 8) { //MOVE DOWN
						if (groupPosition == (groups.size() - 1)) {
							item.setEnabled(false);
						} else {
							item.setEnabled(true);
						}
					}
			    }	            
			} else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_006");
			}
		}
	}
	
	/*
	 * Event Handlers
	 */
	
	final boolean showAddGroupDialog(Activity activity, final int groupPos, final boolean addBelow, final Handler callback, final int params) {		
		// Builds the add-group dialog from the edit_group layout. A missing inflater or view is
		// only logged. The method returns false on every path, including after the dialog is
		// shown.
		LayoutInflater inflater = LayoutInflater.from(getActivity());			
		
		if (inflater == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_009");
		} else {
			final View textEntryView = inflater.inflate(R.layout.edit_group,
				    (ViewGroup) getActivity().findViewById(R.id.layout_root));
			
			if (textEntryView == null) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_010");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				
				builder.setView(textEntryView);
				builder.setTitle(R.string.AddGroupTitle);
				final EditText editName = (EditText) textEntryView.findViewById(R.id.editName);
				final EditText editDesc = (EditText) textEntryView.findViewById(R.id.editDesc);
				// A one-element array, so the spinner listener, an inner class, can update the
				// chosen icon that the OK handler reads later.
				final Integer[] selectedIcon = { 0 };
				
				Spinner spinner = (Spinner) textEntryView.findViewById(R.id.spnIcon);	
				
				List<String> l = new ArrayList<String>();
			    // The spinner entries are the strings "0" to "n-1" for n folder icons, so a
			    // spinner position equals the icon index that is stored as ICONID.
			    for (int i = 0; i < FolderIcons.folderIconIds.length; i++) {
			    	l.add(Integer.toString(i));
			    } 
			    
			    spinner.setAdapter(
		    		new FolderIconAdapter(
		    				activity, R.layout.folder_spinner, l));
			    
			    spinner.setSelection(selectedIcon[0]);
			    
			    spinner.setOnItemSelectedListener(
			            new Spinner.OnItemSelectedListener() {       
			                @Override
			                public void onItemSelected(AdapterView<?> parent, View view,
			                        int position, long id) {
			        	        selectedIcon[0] = position;
			                }
			    				
			                @Override
			                public void onNothingSelected(AdapterView<?> parent) {
			                }
			            }
			    );
			    
				editName.setText(R.string.Empty);	
				editDesc.setText(R.string.Empty);	
						
				// With a callback the new group is appended and the callback gets its index ($33).
				builder.setCancelable(false)
					.setPositiveButton("OK", callback != null ? new BookmarkListFragment$33(this, true, groupPos, editName, editDesc, selectedIcon, callback, params) : new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {				
							// Trim the name and desc.
							String name = editName.getText().toString().trim();
							String desc = editDesc.getText().toString().trim();
							
							// Insertion index for both lists. Example: groupPos 2 with addBelow
							// puts the new group at 3, and without addBelow at 2, which pushes the
							// old group 2 down. From the free-space or add menu groupPos is -1
							// with addBelow true, which gives 0, the top.
							int kickOff = 0;
							
							if (addBelow) {
								kickOff = groupPos + 1;
							} else {
								kickOff = groupPos;
							}
							
							
							// An empty list with groupPos -1 also starts at index 0, whatever
							// addBelow says.
							if (groups.isEmpty() && groupPos == -1) {
								kickOff = 0;
							}
														
							Map<String, String> m = new HashMap<String, String>();
							// The map is inserted first and filled afterwards. The same index in
							// groupShortcuts then gets an empty list, so both lists stay aligned.
							groups.add(kickOff, m);
							
							m.put("NAME", name);
							m.put("DESC", desc);
							m.put("ICONID", Integer.toString(selectedIcon[0]));
							
							groupShortcuts.add(kickOff, new ArrayList<Map<String, String>>());
							
							// Notify that the adapter data has changed.
							((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
							
							saveAndSync();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {				
							dialog.cancel();
						}
					});
				
				// Kept in the static field because the watcher below reaches the buttons through
				// currentDialog.
				currentDialog = builder.create();
				
				TextWatcher checker = new TextWatcher() {
		            public void afterTextChanged(Editable s) {   
		            	if (editName.length() > 0) {
		            		currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				   			currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);    			   			
		            	} else {
		            		currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		            	}
		            }
		            
		            public void beforeTextChanged(
		            		CharSequence s, int start, int count,
		                    int after) {
		            }
		            
		            public void onTextChanged(
		            		CharSequence s, int start, 
		            		int before,	int count) {
		            }                           
		        };				
				
				currentDialog.show();
				// OK starts disabled, and the watcher enables it once the name has text; editing
				// the description runs the same check. The buttons are read after show(), and the
				// window is widened to the full width.
				currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
				currentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
													WindowManager.LayoutParams.WRAP_CONTENT);							
				// The watchers are attached after the fields were set empty, so that first setText
				// does not run the check.
				editName.addTextChangedListener(checker);
				editDesc.addTextChangedListener(checker);
			}
		}
		return false;
	}
	
	/**
	 * Removes the group header and its shortcut list at the same index, then writes and uploads.
	 * groupPosition must be a valid index into both lists.
	 */
	void removeGroup(int groupPosition) {
		groups.remove(groupPosition);
		groupShortcuts.remove(groupPosition);						
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		
		saveAndSync();
	}
	
	/**
	 * Both buttons only close the dialog, so nothing is deleted.
	 */
	private void showGroupNotEmptyWarning() {
    	// Reject it. Display a warning message.
    	AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
    	builder1.setTitle(R.string.GroupIsNotEmpty);
		builder1.setMessage(getString(R.string.GroupIsNotEmptyWarr));
		builder1.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
		
		AlertDialog alert = builder1.create(); 
		
		alert.show();
	}
	
	/**
	 * With checkIfEmpty set, a group that still has shortcuts is refused with a warning and false.
	 * proceedIfNotEmpty chooses between asking for confirmation and removing at once.
	 * performPendingAction passes true for both, so the menu path deletes only empty groups and
	 * asks first. The method returns true once the group is removed or a confirmation is shown.
	 */
	boolean confirmDeleteGroup(int groupPosition, boolean checkIfEmpty, boolean proceedIfNotEmpty) {
		
		// Copied into a final local so the dialog listeners can use it.
		final int _groupPosition = groupPosition;
		// Get the empty group state.
    	List<Map<String, String>> children = groupShortcuts.get(groupPosition);
		
    	if (checkIfEmpty && !children.isEmpty()) {
    		showGroupNotEmptyWarning();
    		return false;
    	}
		
		if (proceedIfNotEmpty) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.DelGroupTitle);
			builder.setMessage(getString(R.string.DelGroupConfirm));
			builder.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						removeGroup(_groupPosition);
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
			
			// Get a handle to the dialog and add a button handler.
			AlertDialog alert = builder.create();
			alert.show();
			
			alert.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					removeGroup(_groupPosition);						
				}
			});
			
			alert.show();
		} else {
			// Just go ahead and delete the group.
			removeGroup(_groupPosition);
		}
		
		return true;		
	}
	
	/**
	 * Expands each group the adapter reports; collapseAll below does the same with collapseGroup.
	 */
	private void expandAll() {
		ExpandableListView list = getExpandableListView();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            list.expandGroup(i);
        }
	}
	
	private void collapseAll() {
		ExpandableListView list = getExpandableListView();
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
           	list.collapseGroup(i);
        }
	}
	
	/**
	 * Removes the shortcut at childPosition from its group's list, notifies the adapter, and
	 * writes and uploads. The move dialog, confirmDeleteShortcut and deleteHandler all end here.
	 */
	final void removeShortcut(int groupPosition, int childPosition) {
    	List<Map<String, String>> children = groupShortcuts.get(groupPosition);		    	
    	
    	Map<String, String> m = children.get(childPosition);		    	
    	int pos = children.indexOf(m);		    			    	
    	children.remove(pos);			    	
    	
    	((BaseExpandableListAdapter) adapter).notifyDataSetChanged();	
    	
    	saveAndSync();			    	
    }
	
	/**
	 * Lets the user pick a target group for one shortcut, with selectedGroup preselected. Returns
	 * true when the shortcut exists and the dialog is shown, and false after logging when it does
	 * not.
	 */
	public boolean showMoveShortcutDialog(final int fromGroupIdx, final int childPosition, int selectedGroup) {
		boolean retVal = false;
		
		Map<String, String> child = (Map<String, String>) adapter.getChild(fromGroupIdx, childPosition);
		
		final View dialogLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.select_group,
			    (ViewGroup) getActivity().findViewById(R.id.layout_root));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayoutView);
		builder.setTitle(R.string.MoveShortTitle);
		
		// Get a handle to the add group button.
		ImageButton btn = (ImageButton) dialogLayoutView.findViewById(R.id.btnAddNewGroup);
		
		// Get a handle to the spinner.
		final Spinner spinner = (Spinner) dialogLayoutView.findViewById(R.id.spinner1);
		
		List<String> groupNames = new ArrayList<String>();
		List<String> groupIcons = new ArrayList<String>();
		
		for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			groupNames.add(BookmarkListFragment.groups.get(i).get("NAME").toString());
			groupIcons.add(BookmarkListFragment.groups.get(i).get("ICONID").toString());
		} 
		
		// This local adapter hides the field of the same name for the rest of the method.
		// removeShortcut, called from OK, still uses the field.
		ArrayAdapter<String> adapter = new GroupAdapter(getActivity(), 
														R.layout.group_spinner, groupNames, groupIcons);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		spinner.setSelection(selectedGroup);
		
		if (child != null) {
			final String name = ((String) child.get("NAME")).toString();
			final String url = ((String) child.get("URL")).toString();
			
			builder.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				// A new map with copied NAME and URL is appended to the target group before the
				// source is removed. A move within the same group still works because the append
				// goes to the end. Example: group [A, B] moving A becomes [A, B, A'], and removing
				// index 0 leaves [B, A'].
				public void onClick(DialogInterface dialog, int id) {				
					// Get the id of the selected group.
					int selectedGroup = spinner.getSelectedItemPosition();
					
					Map<String, String> moved = new HashMap<String, String>();
					moved.put("NAME", name);
					moved.put("URL", url);
					groupShortcuts.get(selectedGroup).add(moved);
					
					// Delete the source shortcut.
					removeShortcut(fromGroupIdx, childPosition);
					
					dialog.dismiss();
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {				
					dialog.cancel();
				}
			});
			
			final AlertDialog dialog = builder.create();
			
			btn.setOnClickListener(new BookmarkListFragment$6(this, dialog));
			
			dialog.show();
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
										 WindowManager.LayoutParams.WRAP_CONTENT);
			retVal = true;
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_062");
		}
		return retVal;
	}	
	
	/**
	 * Asks before deleting, and only OK calls removeShortcut. The method returns false whatever
	 * the user chooses, since the answer arrives later through the listener.
	 */
	private boolean confirmDeleteShortcut(int groupPosition, final int childPosition) {
		final int _childPosition = childPosition;
		final int _groupPosition = groupPosition;
		
		// Display confirmation dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.DelShortTitle);
		builder.setMessage(getString(R.string.DelShortConfirm));
		builder.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Find and delete the shortcut.
					removeShortcut(_groupPosition, _childPosition);
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
		
		AlertDialog alert = builder.create();
		alert.show();
		
		return false;
	}
	
	/**
	 * Puts the shortcut's URL on the clipboard through android.text.ClipboardManager. A missing
	 * shortcut is only logged.
	 */
	private void copyShortcutUrl(int groupPosition, int childPosition) {
		// Copy to clipboard.
		Map<String, String> shortcut = (Map<String, String>) adapter.getChild(groupPosition, childPosition);   
				
		if (shortcut != null) {
			ClipboardManager clipboard = (ClipboardManager) this.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(shortcut.get("URL").toString());
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_011");
		}	
	}
	
	/**
	 * Edits an existing shortcut in place. The group spinner, the add-group button and their label
	 * are hidden because this dialog never changes the group. Always returns true.
	 */
	private boolean showEditShortcutDialog(int groupPosition, int childPosition) {
		final Map<String, String> shortcut = (Map<String, String>) adapter.getChild(groupPosition, childPosition);   
		
		// Let's display the edit shortcut dialog.
		final View dialogLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_shortcut,
		    (ViewGroup) getActivity().findViewById(R.id.layout_root));
		
		Spinner spinner = (Spinner) dialogLayoutView.findViewById(R.id.spnGroup);
		spinner.setVisibility(View.GONE);
		
		ImageButton btn = (ImageButton) dialogLayoutView.findViewById(R.id.btnAddNewGroup);
		btn.setVisibility(View.GONE);
		
		TextView label = (TextView) dialogLayoutView.findViewById(R.id.textView3);
		label.setVisibility(View.GONE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayoutView);
		builder.setTitle(R.string.EditShortTitle);
		
		final EditText editName = (EditText) dialogLayoutView.findViewById(R.id.editName);
		final EditText editUrl = (EditText) dialogLayoutView.findViewById(R.id.editURL);		
		
		editName.setText((String) shortcut.get("NAME").toString());
		editUrl.setText((String) shortcut.get("URL").toString());		
		
		builder.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Trim the name and url.
					String name = editName.getText().toString().trim();
					String url = editUrl.getText().toString().trim();
					
					// The map is the one held in groupShortcuts, so writing into it changes the
					// list directly. A name or URL that trims to empty gets a fallback. Example:
					// three spaces as the name pass the watcher's length check but store "Name",
					// and an empty URL gets a fixed default address.
					if (shortcut != null) {
						if (name != null && !name.equalsIgnoreCase("")) {
							shortcut.put("NAME", name);
						} else {
							shortcut.put("NAME", "Name");						
						}	
						
						if (url != null && !url.equalsIgnoreCase(""))
						{
							shortcut.put("URL", url);
						} else {
							shortcut.put("URL", "http://www.google.com");
						}
						
						((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
						saveAndSync();	
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
		
		final AlertDialog dialog = builder.create();
		
		TextWatcher checker = new TextWatcher() {
            public void afterTextChanged(Editable s) {   
            	if (editName.length() > 0 && editUrl.length() > 0 ) {
            		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);				   			
            	} else {
            		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            	}
            }
            
            public void beforeTextChanged(
            		CharSequence s, int start, int count,
                    int after) {
            }
            
            public void onTextChanged(
            		CharSequence s, int start, 
            		int before,	int count) {
            }                           
        };
        
		dialog.show();
		// OK starts disabled, and the watcher enables it only when both fields have text, so at
		// least one edit is needed before saving.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
									 WindowManager.LayoutParams.WRAP_CONTENT);
		editName.addTextChangedListener(checker);
		editUrl.addTextChangedListener(checker);
		return true;
	}
	
	/**
	 * Adds a shortcut handed in from outside the list. ensureDefaultGroup runs first so that group
	 * 0 exists, because startShortcutSync(0, 0) looks it up. When findGroupByUrl finds the same
	 * URL, the user must confirm first. Both paths then check canAddShortcut, set mode 8 and open
	 * the add dialog with group 0 preselected.
	 */
	public void addShortcut(final String title, final String url) {
		ensureDefaultGroup();
		HashMap<String, String> m = findGroupByUrl(url);
		
		if (!m.isEmpty()) {
			// Issue warning - shortcut with same url already exists.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			
			builder.setTitle(getString(R.string.URLAlreadyExists));
			// The warning names the URL and the group that already holds it, taken from the GROUP
			// entry of findGroupByUrl.
			String msg = String.format(getString(R.string.URLAlreadyExistsConf), url, m.get("GROUP"));
			builder.setMessage(msg);
			builder.setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Add it anyway.
						if (canAddShortcut()) {
							mode = 8;
							pendingName = title;
							pendingUrl = url;
							startShortcutSync(0, 0);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
					}
				});
			AlertDialog alert = builder.create(); 
			alert.show();
		} else {			
			// Proceed with the add request once synchronized.
			if (canAddShortcut()) {			
        		mode = 8;
        		Belteto.currentUser.recordShareShort();
        		pendingName = title;
        		pendingUrl = url;
        		
        		startShortcutSync(0, 0);
			}
		}		
	}
	
	/**
	 * Creates a "New group" with an empty DESC and icon 0 only when there are no groups. It
	 * notifies the adapter but does not save, so the group reaches the file with the next
	 * saveAndSync.
	 */
	final void ensureDefaultGroup() {
		// Do we have at least one group?
		if (groups.size() == 0) {
			// And add an empty "New group".
			Map<String, String> m = new HashMap<String, String>();
			groups.add(m);
			
			m.put("NAME", "New group");
			m.put("DESC", "");
			m.put("ICONID", Integer.toString(0));
					
			List<Map<String, String>> children = new ArrayList<Map<String, String>>();
			groupShortcuts.add(children);
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();			
		}
	}
	
	/**
	 * Add-shortcut dialog prefilled with name and url, with groupPosition preselected. OK appends
	 * the shortcut to the group chosen in the spinner, which can differ from groupPosition. Always
	 * returns true.
	 */
	boolean showAddShortcutDialog(int groupPosition, String name, String url) {
		final View dialogLayoutView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_shortcut,
			    (ViewGroup) getActivity().findViewById(R.id.layout_root));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayoutView);
		builder.setTitle(R.string.AddShortTitle);
		
		final EditText editName = (EditText) dialogLayoutView.findViewById(R.id.editName);
		final EditText editUrl = (EditText) dialogLayoutView.findViewById(R.id.editURL);		
		
		// Get a handle to the add group button.
		ImageButton btn = (ImageButton) dialogLayoutView.findViewById(R.id.btnAddNewGroup);
		
		// Get a handle on the spinner.
		final Spinner spinner = (Spinner) dialogLayoutView.findViewById(R.id.spnGroup);
		
		List<String> groupNames = new ArrayList<String>();
		List<String> groupIcons = new ArrayList<String>();
		
		for (int i = 0; i < groups.size(); i++) {
			groupNames.add(groups.get(i).get("NAME").toString());
			groupIcons.add(groups.get(i).get("ICONID").toString());
		} 
		
		// This local adapter hides the field, which is why the OK handler names
		// BookmarkListFragment.this.adapter to notify the list.
		GroupAdapter adapter = new GroupAdapter(getActivity(), 
												R.layout.group_spinner, 
												groupNames, 
												groupIcons);
		
		spinner.setAdapter(adapter);
		spinner.setSelection(groupPosition);
		
		editName.setText(name);
		editUrl.setText(url);
		
		builder.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Get the id of the selected group.
					int groupId = spinner.getSelectedItemPosition();
					
					// Trim the name and url.
					String name = editName.getText().toString().trim();
					String url = editUrl.getText().toString().trim();
					
					// The new map goes to the end of the selected group's list and is filled after
					// being added. Empty trimmed values fall back as in the edit dialog.
					List<Map<String, String>> children = groupShortcuts.get(groupId);
					
					Map<String, String> m = new HashMap<String, String>();
					children.add(m);
					
					if (name != null && !name.equalsIgnoreCase("")) {
						m.put("NAME", name);
					} else {
						m.put("NAME", "Name");						
					}	
					
					if (url != null && !url.equalsIgnoreCase(""))
					{
						m.put("URL", url);
					} else {
						m.put("URL", "http://www.google.com");
					}
					
					((BaseExpandableListAdapter) BookmarkListFragment.this.adapter).notifyDataSetChanged();
					saveAndSync();						
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
		
		final AlertDialog dialog = builder.create();
		
		btn.setOnClickListener(new BookmarkListFragment$17(this, dialog));
		
		TextWatcher checker = new TextWatcher() {
            public void afterTextChanged(Editable s) {   
            	if (editName.length() > 0 && editUrl.length() > 0 ) {
            		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);				   			
            	} else {
            		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            	}
            }
            
            public void beforeTextChanged(
            		CharSequence s, int start, int count,
                    int after) {
            }
            
            public void onTextChanged(
            		CharSequence s, int start, 
            		int before,	int count) {
            }                           
        };
        
		dialog.show();
		if (editName.length() > 0 && editUrl.length() > 0 ) {
    		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);				   			
    	} else {
    		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
    	}
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
									 WindowManager.LayoutParams.WRAP_CONTENT);
		editName.addTextChangedListener(checker);
		editUrl.addTextChangedListener(checker);
		return true;
	}
	
	/**
	 * Opens the shortcut's URL through DeviceUtils. Returns true when the shortcut exists, and
	 * false after logging when it does not.
	 */
	private boolean openShortcutUrl(int groupPosition, int childPosition) {
		boolean result = false;
		
		// Open the URL in the browser.
		Map<String, String> shortcut = (Map<String, String>) adapter.getChild(groupPosition, childPosition);   
		
		if (shortcut != null) {
			DeviceUtils.openUrl(getActivity(), shortcut.get("URL").toString());				
			result = true;
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_012");
		}	
		
		return result;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids match the menu positions set in onCreateContextMenu. Choices that change data
		// first record pendingAction or mode and start a download. Open, copy, share, expand and
		// collapse act at once.
		final ExpandableListContextMenuInfo info =
	        (ExpandableListContextMenuInfo) item.getMenuInfo();
		boolean handled = false;
		
		// No menuInfo means the free-space menu: id 0 adds a group at the top by passing -1, id 1
		// expands all groups and id 2 collapses them.
		if (info == null) {
			switch (item.getItemId()) {
           	 	case 0:
           	 		pendingAction = 1;
           	 		startGroupSync(-1);
           	 		Belteto.currentUser.recordAddGroup();     	
           	 		return true;
           	 	case 1:
           	 		expandAll();
           	 		Belteto.currentUser.recordExpandGroup();     	
           	 		return true;
           	 	case 2:
           	 		collapseAll();
           	 		Belteto.currentUser.recordCollapseGroup();     	
           	 		return true;
           	 	default:
           	 		break;
           	 }
		}
		
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			// Process group selected options - add/edit/delete/
			int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			// For a group row this is whatever getPackedPositionChild gives for a position that is
			// not a child. It is passed on only for adding a shortcut, and in that mode
			// startShortcutSync reads just the group.
			int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
			
			switch (item.getItemId()) {
				case 0:
					pendingAction = 1;
					startGroupSync(groupPosition);
	           	 	Belteto.currentUser.recordAddGroup();     	
					handled = true;
					break;
				case 1:
					pendingAction = 2;
					startGroupSync(groupPosition);					
	           	 	Belteto.currentUser.recordInsertGroup();     	
					handled = true;
					break;
				case 2:
					pendingAction = 3;
					startGroupSync(groupPosition);
	           	 	Belteto.currentUser.recordEditGroup();     	
					handled = true;
					break;
				case 3:
					pendingAction = 4;
					startGroupSync(groupPosition);			
	           	 	Belteto.currentUser.recordDelGroup();     	
		            handled = true;
					break;
				case 4:
					// Adding a shortcut is checked against the plan limit first. When it is
					// refused, nothing is recorded, but the item still counts as handled.
					if (canAddShortcut()) {
						mode = 1;
		           	 	Belteto.currentUser.recordAddShort();     	
						startShortcutSync(groupPosition, childPosition);
					}
		            handled = true;
					break;
				case 5:
					expandAll();
	           	 	Belteto.currentUser.recordExpandGroup();     	
		            handled = true;
		            break;
				case 6:
					collapseAll();					
	           	 	Belteto.currentUser.recordCollapseGroup();     	
		            handled = true;
		            break;
				case 7:
					pendingAction = 5;
					startGroupSync(groupPosition);
	           	 	Belteto.currentUser.recordUpGroup();     	
					handled = true;
					break;
				case 8:
					pendingAction = 6;
					startGroupSync(groupPosition);
	           	 	Belteto.currentUser.recordDownGroup();     	
					handled = true;
					break;
				default:
					handled = super.onOptionsItemSelected(item);
			}
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
			
			// Child items: 0 edit, 1 delete, 4 move and 5 reorder wait for the download, while 2
			// open, 3 copy and 6 share act at once.
			switch (item.getItemId()) {
				case 0: 
					// Edit
					mode = 2;
					startShortcutSync(groupPosition, childPosition);
	           	 	Belteto.currentUser.recordEditShort();     	
					handled = true;
					break;
				case 1: 
					// Delete
					mode = 3;
					startShortcutSync(groupPosition, childPosition);
	           	 	Belteto.currentUser.recordDelShort();     	
		            handled = true;
					break;
				case 2: 
					// Open
					openShortcutUrl(groupPosition, childPosition);
	           	 	Belteto.currentUser.recordOpenShort();     	
					handled = true;
					break;
				case 3: 
					// Copy
					copyShortcutUrl(groupPosition, childPosition);
	           	 	Belteto.currentUser.recordCopyShort();     	
					handled = true;
					break;
				case 4: 
					this.mode = 6;				
					startShortcutSync(groupPosition, childPosition);
					handled = true;
					break;
				case 5:
					this.mode = 7;
					startShortcutSync(groupPosition, childPosition);
					handled = true;
					break;
				case 6:
					shareShortcut(groupPosition, childPosition);
	           	 	Belteto.currentUser.recordShareShort();     	
					handled = true;
		            break;
				default:
					handled = super.onOptionsItemSelected(item);
			}
		}
		
		return handled;		
	}
	
	
	/**
	 * Uploads the local bookmark file through S3Transfer.uploadObject to the user's bucket,
	 * passing PasswordEncoder.getFileName() for both name arguments, and returns its StatusCode.
	 * The transfer runs on the calling thread.
	 */
	public StatusCode exportData() {
		return S3Transfer.uploadObject(getActivity().getApplicationContext(), PasswordEncoder.getFileName(),
				PasswordEncoder.getFileName(), Belteto.currentUser.bucket);
	}
	
	/**
	 * Sends the shortcut as plain text with an ACTION_SEND intent, the URL as the text and the
	 * name as the subject. A missing shortcut is only logged.
	 */
	public void shareShortcut(int groupPosition, int childPosition) {
		// Share the shortcut URL.
		Map<String, String> shortcut = (Map<String, String>) adapter.getChild(groupPosition, childPosition);   
		
		if (shortcut != null) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, shortcut.get("URL").toString());
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, shortcut.get("NAME").toString());
			startActivity(sendIntent);
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_059");
		}	
	}
	
	
	/*
	 * Synchronization
	 */
	
	public StatusCode saveToFile() {		
		// Downloads the server copy into the local bookmark file and returns a StatusCode.
		// refresh, startGroupSync and startShortcutSync call it from worker threads and post the
		// result to a handler. A code other than 200, 304 or 1001 comes back as STATUS_ERROR_1001.
		StatusCode sc;		
		// MD5 of the current bookmark file, handed to downloadObject as the etag. A 304 result is
		// treated as not modified and leaves the file as it is.
		String etag = PasswordEncoder.fileMd5(this.getActivity(), 
				PasswordEncoder.getFileName());	
		FileOutputStream fos;
		
		try {
			// Without MODE_APPEND the download file is written from the start, replacing whatever
			// a previous transfer left in it.
			fos = this.getActivity().openFileOutput(PasswordEncoder.getDownloadFileName(), 
					android.content.Context.MODE_PRIVATE);			
		} catch (FileNotFoundException fnfe) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_013: " + fnfe.getMessage());
			return StatusCode.STATUS_ERROR_1001;
		}
		
		if (fos != null) {
			// The download goes into the getDownloadFileName file, not into the bookmark file itself, so a
			// failed transfer leaves the existing bookmark file as it was. Only a 200 result
			// replaces it below.
			StatusCode result = S3Transfer.downloadObject(this.getActivity().getApplicationContext(), 
					fos, PasswordEncoder.getFileName(), Belteto.currentUser.bucket, etag);
		
			switch (result.getCode()) {
			case 200:
				// Remove the old file.
				java.io.File f = this.getActivity().getFileStreamPath(PasswordEncoder.getFileName());
								
				// The old bookmark file is removed before copyFile copies the downloaded file
				// over it. If the removal fails, the method stops with 1001 and lastGetTime is not
				// advanced.
				if (f.exists()) {
					boolean deleted = this.getActivity().deleteFile(PasswordEncoder.getFileName());
				
					if (!deleted) {
						ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_049: " + PasswordEncoder.getFileName());
						sc = StatusCode.STATUS_ERROR_1001;
						break;
					}
				}
				
				// Copy the new file over.
				PasswordEncoder.copyFile(
						this.getActivity().getApplicationContext(), 
						PasswordEncoder.getDownloadFileName(), 
						PasswordEncoder.getFileName());
				
				// lastGetTime advances only on 200 and 304. refresh(true) compares it with the
				// clock to skip downloads within the hour.
				Belteto.currentUser.lastGetTime = new Date(System.currentTimeMillis());
				
				sc = new StatusCode(200, "");
				
				break;
			case 304:
				// Code 304 indicates file not modified. 
				Belteto.currentUser.lastGetTime = new Date(System.currentTimeMillis());
				sc = new StatusCode(304, "");
				break;
			case 1001:
				// Force a full synchronization next time.
				Belteto.currentUser.lastGetTime = new Date(0);
				// Setting lastGetTime to the epoch puts lastGetTime plus one hour in the past. The next
				// refresh(true) therefore cannot skip the download. Unknown codes fall to the
				// default branch and map to 1001 without touching lastGetTime.
				sc = new StatusCode(1001, result.getMessage());
				break;
			default:
				sc = StatusCode.STATUS_ERROR_1001;
				break;
			}
		} else {
			// Force a full synchronization next time.
			Belteto.currentUser.lastGetTime = new Date(0);
			sc = StatusCode.STATUS_ERROR_1001;
		}
		
		return sc;
	}
	
	/*
	 * Handy encapsulation.
	 */
	
	final void saveAndSync() {
		// The local XML is written first. The progress dialog and the background upload start only
		// when writeXmlFile returns true. The worker posts the upload result to moveHandler, which
		// dismisses the dialog.
		if (writeXmlFile(this.getActivity().getApplicationContext())) {
			this.progressDialog = ProgressDialog.show(
	        		this.getActivity(),
	        		getString(R.string.PleaseWait),
	        		getString(R.string.Synchronization),
	        		true, false);
	        
			if (this.progressDialog == null) {
	        	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_027");
			}
	        	
        	// Spin a background work and notify when ready.
        	Thread t = new Thread(new BookmarkListFragment$19(this));
        	
        	// Start the thread.
        	if (t == null) {
        		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_028");
			} else {
				t.start();
			}
		} else {
			// When the XML write fails, nothing is uploaded and no dialog opens, and the in-memory
			// lists keep the change just made.
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_024");
		}		
	}
	
	/**
	 * Rebuilds the lists from the local bookmark file. Returns false when there is no activity or
	 * the file cannot be opened. Returns true once the file was opened and passed to readXml,
	 * whatever readXml reports.
	 */
	public Boolean loadFromFile() {
		// readXml appends to the lists, so they are emptied first. Without this, a reload would
		// show every group twice.
		if (adapter != null) {
			// Adapter already initialized. Just refresh data.
			clearData();
			
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();			
		}
		
		if (this.getActivity() == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_064");
			return false;
		}			
		
		FileInputStream fin = null;		
		
		try {
			fin = this.getActivity().openFileInput(PasswordEncoder.getFileName());				
		} catch (FileNotFoundException fnfe) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_015");
		}
		
		// The stream is closed after parsing. A close failure is only logged and does not change
		// the result.
		if (fin != null) {
			readXml(fin);
			try {
				fin.close();
			} catch (IOException e) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_079: " + e.getMessage());
			}
			return true;		
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_014");
		}
		
		return false;
	}
	
	public static boolean writeXmlFile(Context context) {							
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		boolean result = false;
		
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_016: " + e.getMessage());
			return result;
		}
		
		//This contains our document object.
		Document document = documentBuilder.newDocument();
		
		// Root element.
		Element rootId = document.createElement("ID");
		rootId.setAttribute("V", "1");
				
		String value = null;  
		// Element numbers start at 1, and shortNo restarts for every group. Example: two groups,
		// the first with two shortcuts, give G1 holding D, S1 and S2, then G2 holding only D.
		int groupNo = 0;
		int shortNo = 0;
		
		for (int i = 0; i < groups.size(); i++) {			
			groupNo++;
			Element groupNode = document.createElement("G" + String.valueOf(groupNo));
			value = groups.get(i).get("NAME").toString();
			groupNode.setAttribute("N", value);
			
			value = groups.get(i).get("ICONID").toString();
			groupNode.setAttribute("I", value);
			
			// This might be null for old files. Handle it.
			if (groups.get(i).get("DESC") != null) {
				// A group map without DESC gets no D element and the write goes on, so readXml
				// later leaves DESC absent for that group.
				Element descNode = document.createElement("D");
				value = groups.get(i).get("DESC").toString();
				descNode.setTextContent(value);
				groupNode.appendChild(descNode);
			} else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_073");
			}
		
			List<Map<String,String>> current = groupShortcuts.get(i);
			shortNo = 0;
			
			for (int j = 0; j < current.size(); j++) {
				shortNo++;
				Element shortNode = document.createElement("S" + String.valueOf(shortNo));
				value = groupShortcuts.get(i).get(j).get("NAME").toString();
				shortNode.setAttribute("N", value);
				
				value = groupShortcuts.get(i).get(j).get("URL").toString();
				// The URL is the text content of the S element, not an attribute, and the
				// serialiser escapes characters that XML reserves.
				shortNode.setTextContent(value);
				groupNode.appendChild(shortNode);
			}	
			
			rootId.appendChild(groupNode);
		}
		
		document.appendChild(rootId);
		//================= Output ===================
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = null; 
		
		try {
			transformer = transformerFactory.newTransformer();
		} catch  (TransformerConfigurationException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_017: " + e.getMessage());
		}
		
		// Output is UTF-8 without an XML declaration, indented by two spaces.
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
		transformer.setOutputProperty(OutputKeys.MEDIA_TYPE, "text/xml");
		transformer.setOutputProperty(OutputKeys.STANDALONE, "no");
		
		DOMSource domSource = new DOMSource(document);
		
		// The file lives in the app's files directory. 
		ContextWrapper cw = new ContextWrapper(context);
		// getFilesDir is the directory that openFileInput and openFileOutput use, so loadFromFile
		// and saveToFile reach this file by its name alone.
		File directory = cw.getFilesDir();
		
		// Create out file. 
		File xmlFile = new File(directory, PasswordEncoder.getFileName());
		
		// Create it if necessary.
		if (!xmlFile.exists()) {    
			try {
				xmlFile.createNewFile();
			} catch (IOException e) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_018: " + e.getMessage());
			}
		}
		
		StreamResult streamResult = new StreamResult(xmlFile);
		
		try { 
			transformer.transform(domSource, streamResult);
		} catch (TransformerException e1) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_078: " + e1.getMessage());
			return result;
		}
		
		result = true;	
		
		return result;
	}
	
	/**
	 * Appends the groups and shortcuts parsed from in to the static lists without clearing them,
	 * so callers clear first, as loadFromFile does. Returns true when the document has exactly one
	 * ID element, and false on a parse error or any other count.
	 */
	public boolean readXml(InputStream in) {
		// The factory enables coalescing, which turns CDATA into text merged with adjacent text,
		// so getNodeText can take a URL from a single text node.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = null;
		boolean result = false;
		
		// Enable coalescing.
		documentBuilderFactory.setCoalescing(true);
		
		// Do not resolve DTDs and external entities.
		documentBuilderFactory.setExpandEntityReferences(false);
		try {
			documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser.
		}
		
		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_019: " + e.getMessage());
			return result;
		}
		
		//Get the root element
		Document document = null;
		
		try {
			document = documentBuilder.parse(in);
		} catch (SAXException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_020: " + e.getMessage());
			return result;
		} catch (IOException e) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_02_021: " + e.getMessage());
			return result;
		}
		
		NodeList nodeList = document.getElementsByTagName("ID");
		
		if (nodeList == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_048");
		} else {
			Map<String, String> headerNode = null;		
			
			// Each element directly under the root is read as a group whatever its tag, so the G
			// numbering is not checked. Text and other non-element nodes between them are skipped.
			if (nodeList.getLength() == 1) {		
				Node rootNode = nodeList.item(0);
				NodeList nodeLst = rootNode.getChildNodes();
				for (int i = 0; i < nodeLst.getLength(); i++) {
					Node fstNode = nodeLst.item(i);
					if (fstNode.getNodeType() == Node.ELEMENT_NODE) {
						Element fstElmnt = (Element) fstNode;
						
						// Under the DOM rules a missing attribute comes back as an empty string,
						// which then becomes an empty NAME or ICONID.
						if (fstElmnt.getAttribute("N") != null) {
							headerNode = new HashMap<String, String>();
							groups.add(headerNode);
							headerNode.put("NAME", fstElmnt.getAttribute("N"));
							headerNode.put("ICONID", fstElmnt.getAttribute("I"));
						}
						
						NodeList children = fstNode.getChildNodes();
						
						List<Map<String, String>> g2List = new ArrayList<Map<String, String>>();
						
						for (int j = 0; j < children.getLength(); j++) {
							Node child = children.item(j);							
							
							if (child.getNodeType() == Node.ELEMENT_NODE) {
								Element fstChild = (Element) children.item(j);
								
								// A child element with a non-empty N becomes a shortcut with its
								// text as the URL. One without N that is named D supplies the
								// group's DESC. Example: G1 with N="Work" and I="3", holding D
								// "jobs" and S1 N="Mail", yields group Work with icon 3, desc jobs
								// and one shortcut Mail.
								if (!fstChild.getAttribute("N").toString().isEmpty()) {
									Map<String, String> curChildMap = new HashMap<String, String>();
									g2List.add(curChildMap);
									curChildMap.put("NAME", fstChild.getAttribute("N"));    
									curChildMap.put("URL", getNodeText(fstChild));
								} else if (fstChild.getNodeName().toString().contentEquals("D")) {
									headerNode.put("DESC", getNodeText(fstChild));
								}
							}
						}
						
						// One shortcut list is added per group element, even an empty one, so
						// groupShortcuts stays aligned with groups.
						groupShortcuts.add(g2List);
					}
				}
				result = true;
			} else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_047");
			}
		}
		
		return result;
	}

	/**
	 * Returns the value of the first text child of refChild, or an empty string when refChild is
	 * null or has no text child. Only that first text node is read.
	 */
	public final String getNodeText(Node refChild) {
		if (refChild != null && refChild.hasChildNodes()) {
			for(Node child = refChild.getFirstChild(); 
					child != null; 
					child = child.getNextSibling()) {
				if(child.getNodeType() == Node.TEXT_NODE) {
					return child.getNodeValue();
				}
			}
		}
		return "";
	}
	
	/**
	 * Empties the lists in place rather than replacing them, so the adapter built over these same
	 * objects stays bound, then notifies it.
	 */
	public void clearData() {
		if (BookmarkListFragment.groups != null) {
			BookmarkListFragment.groups.clear();
		}
		if (BookmarkListFragment.groupShortcuts != null) {
			BookmarkListFragment.groupShortcuts.clear();
		}
		if (adapter != null) {
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		}
	}
	
	/**
	 * Posts refresh(false) to run later on Belteto.bookmarkListFragment, which onCreate sets. new
	 * Handler() binds to the calling thread's looper, so this must run on a thread that has one,
	 * such as the main thread.
	 */
	void scheduleReload(int waitTime) {
		// Reload after a fixed delay.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	((BookmarkListFragment) Belteto.bookmarkListFragment).refresh(false);
            }
         }, 5000L);
	}
	
    /**
     * Set up our adapter and associate it with the context menu.
     */
	final void setupAdapter() {		
		// Create an array to specify the fields we want to display in the group rows
		String[] groupFrom = new String[] { "NAME", "DESC" };

		// and an array of the views we want to bind those fields to
		int[] groupTo = new int[] { R.id.group_item_title, R.id.group_item_subtitle };
		
		// Child rows show NAME as the title and URL as the subtitle, while group rows show NAME
		// and DESC. The adapter is built over the static list objects themselves, so in-place
		// edits appear after notifyDataSetChanged.
		String[] headerFrom = new String[] { "NAME", "URL" };
		int[] headerTo = new int[] { R.id.url_item_title, R.id.url_item_subtitle };
		
	    adapter = new BookmarkListFragment$22(this,
	    		getActivity(), BookmarkListFragment.groups,
	    		R.layout.list_title, groupFrom, groupTo,
	    		BookmarkListFragment.groupShortcuts,
	    		R.layout.list_sub_title, headerFrom, headerTo
	    		);
	    
	    // Set this list to handle our data
	    setListAdapter(adapter);
	    
	    // Register the context menu.
	    registerForContextMenu(getExpandableListView());
	    // Registering the main layout as well gives the free-space context menu, which arrives
	    // with a null menuInfo.
	    registerForContextMenu((LinearLayout)getActivity().findViewById(R.id.mainlayout));
	    
	    // The help dialog appears once: the flag is cleared and saved right after showing it.
	    if (Belteto.currentUser.showHelpOnce) {
			HelpDialog hd = new HelpDialog();
	        hd.show(getActivity());
	        
	        // Reset the show help flag.
	        Belteto.currentUser.showHelpOnce = false;
	        Belteto.currentUser.saveToPrefs();
	        AnalyticsTracker.sendEvent(BeltetoActivity.getActivityContext(), "Help", "ShowHelpOnce", "ShowHelpOnce", 0L);
		}
	}
	
	/*
	 * Synchronization code.
	 */
	
	void startGroupSync(int groupPosition) {
		// Without network a message is shown and no download starts, so the action the caller put
		// in pendingAction does not run.
		if (!DeviceUtils.isNetworkAvailable(getActivity())) {
    		((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 5);
    		return;
    	}
		
		Map<String, String> group = null;
		
		// -1 means no group was chosen, as from the free-space menu or the add menu.
		// performPendingAction later maps it to 0, except for an add.
		if (groupPosition != -1) {
			
			// A position past the last group is logged and stops the method before any dialog or
			// thread starts.
			if (adapter.getGroupCount() <= groupPosition) {
    			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_061");
    			return;
			}
			
			group = (Map<String, String>) adapter.getGroup(groupPosition);
			
    		if (group == null) {
    			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_007");
    			return;
    		}
    		
    		String name = ((String) group.get("NAME")).toString();
    		String desc = "";
    		
    		if (group.get("DESC") != null) {
    			desc = ((String) group.get("DESC")).toString();
    		} else {
    			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_074");
    		}
		}
		
		this.progressDialog = ProgressDialog.show(
				this.getActivity(),
				getString(R.string.PleaseWait), 
				getString(R.string.Synchronization), 
				true, false);
        
		if (this.progressDialog == null) {
        	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_002");			
		}	
		
		// pendingChild is set to -1 because group actions have no child.
		this.pendingGroup = groupPosition;
		this.pendingChild = -1;
    	
    	// Start synchronize first.
    	Thread t = new Thread(new Runnable() {
    		public void run() {
    			// This result goes to groupSyncHandler with what 0, while startShortcutSync sends
    			// what 1 to its own handler.
    			StatusCode sc = BookmarkListFragment.this.saveToFile();
    			
    			// Trigger the done handler passing some info.
    			BookmarkListFragment.this.groupSyncHandler.sendMessage(Message.obtain(null, 0, sc));
    		}
    	});
    	
    	// Start the thread.
    	if (t == null) {
    		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_025");
		} else {
			t.start();
		}	
	}
	
	/**
	 * Edits a group in place. Name, description and icon come from its map, and OK writes them
	 * back, with an empty name becoming "Name". Always returns true.
	 */
	private boolean editGroup(int groupPosition) {
		final Integer[] selectedIcon = { 0 };
		
		final Map<String, String> g = (Map<String, String>) adapter.getGroup(groupPosition);
		
		// Let's display the edit group dialog.
		final View dialogLayoutView = 
			LayoutInflater.from(getActivity()).inflate(R.layout.edit_group,
					(ViewGroup) getActivity().findViewById(R.id.layout_root));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogLayoutView);
		builder.setTitle(this.getResources().getString(R.string.EditGroupTitle));
		
		final EditText editName = (EditText) dialogLayoutView.findViewById(R.id.editName);
		final EditText editDesc = (EditText) dialogLayoutView.findViewById(R.id.editDesc);		
		
		editName.setText((String) g.get("NAME").toString());
		
		if (g.get("DESC") != null) {
			editDesc.setText((String) g.get("DESC").toString());
		} else {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_075");				
		}
		
		try {
			// An ICONID that is not a number is logged, and the first icon, 0, is shown instead.
			selectedIcon[0] = Integer.parseInt(g.get("ICONID").toString());
		} catch (NumberFormatException nfe) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_055");
		}
		// The original icon, kept apart from selectedIcon. The listener enables OK only when the
		// user picks a different icon, so a change of icon alone can be saved.
		final Integer[] currentIcon = { selectedIcon[0] };
		
		Spinner spinner = (Spinner) dialogLayoutView.findViewById(R.id.spnIcon);	
		
		List<String> l = new ArrayList<String>();
	    for (int i = 0; i < FolderIcons.folderIconIds.length; i++) {
	    	l.add(Integer.toString(i));
	    } 
	    
	    spinner.setAdapter(
    		new FolderIconAdapter(
    				getActivity(), R.layout.folder_spinner, l));
	    
	    spinner.setSelection(selectedIcon[0]);
	    
	    spinner.setOnItemSelectedListener(
	            new Spinner.OnItemSelectedListener() {       
	                @Override
	                public void onItemSelected(AdapterView<?> parent, View view,
	                        int position, long id) {
	        	        selectedIcon[0] = position;
	        	        
	        	        // Allow saving once the icon differs from the current one.
	        	        if (position != currentIcon[0] && BookmarkListFragment.currentDialog != null) {
	        	        	BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
	        	        }
	                }
	    				
	                @Override
	                public void onNothingSelected(AdapterView<?> parent) {
	                }
	            }
	    );
		
		builder.setCancelable(false)
			.setPositiveButton(this.getResources().getString(R.string.ok), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Trim the name and desc.
					String name = editName.getText().toString().trim();
					String desc = editDesc.getText().toString().trim();									
					
					if (g != null) {
						if (name != null && !name.equalsIgnoreCase("")) {
							g.put("NAME", name);
						} else {
							g.put("NAME", "Name");						
						}	
						
						// DESC is stored trimmed even when empty, so an edited group always has a
						// DESC entry and writeXmlFile writes a D element for it.
						g.put("DESC", desc);
						g.put("ICONID", Integer.toString(selectedIcon[0]));
						
						((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
						saveAndSync();
					}					
				}
			})
			.setNegativeButton(this.getResources().getString(R.string.cancel), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				}
			});
		
		BookmarkListFragment.currentDialog = builder.create();
		
		TextWatcher checker = new TextWatcher() {
            public void afterTextChanged(Editable s) {   
            	if (editName.length() > 0) {
            		BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);				   			
            	} else {
            		BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            	}
            }
            
            public void beforeTextChanged(
            		CharSequence s, int start, int count,
                    int after) {
            }
            
            public void onTextChanged(
            		CharSequence s, int start, 
            		int before,	int count) {
            }                           
        };
        
        BookmarkListFragment.currentDialog.show();
        // OK starts disabled; a name edit or a different icon enables it.
        BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        BookmarkListFragment.currentDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
        BookmarkListFragment.currentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
																 WindowManager.LayoutParams.WRAP_CONTENT);
		editName.addTextChangedListener(checker);
		editDesc.addTextChangedListener(checker);
		return true;
	}

	final void performPendingAction() {
		// Run the group action that waited for the synchronization.
		if (this.pendingGroup == -1 && this.pendingAction != 1) {
			// The group helpers below take a real index, so -1 becomes the first group. An add
			// keeps -1, which showAddGroupDialog inserts at the top.
			this.pendingGroup = 0;
		} 
		
		// 1 adds below pendingGroup, 2 adds at pendingGroup and pushes that group down, 3 edits, 4
		// deletes an empty group after confirmation, and 5 and 6 swap the group with a neighbour.
		switch (this.pendingAction) {
		case 0: ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_026"); break;
		case 1: showAddGroupDialog(getActivity(), this.pendingGroup, true, null, 0); break;
		case 2: showAddGroupDialog(getActivity(), this.pendingGroup, false, null, 0); break;
		case 3: editGroup(this.pendingGroup); break;
		case 4: confirmDeleteGroup(this.pendingGroup, true, true); break;		
		case 5: moveGroupUp(this.pendingGroup); break;
		case 6: moveGroupDown(this.pendingGroup); break;
		}
	}
	
	void showToast(String msg, int length) {
		Toast toast = Toast.makeText(this.getActivity(), msg, length);
        toast.show();
	}
	
	/**
	 * Records the positions, downloads the server copy on a worker thread, and lets
	 * shortcutSyncHandler run the action chosen by mode. Modes 1 and 8 add into a group, so only the group
	 * must exist; other modes need an existing child. Without network a message is shown and
	 * nothing is recorded.
	 */
	final void startShortcutSync(int groupPosition, int childPosition) {
		if (!DeviceUtils.isNetworkAvailable(getActivity())) {
    		((BeltetoActivity) BeltetoActivity.getActivityContext()).showMessage(null, 5);
    		return;
    	}
		
		Map<String, String> shortcut = null;
		String name = "";
		String url = "";
		
		this.pendingGroup = groupPosition;
		this.pendingChild = childPosition;	
		
		// The add modes look up the group instead of a child, since the new shortcut has no
		// position yet. For them the looked-up map serves only as the null check below.
		if (this.mode != 1 && this.mode != 8) {
				shortcut = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
		} else {
			shortcut = (Map<String, String>) adapter.getGroup(groupPosition);
		}
		
		if (shortcut == null) {
    		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_030");
    		return;
		}
		
		this.progressDialog = ProgressDialog.show(
								this.getActivity(),
								getString(R.string.PleaseWait), 
								getString(R.string.Synchronization), 
								true, false);
        
		if (this.progressDialog == null) {
        	ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_031");
		}	
		
		if (this.mode != 1 && this.mode != 8) {    			
			name = ((String) shortcut.get("NAME")).toString();
			url = ((String) shortcut.get("URL")).toString();
		}
    	
    	// Spin a background work and notify when ready.
    	Thread t = new Thread(new Runnable() {
    		public void run() {
    			StatusCode sc = BookmarkListFragment.this.saveToFile();
    			// what 1 tells this result apart from the group path's what 0.
    			Message msg = Message.obtain(null, 1, sc);
    			
    			// Trigger the done handler passing some info.
    			BookmarkListFragment.this.shortcutSyncHandler.sendMessage(msg);
    		}
    	});
    	
    	// Start the thread.
    	if (t == null) {
    		ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_032");
		} else {
			t.start();
		}
	}

	/**
	 * Swaps group pendingGroup with the one above it by exchanging contents: the header maps trade
	 * NAME, DESC and ICONID, and the two shortcut lists trade entries. The map and list objects
	 * stay in place, so groups and groupShortcuts remain aligned and the adapter keeps its
	 * references. Example: [Work, Home] with pendingGroup 1 becomes [Home, Work].
	 */
	private void moveGroupUp(int pendingGroup) {
		List<Map<String, String>> g1;
		List<Map<String, String>> g2;
		
		if (pendingGroup == 0) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_043");
		}
		
		Map<String, String> g1h = (Map<String, String>) adapter.getGroup(pendingGroup);
		Map<String, String> g2h = (Map<String, String>) adapter.getGroup(pendingGroup - 1);
		
		if (g1h == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_044");
		} else if (g2h == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_045");			
		} else {
			// Copies are taken before clearing, because clearing one list and then filling it from
			// the other would lose the first list's entries.
			g1 = new ArrayList<Map<String, String>>();
			g1.addAll(groupShortcuts.get(pendingGroup));
			g2 = new ArrayList<Map<String, String>>();
			g2.addAll(groupShortcuts.get(pendingGroup - 1));
			
			String name = ((String) g2h.get("NAME")).toString();
			String desc = "";
			if (g2h.get("DESC") != null) {
				desc = ((String) g2h.get("DESC")).toString();
			}
			String iconId = ((String) g2h.get("ICONID")).toString();			
			
			// Toggle the group props.
			g2h.put("NAME", ((String) g1h.get("NAME")).toString());			
			if (g1h.get("DESC") != null) {
				g2h.put("DESC", ((String) g1h.get("DESC")).toString());
			}
			g2h.put("ICONID", ((String) g1h.get("ICONID")).toString());
			
			g1h.put("NAME", name);
			g1h.put("DESC", desc);
			g1h.put("ICONID", iconId);
			
			// Toggle the shortcuts.
			groupShortcuts.get(pendingGroup).clear();
			groupShortcuts.get(pendingGroup).addAll(g2);
			
			groupShortcuts.get(pendingGroup - 1).clear();
			groupShortcuts.get(pendingGroup - 1).addAll(g1);
			
			// Reload the list.
			((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
			
			saveAndSync();			
		}		
	}
	
	/**
	 * Does the same as moveGroupUp with the group below. It returns early after logging when
	 * either header map is null.
	 */
	private void moveGroupDown(int pendingGroup) {
		List<Map<String, String>> g1;
		List<Map<String, String>> g2;
		
		if (pendingGroup == adapter.getGroupCount()) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_034");
		}		
		
		Map<String, String> g1h = (Map<String, String>) adapter.getGroup(pendingGroup);
		
		if (g1h == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_035");
			return;
		}
		
		Map<String, String> g2h = (Map<String, String>) adapter.getGroup(pendingGroup + 1);
		
		if (g2h == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_036");
			return;
		}
		
		g1 = new ArrayList<Map<String, String>>();
		g1.addAll(groupShortcuts.get(pendingGroup));
		g2 = new ArrayList<Map<String, String>>();
		g2.addAll(groupShortcuts.get(pendingGroup + 1));
	
		String name = ((String) g2h.get("NAME")).toString();
		String desc = "";
		if (g2h.get("DESC") != null) {
			desc = ((String) g2h.get("DESC")).toString();
		}
		String iconId = ((String) g2h.get("ICONID")).toString();			
		
		// Toggle the group props.
		g2h.put("NAME", ((String) g1h.get("NAME")).toString());
		
		if (g1h.get("DESC") != null) {
			g2h.put("DESC", ((String) g1h.get("DESC")).toString());
		}
		
		g2h.put("ICONID", ((String) g1h.get("ICONID")).toString());
		
		g1h.put("NAME", name);		
		g1h.put("DESC", desc);
		g1h.put("ICONID", iconId);
		
		groupShortcuts.get(pendingGroup).clear();
		groupShortcuts.get(pendingGroup).addAll(g2);
		
		groupShortcuts.get(pendingGroup + 1).clear();
		groupShortcuts.get(pendingGroup + 1).addAll(g1);
		
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
		
		saveAndSync();	
	}
	
	final void performPendingChildAction() {
		// Run the shortcut action that waited for the synchronization.
		switch (this.mode) {
		case 0: ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_026"); break;
		case 1: showAddShortcutDialog(this.pendingGroup, "", "http://"); break;
		case 2: showEditShortcutDialog(this.pendingGroup, this.pendingChild); break;
		case 3: confirmDeleteShortcut(this.pendingGroup, this.pendingChild); break;		
		case 6: showMoveShortcutDialog(this.pendingGroup, this.pendingChild, this.pendingGroup); break;
		case 7: reorderShortcuts(this.pendingGroup, this.pendingChild); break;
		case 8: showAddShortcutDialog(this.pendingGroup, this.pendingName, this.pendingUrl); break;
		}
	}
	
	/**
	 * Total number of shortcuts across all groups. It is 0, with a log entry, when the list is
	 * null.
	 */
	public int countShortcuts() {
		int count = 0;
		
		if (BookmarkListFragment.groupShortcuts == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_046");
		} else {
			for (int i = 0; i < BookmarkListFragment.groupShortcuts.size(); i++) {
				count += BookmarkListFragment.groupShortcuts.get(i).size();
			}
		}
		
		return count;
	}
	
	/**
	 * Stores the current total as a string in usedS and saves the user preferences.
	 */
	final void saveShortcutCount() {
		Belteto.currentUser.usedS = String.valueOf(countShortcuts());
		Belteto.currentUser.saveToPrefs();
	}
	
	/**
	 * Refuses when the total already reaches maxS, and shows a dialog that can open
	 * the upgrade page. Example: with a limit of 50, a count of 49 allows one more, and at 50 the check
	 * refuses. maxS must hold an integer string, or Integer.valueOf throws
	 * NumberFormatException.
	 */
	final boolean canAddShortcut() {
		boolean canAdd = false;
		int totalCount = countShortcuts();
		final FragmentActivity activity = this.getActivity();
		
		if (totalCount >= Integer.valueOf(Belteto.currentUser.maxS.toString())) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity()); 
			builder.setMessage(R.string.maximum_allowed_shortcuts)
	    	       .setCancelable(false)
	    	       .setPositiveButton(R.string.yes, new BookmarkListFragment$35(this, activity))
	    	       .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	           }
	    	       });
	    	AlertDialog alert = builder.create();
	    	alert.show();
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_051: You have already reached the maximum number of shortcuts allowed for the current plan.");
			return canAdd;
		}
		
		canAdd = true;
		return canAdd;
	}

	/**
	 * Passes false, so when connected the download is never skipped by the one-hour window.
	 */
	void reloadList() {
		refresh(false);
	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	/**
	 * The view is inflated without attaching it to container, and ensureListView later finds the
	 * list inside it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.belteto, container, false);
		return view;
	}
	
	/**
	 * Ads load only when adEnabled is exactly "1". Once a banner view has been found, the adView
	 * == null check makes later calls do nothing. The emulator is registered as a test device.
	 */
	private void setupAdView() {
		if (Belteto.currentUser != null
				&& Belteto.currentUser.adEnabled != null
				&& Belteto.currentUser.adEnabled.equals("1")
				&& adView == null) {
			adView = (AdView) getActivity().findViewById(R.id.adView);
			
			if (adView != null) {
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice(BeltetoActivity.getActivityContext().getString(R.string.GT_N7100))
				.build();
				
			    adView.loadAd(adRequest);
			    
			    adView.setAdListener(new BookmarkListFragment$37(this));
			} else {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_063");
			}
		}
	}
	
	/**
	 * ensureListView needs the view returned by onCreateView, so the list is wired here rather
	 * than in onCreate. It throws when the layout lacks a suitable list.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ensureListView();
		getExpandableListView().setOnChildClickListener(this);
		mHandler.post(new BookmarkListFragment$38(this));
		
		setupAdView();
	}
	
	/**
     * Detach from list view.
     */
    @Override
    public void onDestroyView() {
        // Pending layoutRunnable posts are dropped and listView is cleared, so nothing holds the
        // old view and the next ensureListView finds the new one.
        mHandler.removeCallbacks(layoutRunnable);
        this.listView = null;
        super.onDestroyView();
    }

    /**
     * Hook for clicks on list items; does nothing.
     *
     * @param l        The ListView where the click happened
     * @param v        The view that was clicked within the ListView
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    /**
     * Provide the adapter for the list view.
     */
    public void setListAdapter(ExpandableListAdapter adapter) {
        // Remembers whether an adapter was set before. The list is shown only when the first
        // adapter arrives while it is hidden, and it fades in only when the view has a window
        // token.
        boolean hadAdapter = this.adapter != null;        
        this.adapter = adapter;

        if (listView != null) {
            listView.setAdapter(adapter);
            if (!listVisible && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShown(true, getView().getWindowToken() != null);
            }
        }
    }

    /**
     * Control whether the list container is being displayed.
     *
     * @param shown   If true, the list container is shown; if false, it is hidden.
     * @param animate If true, an animation will be used to transition to the
     *                new state.
     */
    private void setListShown(boolean shown, boolean animate) {
        ensureListView();
        // Nothing happens when the state already matches, so the fade is not replayed.
        if (listVisible == shown) {
            return;
        }
        listVisible = shown;
        if (overlayView != null) {
	        if (shown) {
	            if (animate) {
	                overlayView.startAnimation(AnimationUtils.loadAnimation(
	                        getActivity(), android.R.anim.fade_in));
	            }
	            overlayView.setVisibility(View.VISIBLE);
	        } else {
	            if (animate) {
	                overlayView.startAnimation(AnimationUtils.loadAnimation(
	                        getActivity(), android.R.anim.fade_out));
	            }
	            overlayView.setVisibility(View.GONE);
	        }
        }
    }

    /**
     * Get the ListView object associated with this fragment.
     */
    public ExpandableListView getExpandableListView() {
        ensureListView();
        return listView;
    }

    /**
     * Make sure the list view is ready to go.
     */
    private void ensureListView() {
    	// Finds listView once. The root may itself be the list; otherwise the empty text, empty
    	// view, overlay and list are looked up by id. A missing list, or a list view of another
    	// type, throws a RuntimeException.
    	if (this.listView != null) {
    		return;
    	}
    	
    	View root = getView();
    	
    	if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }
    	
    	if (root instanceof ExpandableListView) {
            this.listView = (ExpandableListView)root;
        } else {
        	emptyText = (TextView)root.findViewById(
                    16711681);
	        
	        if (emptyText == null) {
	            emptyView = root.findViewById(android.R.id.empty);
	        }
	        
	        overlayView = root.findViewById(16711683);
	        
	        View rawListView = root.findViewById(android.R.id.list);
	        
	        if (!(rawListView instanceof ExpandableListView)) {
	            if (rawListView == null) {
	                throw new RuntimeException(
	                        "Your content must have a ExpandableListView whose id attribute is " +
	                        "'android.R.id.list'");
	            }
	            throw new RuntimeException(
	                    "Content has view with id attribute 'android.R.id.list' "
	                    + "that is not a ExpandableListView class");
	        }
	        
	        listView = (ExpandableListView)rawListView;   
			if (emptyView != null) {
			    listView.setEmptyView(emptyView);
			}
        }    
    	
    	// listVisible is set to true first, so that setListShown(false, false) below really hides
    	// the overlay instead of returning early.
    	listVisible = true;
        listView.setOnItemClickListener(itemClickListener);
        
        if (adapter != null) {
            setListAdapter(adapter);
        } else {
            // We are starting without an adapter, so assume we won't
            // have our data right away and start with the list hidden.
            setListShown(false, false);
        }
        
        // layoutRunnable is posted after setup, so it runs once the list is in place.
        mHandler.post(layoutRunnable);                    
    }
    
    /**
     * Ignores row clicks; child clicks are handled by onChildClick, set in onViewCreated.
     */
    private final AdapterView.OnItemClickListener itemClickListener =
        new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            }
    };  
    
    /**
     * Resumes the banner with the fragment, and onPause below pauses it before the fragment
     * pauses.
     */
    @Override
    public void onResume() {
      super.onResume();
     
      // Resume any paused ads.
      if (this.adView != null) {
    	  this.adView.resume();
      }
    }
    
    @Override
    public void onPause() {
      // Pause any active ads.
      if (this.adView != null) {
    	  this.adView.pause();
      }
      
      super.onPause();
    }
   
    /**
     * Only NAME is lowercased, so query must already be lowercase to match; a query with capitals
     * finds nothing. Matches are stored as copies of NAME and URL in Belteto.searchResults.
     * SearchResults opens even when there are no matches.
     */
    public void search(String query) {
		// Iterate over shortcuts. Put all shortcuts that contain query.
    	int searchCounter = 0;
    	
    	Belteto.getInstance();
		// The shared results and the query are replaced on every search before any matching.
		Belteto.searchResults.clear();
		
		Belteto.getInstance();
		Belteto.searchQuery = query;
		
    	for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			List<Map<String, String>> current = BookmarkListFragment.groupShortcuts.get(i);
			
			for (int j = 0; j < current.size(); j++) {	
				// Matching is a substring test on the lowercased name. Example: query "news" finds
				// "World News", while "News" finds nothing.
				if (BookmarkListFragment.groupShortcuts.get(i).get(j).get("NAME").toLowerCase().
					contains(query)) {
					searchCounter++;
					HashMap<String, String> m = new HashMap<String, String>();
					Belteto.getInstance();
					Belteto.searchResults.add(m);
					m.put("NAME", BookmarkListFragment.groupShortcuts.get(i).get(j).get("NAME").toString());
					m.put("URL", BookmarkListFragment.groupShortcuts.get(i).get(j).get("URL").toString());
				}	
			}
		}
    	
    	// Opens SearchResults using the activity context from BeltetoActivity.
    	startActivity(new Intent(BeltetoActivity.getActivityContext(),
    			SearchResults.class));
	}


	/**
	 * A two-item chooser: add a group at the top through startGroupSync(-1), or add a shortcut to
	 * the first group.
	 */
	public void showAddMenu() {
        final CharSequence[] items = {"Add new group", "Add new shortcut"};
        
        // Create and show dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add new ...");
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
            	dialog.dismiss();
            	switch (item) {
            		case 0:
            			pendingAction = 1;
            			startGroupSync(-1);
            			break;
            		case 1:
            			// The plan limit is checked before anything is recorded.
            			// ensureDefaultGroup makes sure group 0 exists, and -1 is passed as the
            			// child because mode 1 reads only the group.
            			if (canAddShortcut()) {
            				mode = 1;
            				ensureDefaultGroup();
	            			startShortcutSync(0, -1);
            			}
            			break;
            	}
            }
        });
        
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

	/**
	 * Returns a map with URL and GROUP for the first shortcut whose URL equals url ignoring case,
	 * searching the groups in order. An empty map means no match, which addShortcut tests with
	 * isEmpty. Example: a stored URL in capitals matches the same URL given in lowercase.
	 */
	public HashMap findGroupByUrl(String url) {
		HashMap<String, Object> result = new HashMap<String, Object>();
		
		for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			List<Map<String, String>> current = BookmarkListFragment.groupShortcuts.get(i);
			
			for (int j = 0; j < current.size(); j++) {	
				if (BookmarkListFragment.groupShortcuts.get(i).get(j).get("URL").toLowerCase().
					equalsIgnoreCase(url)) {
					result.put("URL", url);
					result.put("GROUP", BookmarkListFragment.groups.get(i).get("NAME"));
					return result;
				}	
			}
		}
		return result;
	}
	
	/**
	 * Opens a reorder dialog for one group, passing childPosition to BookmarkReorderAdapter. If a
	 * view is missing, it is logged and no dialog is shown.
	 */
	private void reorderShortcuts(final int groupPosition, int childPosition) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.reorder_sh,
			    (ViewGroup) this.getActivity().findViewById(R.id.layout_root));
		
		if (v == null) {
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_070");
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setView(v);
			
			// data is a new list holding the group's shortcut maps. Only data is handed to the
			// reorder adapter, so moving rows changes data's order and not the list in
			// groupShortcuts.
			final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
			List<Map<String, String>> pd1 = groupShortcuts.get(groupPosition);
			
			for (int i = 0; i < pd1.size(); i++) {
				data.add(pd1.get(i));
			}			
			
			ListView myList = (ListView) v.findViewById(R.id.mylist);
			
			if (myList == null) {
				ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_068");
			} else {
				final BookmarkReorderAdapter adapter = 
						new BookmarkReorderAdapter(
								this.getActivity(),
								data,
								R.layout.list_item_reorder,
								new String[] {"NAME", "URL"},
								new int[] {R.id.item_title, R.id.item_subtitle},
								childPosition        
						);
				myList.setAdapter(adapter);
				
				ImageButton btnUp = (ImageButton) v.findViewById(R.id.btnUp);
				ImageButton btnDown = (ImageButton) v.findViewById(R.id.btnDown);
				
				
				if ((btnUp == null) || (btnDown == null)) {
					ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_02_069");
				} else {
					btnUp.setOnClickListener(new BookmarkListFragment$42(this, adapter));
		
					btnDown.setOnClickListener(new BookmarkListFragment$43(this, adapter));
					
					myList.setOnItemClickListener(new BookmarkListFragment$44(this));
			
					builder.setCancelable(false)
						.setPositiveButton(R.string.ok, new BookmarkListFragment$46(this, adapter, groupPosition, data))
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					
					AlertDialog dialog = builder.create();			
					dialog.setTitle(this.getString(R.string.MoveUpDown));
					
					dialog.show();
				}
			}
		}
	}
    

	/**
	 * Gathers every shortcut URL, lowercased, into a new UrlFilter, walking the groups by index as
	 * search does.
	 */
	public UrlFilter collectUrls() {
		UrlFilter urls = new UrlFilter();
		
		// Iterate over shortcuts and collect their URLs.
    	for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			List<Map<String, String>> current = BookmarkListFragment.groupShortcuts.get(i);
			
			for (int j = 0; j < current.size(); j++) {	
				urls.addUrl(BookmarkListFragment.groupShortcuts.get(i).get(j).get("URL").toLowerCase());
			}
		}
    	
    	return urls;
	}
	
	/**
	 * Lets the user choose the target group for a batch of shortcuts, with toGroupIdx preselected.
	 * OK imports them into the chosen group when one is selected.
	 */
	private void showSelectGroupDialog(final Activity activity, final int fromGroupIdx, final int toGroupIdx, final List<Map<String, String>> shortcuts) {
		// Display a popup window.
		final View dialogLayoutView = LayoutInflater.from(activity).inflate(R.layout.select_group,
			    (ViewGroup) BookmarkListFragment.this.getActivity().findViewById(R.id.layout_root));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogLayoutView);
		builder.setTitle(R.string.SelectGroup);
		
		// Get a handle to the add group button.
		ImageButton btn = (ImageButton) dialogLayoutView.findViewById(R.id.btnAddNewGroup);
		
		// Get a handle to the spinner.
		final Spinner spinner = (Spinner) dialogLayoutView.findViewById(R.id.spinner1);
		
		new ArrayList<String>();
		List<String> groupNames = new ArrayList<String>();
		List<String> groupIcons = new ArrayList<String>();
		
		for (int i = 0; i < BookmarkListFragment.groups.size(); i++) {
			groupNames.add(BookmarkListFragment.groups.get(i).get("NAME").toString());
			groupIcons.add(BookmarkListFragment.groups.get(i).get("ICONID").toString());
		} 
		
		ArrayAdapter<String> adapter = new GroupAdapter(activity, 
														android.R.layout.simple_spinner_item, groupNames, groupIcons);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		spinner.setSelection(toGroupIdx);
		
		builder.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {				
					// Get the id of the selected group.
					int selectedGroup = spinner.getSelectedItemPosition();
					
					if (selectedGroup != -1) {					
						// Import the shortcuts into the selected group.
						importShortcuts(selectedGroup, shortcuts);
					}
				}
			})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {				
					dialog.cancel();
				}
			});
		
		final AlertDialog dialog = builder.create();
		
		btn.setOnClickListener(new BookmarkListFragment$49(this, activity, fromGroupIdx, dialog));
		
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 
									 WindowManager.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Preselects the first group and passes 1 as fromGroupIdx.
	 */
	public void showMoveToGroupDialog(Activity activity, List<Map<String, String>> shortcuts) {
		showSelectGroupDialog(activity, 1, 0, shortcuts);
	}
	
	/**
	 * Appends copies of the given shortcuts to group toGroupIdx until the plan limit stops it,
	 * then shows how many were added. It clears the checked items in DoImportActivity when
	 * getAppContext returns one, and it writes and uploads even when nothing was added.
	 */
	public void importShortcuts(int toGroupIdx, List<Map<String, String>> shortcuts) {
		int shortCount = 0;
		String groupName = BookmarkListFragment.groups.get(toGroupIdx).get("NAME").toString();
		
		for (int i = 0; i < shortcuts.size(); i++) {
			// The limit is checked again before each shortcut, since each add raises the count.
			// Example: with a limit of 50, 48 stored and 5 to import, 2 are added, the third check
			// shows the limit dialog and ends the loop, and the toast reports 2.
			if (BookmarkListFragment.this.canAddShortcut()) {
				shortCount++;
				
				List<Map<String, String>> pd1 = BookmarkListFragment.groupShortcuts.get(toGroupIdx);
				Map<String, String> m = new HashMap<String, String>();
				pd1.add(m);
				m.put("NAME", ((String)(shortcuts.get(i).get("NAME"))));    
				m.put("URL", ((String)(shortcuts.get(i).get("URL"))));
			} else {
				break;
			}
		}
		
		String message = String.format(BookmarkListFragment.this.getString(R.string.import_complete_desk), 
											shortCount, groupName);
		
		showToast(message, Toast.LENGTH_LONG);
		
		DoImportActivity dia = (DoImportActivity) DoImportActivity.getAppContext();
		if (dia != null) {
			dia.clearChecked();
		}
		
		((BaseExpandableListAdapter) BookmarkListFragment.this.adapter).notifyDataSetChanged();
		BookmarkListFragment.this.saveAndSync();
	}
}
