/*
 * Reads the t_province table of the shared SMS database in three ways: loading every province into
 * a list, finding where a province id sits in table order, and mapping a province id to its idByWo
 * value. Each method opens the database through SmsDatabaseManager, runs an unfiltered or
 * id-filtered query, and in finally closes the cursor and calls closeDatabase. selection and
 * selectionArgs are static fields that every method resets before its query.
 */
package com.aldero.cache.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.ProvinceBean;
import com.aldero.database.SmsDatabaseManager;

import java.util.ArrayList;

public final class ProvinceDao {
	private static ProvinceDao instance = null;
	private SQLiteDatabase database = null;
	private SmsDatabaseManager dbManager = null;
	/**
	 * Static, but written only inside the synchronized methods of the single instance.
	 */
	private static String selection = null;
	private static String[] selectionArgs = null;

	/**
	 * Package-visible; it points at the last province loaded by loadProvinces, or is null if none
	 * has loaded.
	 */
	static ProvinceBean lastProvince = null;

	private ProvinceDao() {
		dbManager = SmsDatabaseManager.getInstance();
	}

	public static synchronized ProvinceDao getInstance() {
		if (instance == null) {
			instance = new ProvinceDao();
		}
		return instance;
	}

	public final synchronized void loadProvinces(ArrayList provinceList) {
		Cursor cursor = null;

		try {
			selection = null;
			selectionArgs = null;
			database = dbManager.openDatabase();
			cursor = database.query("t_province", null, selection,
					selectionArgs, null, null, null);

			// Provinces are appended in the cursor's order, with no ORDER BY, to the caller's
			// list, which is not cleared first.
			while (cursor.moveToNext()) {
				lastProvince = new ProvinceBean();

				int columnIndex = cursor.getColumnIndex("id");
				lastProvince.provinceCode = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("idByWo");
				lastProvince.alternateCode = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("name");
				lastProvince.provinceName = cursor.getString(columnIndex);

				provinceList.add(lastProvince);
			}
		} catch (SQLException e) {
			e.printStackTrace();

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
	 * Returns the position of the province in t_province, or 0 when it is not there.
	 */
	public final synchronized int findProvinceIndex(int provinceId) {
		// Builds id/name beans for every row, then scans for provinceId. With ids 11, 12 and 13 in
		// table order, provinceId 13 gives 2, and 11 gives 0, the same value as an absent id.
		Cursor cursor = null;
		int position = 0; // not found initially

		selection = null;
		selectionArgs = null;

		ArrayList tempList = new ArrayList();
		try {
			database = dbManager.openDatabase();

			cursor = database.query("t_province", null, selection,
					selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				ProvinceBean provinceBean = new ProvinceBean();

				int columnIndex = cursor.getColumnIndex("id");
				provinceBean.provinceCode = cursor.getInt(columnIndex);

				columnIndex = cursor.getColumnIndex("name");
				provinceBean.provinceName = cursor.getString(columnIndex);

				tempList.add(provinceBean);
			}

			ProvinceBean tempBean = new ProvinceBean();
			tempBean.provinceCode = provinceId;

			// The contains check relies on ProvinceBean.equals; the loop below compares
			// provinceCode directly to get the index.
			if (tempList.contains(tempBean)) {
				int size = tempList.size();
				for (int index = 0; index < size; index++) {
					if (((ProvinceBean) tempList.get(index)).provinceCode == provinceId) {
						position = index;
						break;
					}
				}
			} else {
				position = 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();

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

		return position;
	}

	/**
	 * Returns idByWo of the first row whose id equals selfProvinceId, or 0 when no row matches or
	 * the query throws. Returning from inside the loop still runs finally, so the cursor is closed
	 * and closeDatabase is called on that path too.
	 */
	public final synchronized int getProvinceWoId(int selfProvinceId) {
		Cursor cursor = null;

		selection = "id=?";
		selectionArgs = new String[] { String.valueOf(selfProvinceId) };

		try {
			database = dbManager.openDatabase();

			cursor = database.query("t_province", null, selection,
					selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				return cursor.getInt(cursor.getColumnIndex("idByWo"));
			}
		} catch (SQLException e) {
			e.printStackTrace();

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

		return 0;
	}

}
