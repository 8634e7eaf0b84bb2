/*
 * Adds, removes and lists entries in the t_idea_point table of the database opened through
 * UserDbHelper. Each row has an appId or flowrateId key, a time and a type, where type 0,
 * defaultType, means the key sits in appId. insertIdeaPoint calls hasAppId first so an appId is
 * stored once, and the writing methods report through the shared resultCode field.
 */
package com.aldero.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.PointItem;
import com.aldero.database.UserDbHelper;

import java.util.ArrayList;

public final class IdeaPointDao {
	
	
	private UserDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private int resultCode = -1;
	
	private IdeaPointDao(Context context)
	{
		dbHelper = new UserDbHelper(context);
	}
	
	private static IdeaPointDao instance = null;
	private final int defaultType = 0;
	
	public synchronized static IdeaPointDao getInstance(Context context)
	{
		if(instance==null)
		{
			instance = new IdeaPointDao(context);
		}
		return instance;
	}
	
	public int insertIdeaPoint(String key)
	{
		resultCode = -1;
		try
		{
			database = dbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// An appId already present returns -1, the same code a failed insert gives.
			if(hasAppId(key))
			{//已经包含，不进行插入
				return resultCode;
			}
			contentValues.put("appId", key);
			// Stored as epoch milliseconds; loadIdeaPoints hands it back as the item's
			// description.
			contentValues.put("time", System.currentTimeMillis());
			contentValues.put("type", defaultType);
			resultCode = (int)database.insert("t_idea_point", null, contentValues);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * delete pointed idea
	 * @param type 0 matches by appId, otherwise by flowrateId
	 * @param key application id or flowrate id
	 * @param time when insert
	 * @return result code
	 */
	public int deleteIdeaPoint(int type,String key,String time)
	{
		resultCode = -1;
		try
		{
			database = dbHelper.getWritableDatabase();
			// Any type other than 0 matches on flowrateId; both forms also require the time to
			// match.
			String whereClause = type==defaultType?"appId=? and time=?"
					:"flowrateId=? and time=?";
			String[] whereArgs = new String[]{key,time};
			// The result is the number of rows deleted, or -1 if delete throws.
			resultCode = database.delete("t_idea_point", whereClause, whereArgs);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultCode;
	}
	/**
	 * load point ideas to local list
	 * @param idealist point list
	 */
	public void loadIdeaPoints(ArrayList idealist)
	{
		Cursor cursor = null;
		try
		{
			database = dbHelper.getWritableDatabase();
			cursor = database.query("t_idea_point", null, null, null, null, null, null);
			if(cursor!=null)
			{
				while(cursor.moveToNext())
				{
					PointItem item = new PointItem();
					int type = cursor.getInt(cursor.getColumnIndex("type"));
					// The key is chosen by type the same way deleteIdeaPoint chooses its column,
					// so a loaded item's sort index, id and description can be passed back to
					// delete that row.
					String key = type==defaultType?cursor.getString(cursor.getColumnIndex("appId"))
							:cursor.getString(cursor.getColumnIndex("flowrateId"));
					item.setSortIndex(type);
					item.setId(key);
					item.setDescription(cursor.getString(cursor.getColumnIndex("time")));
					// Items are appended; the caller's list is not cleared first.
					idealist.add(item);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null)
			{
				cursor.close();
			}
		}
	}
	
	/**
	 * has been pointed before
	 * @param appId application key
	 * @return exist(true) not exist(false)
	 */
	private boolean hasAppId(String appId)
	{
		Cursor cursor = null;
		try
		{
			database = dbHelper.getWritableDatabase();
			String[] columns = new String[]{"appId"};
			String[] whereArgs = new String[]{appId};
			cursor = database.query("t_idea_point", columns, "appId=?", whereArgs, null, null, null);
			// Any matching row counts; a query error returns false, so insertIdeaPoint goes on to
			// insert.
			if(cursor.moveToNext())
			{
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor!=null&&!cursor.isClosed())
			{
				cursor.close();
			}
		}
		return false;
	}
}
