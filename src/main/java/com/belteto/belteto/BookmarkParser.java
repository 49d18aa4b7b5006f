/*
 * Extracts url bookmarks from the JSON text of a bookmark file. parseSpeedDial and parseUserRoot
 * each empty the shared list and parse the text. Each then follows roots, then custom_root, then
 * the node they name, and parseChildren walks that node's children recursively. Every child of
 * type "url" becomes a map with NAME and URL keys, added in document order. There is no
 * synchronization, so two parses running at once would write into the same list.
 */
package com.belteto.belteto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.belteto.help.ErrorLogger;

/**
 * Results go into one shared static list. Each parse empties that list, so a caller must read or
 * copy it before the next parse.
 */
public class BookmarkParser {

	/**
	 * Stays null until the first parse creates it.
	 */
	public static List<Map<String, String>> bookmarks = null;
	
	/**
	 * clear list of bookmarks for a new parsing
	 */
	private static void clearBookmarks() {
		
		// The list is created once and then reused. clear empties the same object, so a reference
		// kept from an earlier parse sees it emptied.
		if (bookmarks==null) bookmarks = new ArrayList<Map<String, String>>();
    	// After this line the list is empty, even if the parse that follows throws.
    	bookmarks.clear();
	}

	/**
	 * walk down three nested JSON objects by their keys and parse the children of the
	 * last one. The result is stored in the BookmarkParser.bookmarks object to be
	 * fetch by the calling activity.
	 * 
	 * @param jsonRootObject the JSON representation of a bookmark file
	 * @param rootKey the key of the first level object
	 * @param customRootKey the key of the second level object
	 * @param nodeKey the key of the node whose children are parsed
	 * @return true if the node was found and parsed
	 * @throws JSONException
	 */
    private static boolean parseNode(JSONObject jsonRootObject, String rootKey, String customRootKey, String nodeKey) throws JSONException {
    	
    	boolean result = false;
    	
    	// getJSONObject throws JSONException when the key is absent or not an object. That
    	// exception leaves this method and the calling parse method.
    	JSONObject roots = jsonRootObject.getJSONObject(rootKey);
    	
    	if( roots==null )
    	{
			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_25_002");
    	}
    	else
    	{
        	JSONObject customRoot = roots.getJSONObject(customRootKey);
        	
        	if( customRoot==null )
        	{
    			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_25_003");
        	}
        	else
        	{
        		JSONObject returnedJson = customRoot.getJSONObject(nodeKey);

        		if( returnedJson==null )
        		{
        			ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_25_004");
        		}
        		else
        		{
        			parseChildren(returnedJson);
        			result = true;
        		}
        	}
    	}
    	return result;
    }
    
	/**
	 * parse a JSON file to find the speedDial node. The result is stored in the 
	 * BookmarkParser.bookmarks object to be fetch by the calling activity
	 * 
	 * @param jsonString the JSON representation of a bookmark file
	 * @throws JSONException
	 */
    static boolean parseSpeedDial(String jsonString) throws JSONException {

    	clearBookmarks();
    	
        // Malformed text throws a JSONException here. The list has already been cleared, so a
        // failed parse leaves it empty.
        JSONObject jsonObject = new JSONObject(jsonString);
        // Returns true whenever no exception is thrown. An empty list then means no url entries
        // were found.
        parseNode(jsonObject, "roots", "custom_root", "speedDial");
        return true;
    }
    
	/**
	 * parse a JSON file to find the userRoot node. The result is stored in the 
	 * BookmarkParser.bookmarks object to be fetch by the calling activity.
	 * 
	 * @param jsonString the JSON representation of a bookmark file
	 * @throws JSONException
	 */
    static boolean parseUserRoot(String jsonString) throws JSONException {
    	
    	clearBookmarks();
    	
        JSONObject jsonObject = new JSONObject(jsonString);
        // The result of parseNode is ignored here, as it is in parseSpeedDial.
        parseNode(jsonObject, "roots", "custom_root", "userRoot");
        return true;
    }

	/**
	 * parse a JSON node to find bookmark entry that have name and URL fields
	 * 
	 * @param jsonObject the JSON node to parse to find out bookmark entry
	 * @throws JSONException
	 */
    private static void parseChildren(JSONObject jsonObject) throws JSONException {
  	  	
        // optString gives "" when there is no children key, so such a node adds nothing. Otherwise
        // the array is parsed again from its text.
        String childrenString = jsonObject.optString("children");
    	
        if (!childrenString.isEmpty()) {
            // If children is not an array, this constructor throws, and the exception ends the
            // whole parse.
            JSONArray childrenjson = new JSONArray(childrenString);
         
            for (int i = 0; i < childrenjson.length(); i++) {
              // An element that is not an object makes getJSONObject throw.
              JSONObject childobject = childrenjson.getJSONObject(i);

              // Any child with a children key is treated as a folder and walked recursively, so
              // the recursion depth follows the nesting in the file.
              if (childobject.has("children"))
      			  parseChildren(childobject); 
              else {
            	  
            	  String name = "";
            	  String url = "";
            	  
            	  // Only entries of type "url" are kept. A missing name or url is stored as an
            	  // empty string.
            	  if (childobject.has("type")) {
            		  // The comparison is case-sensitive, so "URL" or "Url" entries are skipped,
            		  // as are entries with no type.
            		  if (childobject.getString("type").equals("url")) {
            	  
		            	  if( childobject.has("name") )
		            	  {   
		                      name = childobject.getString("name");
		            	  }
		            	  if( childobject.has("url") )
		            	  {   
		                      url = childobject.getString("url");
		            	  }

	                	  Map<String, String> store;
		          	      
		          	      store = new HashMap<String, String>();
		          	      // The map is added before it is filled; it is the same object, so the
		          	      // entries still show up in the list.
		          	      bookmarks.add(store);
		          	      
		          	      store.put("NAME", name);
		          	      store.put("URL", url);          	      
            		  }
            	  }          
              }
            }
        }
    }
}
