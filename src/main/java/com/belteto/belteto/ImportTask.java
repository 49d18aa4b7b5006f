/*
 * Loads bookmarks or history into activity.items in the background from the source chosen by
 * activity.importType, skipping every URL that activity.service already holds. loadBookmarksByType
 * reads either a content-provider cursor (types 1 to 6) or, after a root check, a parsed list
 * (types 7 to 14). Each row publishes four counts, which updateProgressUI draws on the UI thread.
 * onPostExecute then rebuilds the adapter and closes the dialog that onPreExecute opened.
 */
package com.belteto.belteto;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.Browser;

import com.belteto.help.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ImportTask extends AsyncTask<Void, Integer,
        Void> {
    /**
     * Created in onPreExecute and dismissed in onImportFinished, both on the UI thread and in that
     * order.
     */
    private ProgressDialog progressDialog;
    /**
     * Source of every input and target of every output: importType, the content URIs, service,
     * items, and the views that show progress.
     */
    final DoImportActivity activity;

    @Override
    protected Void doInBackground(Void... values) {
        return this.runImport(values);
    }

    @Override
    protected void onPostExecute(Void aVoid) {onImportFinished(aVoid);}

    @Override
    protected void onProgressUpdate(Integer... progress) {updateProgressUI(progress);}

    public ImportTask(DoImportActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(DoImportActivity.appContext, "Please wait", "Searching bookmarks...", true);
    }

    /**
     * setupAdapter runs before the dialog closes, so the list is filled while the dialog still
     * covers it; dismiss only runs if the dialog is still showing.
     */
    protected void onImportFinished(Void aVoid) {
        activity.setupAdapter();

        // hide progress dialog
        try {
            Thread.sleep(700);
        } catch (InterruptedException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_17_014: " + e.getMessage());
        }
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    protected Void runImport(Void... param) {
        loadBookmarksByType();
        return null;
    }

    /**
     * progress holds, in order, the rows read, the total rows, the rows already known and the rows
     * added, as sent by publishProgress in both import loops.
     */
    protected void updateProgressUI(Integer... progress) {
        super.onProgressUpdate(progress);
        // adjust ui progress bar
        activity.totalText.setText(String.format("Total bookmarks found: %d", progress[0]));
        activity.existsText.setText(String.format("Already exists: %d", progress[2]));
        activity.newText.setText(String.format("New: %d", progress[3]));

        // The maximum is set first, so the progress is neither clamped to nor measured against
        // the one before.
        activity.progressBar.setMax(progress[1]);
        activity.progressBar.setProgress(progress[0]);
        // setProgress clamps to the maximum, so a non-zero progress means a non-zero maximum and
        // the percentage never divides by zero. For example, 30 of 120 rows gives 30 * 100 / 120 =
        // 25, shown as the caption followed by " - 25%"; integer division rounds down.
        if (activity.progressBar.getProgress() != 0)
            activity.browserText.setText(activity.caption + " - " + (activity.progressBar.getProgress() * 100 / activity.progressBar.getMax()) + "%");
    }

    /*populate icons list from internal browser database*/
    private void importFromCursor(Cursor mCur) {
        // i is the cursor's row count, j the rows read so far, k the rows whose URL service
        // already holds, and l the rows added. Unlike importFromList, this method appends to items
        // without clearing it first; a null or empty cursor adds nothing and publishes no
        // progress.
        String url, title, visited, date;
        String dateString;
        int i = 0, j = 0, k = 0, l = 0;
        if (mCur != null) {
            i = mCur.getCount();
            if (mCur.moveToFirst()) {
                do {
                    j++;
                    title = mCur.getString(mCur.getColumnIndex("title"));
                    url = mCur.getString(mCur.getColumnIndex("url"));
                    visited = mCur.getString(mCur.getColumnIndex("visits"));
                    date = mCur.getString(mCur.getColumnIndex("date"));
                    // date is a millisecond timestamp stored as text and is formatted as
                    // day/month/year hours:minutes in the default time zone. A null date leaves
                    // the field empty, and a non-numeric one throws NumberFormatException.
                    if (date != null) {
                        Long ts = Long.parseLong(date);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(ts);
                        dateString = sdf.format(calendar.getTime()).toString();
                    } else {
                        dateString = "";
                    }
                    // Known URLs are only counted. New ones become a map with NAME, URL, DATE and
                    // VISITED keys; importFromList fills only the first two.
                    if (activity.service.containsUrl(url)) {
                        k++;
                    } else {
                        l++;
                        HashMap<String, String> map = new HashMap<String, String>();
                        activity.items.add(map);
                        map.put("NAME", title);
                        map.put("URL", url);
                        map.put("DATE", dateString);
                        map.put("VISITED", visited);
                    }
                    publishProgress(j, i, k, l);  //updateProgress UI
                    try {
                        // The 20 ms pause per row spaces out the progress updates, so 200 rows
                        // take at least 4 seconds.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_17_013: " + e.getMessage());
                    }
                } while (mCur.moveToNext());
            }
        }
    }

    /**
     * Picks the source and filter from importType. The sort-order argument carries a SQL limit, so
     * types 2 and 3 keep at most 200 rows, ordered by most visits or latest date, and types 5 and
     * 6 keep at most 100 non-bookmark rows. Type 1 passes the BOOKMARK column name itself as the
     * selection, which keeps rows where that column is non-zero.
     */
    private void loadBookmarksByType() {
        Cursor mCur = null;
        String[] mProjection = {Browser.BookmarkColumns.TITLE, Browser.BookmarkColumns.URL, Browser.BookmarkColumns._ID, Browser.BookmarkColumns.DATE, Browser.BookmarkColumns.VISITS};
        switch (activity.importType) {
            case 1:
                mCur = activity.getContentResolver().query(activity.browserBookmarksUri, mProjection, Browser.BookmarkColumns.BOOKMARK, null, null);
                importFromCursor(mCur);
                break;
            case 2:
                mCur = activity.getContentResolver().query(activity.browserBookmarksUri, mProjection, null, null, Browser.BookmarkColumns.VISITS + " DESC limit 200");
                importFromCursor(mCur);
                break;
            case 3:
                mCur = activity.getContentResolver().query(activity.browserBookmarksUri, mProjection, null, null, Browser.BookmarkColumns.DATE + " DESC limit 200");
                importFromCursor(mCur);
                break;

            case 4:
                mCur = activity.getContentResolver().query(activity.chromeBookmarksUri, mProjection, "bookmark = 1", null, null);
                importFromCursor(mCur);
                break;
            case 5:
                mCur = activity.getContentResolver().query(activity.chromeBookmarksUri, mProjection, "bookmark = 0", null, Browser.BookmarkColumns.VISITS + " DESC limit 100");
                importFromCursor(mCur);
                break;
            case 6:
                mCur = activity.getContentResolver().query(activity.chromeBookmarksUri, mProjection, "bookmark = 0", null, Browser.BookmarkColumns.DATE + " DESC limit 100");
                importFromCursor(mCur);
                break;

            //opera browser
            case 7:
                // Odd types from 7 to 13 pass 1 and even types pass 2, with each pair sharing one
                // package name. When the root check fails it has already shown its message, and
                // nothing is imported.
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.browser", 1)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;
            case 8:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.browser", 2)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;

            //opera mini
            case 9:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.mini.native", 1)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;
            case 10:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.mini.native", 2)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;

            //opera beta
            case 11:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.browser.beta", 1)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;
            case 12:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.browser.beta", 2)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;

            //opera mini beta
            case 13:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.mini.native.beta", 1)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;
            case 14:
                if (RootCheck.check(DoImportActivity.getAppContext())) {
                    if (OperaBookmarkImporter.importBookmarks(DoImportActivity.appContext, "com.opera.mini.native.beta", 2)) {
                        importFromList(BookmarkParser.bookmarks);
                    }
                }
                break;

            // Unavailable
            default:
                // Any other type is reported here. mCur stays null, so a type such as 0, being at
                // most 6, is also reported as E_17_002 below.
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_005: iImportType=" + activity.importType);
                break;
        }
        // Only the browser types (1 to 6) read a cursor; the Opera types read a file.
        if (mCur != null) {
            mCur.close();
        } else if (activity.importType <= 6) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_17_002");
        }
    }

    /**
     * Clears items, then walks the list in order. Each map must have a URL entry; it is lowercased
     * only for the lookup and stored unchanged.
     */
    private void importFromList(List<Map<String, String>> bookmarks) {
        int current = 0, max = 0, exists = 0, new2 = 0;
        String url, title;
        activity.items.clear();
        max = bookmarks.size();
        for (int e2 = 0; e2 < bookmarks.size(); e2++) { // fill up list but check if icon already exists
            current++;
            url = bookmarks.get(e2).get("URL");
            if (activity.service.containsUrl(url.toLowerCase())) {
                exists++;
            } else {
                new2++;
                HashMap<String, String> map = new HashMap<String, String>();
                activity.items.add(map);
                title = bookmarks.get(e2).get("NAME");
                map.put("NAME", title);
                map.put("URL", url);
            }
            // Publishes the same four counts as importFromCursor, with max fixed at the list size;
            // an interrupted pause is ignored.
            publishProgress(current, max, exists, new2); //updateProgress UI progress bar values
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }
}
