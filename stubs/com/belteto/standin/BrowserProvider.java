package com.belteto.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Stand-in for the bookmark providers of the stock browser (content://browser/bookmarks) and of
 * Chrome (content://com.android.chrome.browser/bookmarks): one table of bookmarks and visited pages
 * (title, url, _id, date, visits, bookmark = 1 for a bookmark, 0 for a visited page), kept in
 * memory. Register it under each authority; every registration holds its own rows.
 */
public class BrowserProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, date INTEGER,"
						+ " visits INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Every call ignores the URI and works on the whole table, so a row URI such as
		// bookmarks/5 narrows nothing here, while the stock browser's provider answers it with
		// that row alone.
		return db.query("bookmarks", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("bookmarks", null, values));
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("bookmarks", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("bookmarks", values, selection, selectionArgs);
	}
}
