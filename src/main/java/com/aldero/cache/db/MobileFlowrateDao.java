/*
 * Reads flow-rate packages for one province from the shared SMS database. It can load every
 * package joined with its instruction row, or only check whether any package exists. Each method
 * opens the database through SmsDatabaseManager, queries, and in finally closes the cursor, clears
 * the database field and calls closeDatabase. Query state such as selectionArgs and the current
 * product lives in fields; the synchronized methods stop a concurrent call on the single instance
 * from overwriting it.
 */
package com.aldero.cache.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.FlowratePackage;
import com.aldero.database.SmsDatabaseManager;

import java.util.ArrayList;

public final class MobileFlowrateDao {
	private static MobileFlowrateDao instance = null;
	
	private SQLiteDatabase database = null;
	private boolean found = false;
	private String selection = null;
	private String[] selectionArgs = null;
	/**
	 * Refers to the last package built by loadFlowRates; each row gets a new object, so the
	 * entries added to the list are distinct.
	 */
	private FlowratePackage product = null;
	private SmsDatabaseManager dbManager = null;
	private MobileFlowrateDao() {
		dbManager = SmsDatabaseManager.getInstance();
	}

	public static synchronized MobileFlowrateDao getInstance() {
		if (instance == null) {
			instance = new MobileFlowrateDao();
		}
		return instance;
	}

	/**
	 * 加载所有的套餐
	 * 
	 * @param areaId 省份ID
	 * @param packageList 用于存放结果的列表
	 */
	public final synchronized void loadFlowRates(int areaId, ArrayList packageList) {
		// Fills packageList in place and returns nothing; an exception stops loading and leaves
		// whatever rows were already added.
		Cursor cursor = null;

		// The join pairs each t_flowrate_mobile row with the t_instruction_mobile rows of the same
		// province whose packageType equals its type, sorted by type, then ascending price. areaId
		// is an int, so the concatenated text is always a number.
		String condition = "t_flowrate_mobile.provinceId=" + areaId +" and t_flowrate_mobile.provinceId = t_instruction_mobile.provinceId and t_flowrate_mobile.type = t_instruction_mobile.packageType order by type,price asc";
		// Empty because the statement has no ? placeholders.
		selectionArgs = new String[0];

		String sql1 = "select * from t_flowrate_mobile, t_instruction_mobile where "
				+ condition;
		try {
			database = dbManager.openDatabase();
			cursor = database.rawQuery(sql1, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					// Several setters take columns with other names, e.g. setDuration receives
					// queryOrder and setRank receives operatorId; callers see exactly this
					// pairing.
					product = new FlowratePackage();

					product.setName(cursor.getString(cursor
							.getColumnIndex("name")));

					product.setPrice(cursor.getInt(cursor
							.getColumnIndex("price")));

					product.setPackageSize(cursor.getString(cursor
							.getColumnIndex("size")));

					product.setBuyOrder(cursor.getString(cursor
							.getColumnIndex("buyOrder")));

					product.setDuration(cursor.getString(cursor
							.getColumnIndex("queryOrder")));
					product.setRemark(cursor.getString(cursor
							.getColumnIndex("cancelOrder")));
					product.setInstruction(cursor.getString(cursor
							.getColumnIndex("instruction")));

					product.setCategory(cursor.getString(cursor
							.getColumnIndex("typeName")));
					product.setValidUntil(cursor.getString(cursor
							.getColumnIndex("beyondPrice")));
					product.setRank(cursor.getInt(cursor
							.getColumnIndex("operatorId")));
					product.setPackageType(cursor.getString(cursor
							.getColumnIndex("number")));
					// Rows are appended without clearing the caller's list, so passing the same
					// list twice accumulates packages from both calls.
					packageList.add(product);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database = null;
			}
			dbManager.closeDatabase();
		}
	}

	/**
	 * 判断数据库里是否有数据
	 * 
	 * @param areaId 省份ID
	 * @return 有数据时返回 true
	 */
	public final synchronized boolean hasFlowRates(int areaId) {
		// Returns true once the first matching row is seen; false when no row has this provinceId
		// or the query throws.
		Cursor cursor = null;
		found = false;

		selection = "provinceId=?";
		selectionArgs = new String[] { String.valueOf(areaId) };

		try {
			database = dbManager.openDatabase();
			cursor = database.query("t_flowrate_mobile", null, selection,
					selectionArgs, null, null, "name");
			if (cursor != null) {
				// The break makes the loop run at most once, acting as a check for a first row.
				while (cursor.moveToNext()) {
					found = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database = null;
			}
			dbManager.closeDatabase();
		}

		return found;
	}

}
