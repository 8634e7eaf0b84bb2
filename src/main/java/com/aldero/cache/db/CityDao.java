/*
 * Looks up cities in the t_city table through the shared SmsDatabaseManager. findCityIndex reads
 * one city by its code, then calls loadCitiesByProvince to list the cities of that city's
 * province, and returns the city's position in that list. Both methods are synchronized on the
 * single instance and share the static where fields and the database field. Each opens the
 * database before its query and hands it back to the manager in finally.
 */
package com.aldero.cache.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.CityBean;
import com.aldero.database.SmsDatabaseManager;

import java.util.ArrayList;

public final class CityDao {
	private static CityDao instance = null;
	//数据库操作变量
	private SmsDatabaseManager dbManager = null;
	private SQLiteDatabase database = null;
	/**
	 * Static and rewritten by each query; findCityIndex runs its own query before it calls
	 * loadCitiesByProvince, so the overwrite done there does not change it.
	 */
	private static String whereClause = null;
	private static String[] whereArgs = null;
	
	private CityDao()
	{
		dbManager = SmsDatabaseManager.getInstance();
	}
	
	
	public synchronized static CityDao getInstance()
	{
		if(instance==null)
		{
			instance = new CityDao();
		}
		return instance;
	}
	/**
	 * find city index in the city list of its province
	 * @param cityCode city code
	 * @return index
	 */
	public synchronized int findCityIndex(int cityCode)
	{
		int index = 0;
		whereClause = "cityCode=?";
		whereArgs = new String[]{String.valueOf(cityCode)};
		
		Cursor cursor = null;
		ArrayList cityList = new ArrayList();
		CityBean currentCity = null;
		
		try 
		{
			database = dbManager.openDatabase();
			cursor = database.query("t_city", null, whereClause, whereArgs, null, null, null);
			// Only the first matching row is read; with no match currentCity stays null, the next
			// call throws, the catch logs it and 0 is returned.
			if (cursor.moveToNext()) 
			{
				currentCity = new CityBean();
				currentCity.provinceCode = cursor.getInt(cursor.getColumnIndex("provinceCode"));
				currentCity.cityCode = cursor.getInt(cursor.getColumnIndex("cityCode"));
				currentCity.cityName = cursor.getString(cursor.getColumnIndex("cityName"));
			}
			loadCitiesByProvince(currentCity.provinceCode, cityList);
			
			// contains and indexOf compare with CityBean's equals, so the result is the first
			// equal entry's position; e.g. the third city listed for the province gives 2. If none
			// is equal, index stays 0.
			if (cityList.contains(currentCity))
			{
				index = cityList.indexOf(currentCity);
			}
		}
		catch (SQLException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
			try 
			{
				if (database != null) 
				{
					if(!database.isOpen())
					{
						database.close();
					}
					database = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			// Errors from closeDatabase are dropped so they cannot escape finally and replace the
			// returned index.
			try
			{
				dbManager.closeDatabase();
			}
			catch(Exception e)
			{
			}
		}
		return index;
	}
	/**
	 * load the cities belong to the province
	 * @param code province code
	 * @param cityList list the cities are added to
	 */
	public synchronized void loadCitiesByProvince(int code, ArrayList cityList)
	{
		// Appends to the caller's list without clearing it, in the order the query returns rows;
		// nothing is added when the province has no cities or the query throws.
		whereClause = "provinceCode=?";
		whereArgs = new String[]{String.valueOf(code)};
		Cursor cursor = null;
		CityBean currentCity = null;
		try
		{
			database = dbManager.openDatabase();
			cursor = database.query("t_city", null, whereClause, whereArgs, null, null, null);
			while(cursor.moveToNext())
			{
				currentCity = new CityBean();
				currentCity.provinceCode = cursor.getInt(cursor.getColumnIndex("provinceCode"));
				currentCity.cityCode = cursor.getInt(cursor.getColumnIndex("cityCode"));
				currentCity.cityName = cursor.getString(cursor.getColumnIndex("cityName"));
				cityList.add(currentCity);
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed()) 
			{
				cursor.close();
			}
			try 
			{
				if (database != null) 
				{
					if(!database.isOpen())
					{
						database.close();
					}
					database = null;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			try
			{
				dbManager.closeDatabase();
			}
			catch(Exception e)
			{
			}
		}
	}	
}
