/*
 * Keeps one running byte total per date string in the t_daily_flowrate table, opened through
 * UserDbHelper. addFlowrate calls hasDate first, then either inserts a new row via insertFlowrate
 * or reads the stored total with queryFlowrate and writes back the sum. findDailyRecord reads a
 * date back as a TrafficRecord and clearAll deletes all rows. Results pass through the shared
 * resultCode and totalFlowrate fields, and none of these methods is synchronized.
 */
package com.aldero.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.TrafficRecord;
import com.aldero.database.UserDbHelper;

public final class DailyFlowrateDao {
	
	private static DailyFlowrateDao instance = null;
	
	private UserDbHelper dailyDbHelper = null;
	private SQLiteDatabase database = null;	
	/**
	 * Reset to -1 at the start of each writing method, so -1 is what callers get when the database
	 * call throws.
	 */
	private int resultCode = -1;
	private long totalFlowrate = 0L;
	
	private DailyFlowrateDao(Context context)
	{
		dailyDbHelper = new UserDbHelper(context);
	}
	
	public synchronized static DailyFlowrateDao getInstance(Context context)
	{
		if(instance==null)
		{
			instance = new DailyFlowrateDao(context);
		}
		return instance;
	}
	/**
	 * clear all records in the table
	 * @return result code
	 */
	public int clearAll()
	{
		resultCode = -1;
		try
		{
			database = dailyDbHelper.getWritableDatabase();
			// A null where clause applies the delete to the whole table.
			resultCode = database.delete("t_daily_flowrate", null, null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultCode;
	}
	/**
	 * add daily settled flowrate to database
	 * @param daily added bytes
	 * @param date string or number
	 * @return result code
	 */
	public int addFlowrate(long daily,String date)
	{
		resultCode = -1;
		try
		{
			// hasDate also returns false when its query throws, so that case takes the insert path
			// too.
			if(!hasDate(date))
			{//insert new record
				resultCode = insertFlowrate(daily,date);
				return resultCode;
			}
			//query original flowrate
			totalFlowrate = queryFlowrate(date);
			//update current flowrate
			database = dailyDbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Adds to the stored value instead of replacing it: stored 1000 and daily 250 writes
			// 1250. The result is the count of rows update changed.
			contentValues.put("flowrate", totalFlowrate+daily);
			contentValues.put("date",date);
			resultCode = database.update("t_daily_flowrate", contentValues, "date=?", new String[]{date});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultCode;
	}
	/**
	 * find daily flowrate settled
	 * @param date string or number
	 * @return daily flowrate bean
	 */
	public TrafficRecord findDailyRecord(String date)
	{
		Cursor cursor = null;
		TrafficRecord traffic = null;
		try
		{
			database = dailyDbHelper.getWritableDatabase();
			String[] columns = new String[]{"date","flowrate"};
			String[] whereArgs = new String[]{String.valueOf(date)};
			cursor = database.query("t_daily_flowrate", columns, "date=?", whereArgs, null, null, null);
			// Returns null when the date has no row; an exception also leaves traffic null.
			if(cursor.moveToNext())
			{
				traffic = new TrafficRecord();
				traffic.setRecordName(date);
				traffic.setTrafficBytes(cursor.getLong(cursor.getColumnIndex("flowrate")));
			}
			else
			{
				return null;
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
		return traffic;
	}
	
	/**
	 * if exist record of the date
	 * @param date date string or number
	 * @return exist(true)  not exist(false)
	 */
	private boolean hasDate(String date)
	{
		Cursor cursor = null;
		try
		{
			database = dailyDbHelper.getWritableDatabase();
			String[] columns = new String[]{"date"};
			String[] whereArgs = new String[]{date};
			cursor = database.query("t_daily_flowrate", columns, "date=?", whereArgs, null, null, null);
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
	
	private int insertFlowrate(long daily,String date)
	{
		resultCode = -1;
		try
		{
			database = dailyDbHelper.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("flowrate", daily);
			contentValues.put("date",date);
			// insert returns the new row id or -1 on failure, and the long id is narrowed to int.
			resultCode = (int)database.insert("t_daily_flowrate", null, contentValues);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return resultCode;
	}
	/**
	 * query the original daily flowrate by date
	 * @param date string or number
	 * @return original daily traffic bytes
	 */
	private long queryFlowrate(String date)
	{
		Cursor cursor = null;
		try
		{
			database = dailyDbHelper.getWritableDatabase();
			String[] columns = new String[]{"date","flowrate"};
			String[] whereArgs = new String[]{String.valueOf(date)};
			cursor = database.query("t_daily_flowrate", columns, "date=?", whereArgs, null, null, null);
			if(cursor.moveToNext())
			{
				return cursor.getLong(cursor.getColumnIndex("flowrate"));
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
		// 0 comes back when no row matches or the query throws.
		return 0;
	}
}
