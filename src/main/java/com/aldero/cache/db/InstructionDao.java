/*
 * Reads and updates the instruction text stored per city in one of several card-specific tables of
 * the shared SMS database reached through SmsDatabaseManager. Both public methods turn the card
 * code into a table name with the same switch and filter rows by cityCode. Each opens the database
 * before its query and calls closeDatabase in a finally block. The methods are synchronized on the
 * single instance, so two calls cannot interleave their use of the database field.
 */
package com.aldero.cache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.AreaEntry;
import com.aldero.database.SmsDatabaseManager;

public final class InstructionDao {
	private static InstructionDao instance = null;
	/**
	 * Holds a handle only during a call: each method sets it from openDatabase and resets it to
	 * null in finally, so nothing carries between calls.
	 */
	private SQLiteDatabase database = null;

	private SmsDatabaseManager dbManager = null;

	private InstructionDao() {
		dbManager = SmsDatabaseManager.getInstance();
	}

	/**
	 * Creates the single instance on first use; synchronizing on the class stops two first callers
	 * from each building one.
	 */
	public static synchronized InstructionDao getInstance() {
		if (instance == null) {
			instance = new InstructionDao();
		}
		return instance;
	}

	/**
	 * Returns the entry built from the last row matching cityCode in the card's table, or null
	 * when no row matches or the query throws. With several matching rows, each replaces the
	 * previous entry, so only the final row's values survive.
	 */
	public final synchronized AreaEntry getInstruction(int cityCode,
			int cardCode) {
		AreaEntry entry = null;
		Cursor cursor = null;
		String selection = null;
		String[] selectionArgs = null;
		String tableName;
		// Card codes map to tables; any unknown code falls back to t_mzone. The same switch
		// appears in updateInstructions and must be kept in step with it.
		switch (cardCode) {
		case 10000:
			tableName = "t_gsm";
			break;
		case 20000:
			tableName = "t_mzone";
			break;
		case 30000:
			tableName = "t_easyown";
			break;
		case 40000:
			tableName = "t_mobile_four";
			break;
		case 50000:
			tableName = "t_unicom_two";
			break;
		case 60000:
			tableName = "t_telecom";
			break;
		case 70000:
			tableName = "t_unicom_three";
			break;
		case 80000:
			tableName = "t_unicom_four";
			break;
		default:
			tableName = "t_mzone";
			break;
		}
		selection = "cityCode=?";
		selectionArgs = new String[] { String.valueOf(cityCode) };
		
		try {
			database = dbManager.openDatabase();
			cursor = database.query(tableName, null,
					selection, selectionArgs, null, null, null);
			
			if (cursor != null) {
				while(cursor.moveToNext()){
					entry = new AreaEntry();

					int columnIndex = cursor.getColumnIndex("cityCode");
					entry.cityCode = cursor.getInt(columnIndex);

					columnIndex = cursor.getColumnIndex("number");
					entry.number = cursor.getInt(columnIndex);

					columnIndex = cursor.getColumnIndex("instructions");
					entry.instruction = cursor.getString(columnIndex);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs on success and failure alike; an exception from closeDatabase is
			// swallowed so the entry is still returned.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (database != null) {
				database = null;
			}
			try {
				dbManager.closeDatabase();
			} catch (Exception e) {
			}
		}

		return entry;
	}

	/**
	 * Sets the instructions column of every row in the card's table whose cityCode matches and
	 * returns the count from update, 0 when none match. For example, cardCode 50000 with cityCode
	 * 21 updates the t_unicom_two rows whose cityCode is 21.
	 */
	public final synchronized int updateInstructions(int cityCode,
			int cardCode, String instruction) {
		String tableName;
		// Must stay identical to the switch in getInstruction, or an update would land in a table
		// other than the one later read.
		switch (cardCode) {
		case 10000:
			tableName = "t_gsm";
			break;
		case 20000:
			tableName = "t_mzone";
			break;
		case 30000:
			tableName = "t_easyown";
			break;
		case 40000:
			tableName = "t_mobile_four";
			break;
		case 50000:
			tableName = "t_unicom_two";
			break;
		case 60000:
			tableName = "t_telecom";
			break;
		case 70000:
			tableName = "t_unicom_three";
			break;
		case 80000:
			tableName = "t_unicom_four";
			break;
		default:
			tableName = "t_mzone";
			break;
		}
		
		String whereClause = "cityCode=?";
		String[] whereArgs = { String.valueOf(cityCode) };
		// Stays -1 if an exception is thrown before update returns, so callers can tell failure
		// from zero matched rows.
		int updatedRows = -1;
		try {
			database = dbManager.openDatabase();
			ContentValues values = new ContentValues();
			values.put("instructions", instruction);
			updatedRows = database.update(tableName, values, whereClause,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database = null;
			}
			try {
				dbManager.closeDatabase();
			} catch (Exception e) {
			}
		}

		return updatedRows;
	}

}
