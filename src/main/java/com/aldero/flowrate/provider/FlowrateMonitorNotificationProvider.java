package com.aldero.flowrate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.aldero.database.UserDbHelper;

/**
 * Read-only provider. It answers a single URI, and every other operation is a no-op that returns 0
 * or null.
 */
public class FlowrateMonitorNotificationProvider extends ContentProvider {
	private UriMatcher matcher = null;
	private UserDbHelper dbHelper = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Code 1 is the only match. Any other URI falls through to the null result in query.
		matcher.addURI("com.aldero.flowhelper.notificationprovider",
				"monitorNotificationShowStatus", 1);
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// One helper keeps the database open across query calls; it is not closed here. The helper
		// creates the tables when the partner app asks before this app has opened user.db.
		if (dbHelper == null) dbHelper = new UserDbHelper(getContext());
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (matcher.match(uri)) {
		case 1: // 查询记录
			// The cursor goes straight to the caller, who must close it.
			return db.rawQuery("select * from t_notification_provider", null);
		}
		// Returned for every URI the matcher does not recognise.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
