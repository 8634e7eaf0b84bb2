/*
 * Keeps a single show_status value. Writes go to the t_notification_provider table through
 * UserDbHelper, while reads come from a content provider queried through the application's
 * ContentResolver. setShowStatus first checks for an existing row and inserts one if none exists,
 * otherwise it updates. Every method stores its result in the showStatus field before returning
 * it, and the instance methods are not synchronized.
 */
package com.aldero.cache.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.aldero.constants.MonitorApplication;
import com.aldero.database.UserDbHelper;

public final class NotificationDao {
	private static NotificationDao instance = null;

	private UserDbHelper dbHelper = null;
	private SQLiteDatabase database= null;
	/**
	 * Reused as the result slot of every method, so it holds whatever the most recent call
	 * produced.
	 */
	private int showStatus = -1;

	private NotificationDao(Context context) {
		dbHelper = new UserDbHelper(context);
	}

	public synchronized static NotificationDao getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDao(context);
		}

		return instance;
	}

	/**
	 * Returns the new row id from insert, -1 on failure, rather than the status value.
	 */
	private int insertShowStatus(int showStatus) {
		this.showStatus = -1;
		try{
			database = dbHelper.getWritableDatabase();
			ContentValues showStatusValues = new ContentValues();
			showStatusValues.put("show_status", showStatus);
		
			this.showStatus = (int) database.insert("t_notification_provider",
					null, showStatusValues);
		} catch (Exception e){
			e.printStackTrace();
		}
		return this.showStatus;
	}

	/**
	 * Returns the new row id when it had to insert, otherwise the number of rows updated; -1 if an
	 * exception is thrown. The update has no where clause, so every row takes the new status.
	 */
	public final int setShowStatus(int showStatus) {
		this.showStatus = -1;
		try{
			if(!this.hasNotificationRow()){
				this.showStatus = insertShowStatus(showStatus);
				return this.showStatus;
			}
			
			database = dbHelper.getWritableDatabase();
			ContentValues showStatusValues = new ContentValues();
			showStatusValues.put("show_status", showStatus);
		
			this.showStatus = database.update("t_notification_provider", showStatusValues, null, null);
		} catch (Exception e){
			e.printStackTrace();
		}

		return this.showStatus;
	}
	
	/**
	 * Reads the first column of the first provider row. A null cursor gives 0, while an empty
	 * cursor or an exception leaves the value from the previous call.
	 */
	public final int getShowStatus() {
		Cursor c = null;
		ContentResolver cr = MonitorApplication.getInstance().getContentResolver();
		Uri uri = Uri.parse("content://com.idiantech.kuaihuwifi.notificationprovider/monitorNotificationShowStatus");
		
		try{		      
			c = cr.query(uri, null ,null,null,null);
	        if (c != null) {
	            if (c.moveToFirst()) {
	            	this.showStatus = c.getInt(0);
	            }
	        } else {
	        	this.showStatus = 0;
	        }
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		
		return this.showStatus;
	}

	/**
	 * True when the table has at least one row; it opens the database through the helper and does
	 * not close it.
	 */
	private boolean hasNotificationRow(){
		boolean result = false;
		Cursor cursor = null;
		
		try{
			database = dbHelper.getWritableDatabase();
			String[] columns = {"show_status"};
			
			cursor = database.query("t_notification_provider", columns, null, null, null, null, null);
			if(cursor.moveToNext()){
				result = true;
			}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return result;
	}
}
