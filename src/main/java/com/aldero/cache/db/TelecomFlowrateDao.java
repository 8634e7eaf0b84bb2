/*
 * Reads telecom traffic offers for one province from the database handed out by
 * SmsDatabaseManager, through a single shared instance. Both query methods are synchronized on
 * that instance, so they never run at once. Each opens the database on entry and pairs it with
 * closeDatabase in finally. They keep their working values in fields (database, selection,
 * selectionArgs, hasRows, telecomPackage) rather than locals.
 */
package com.aldero.cache.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.FlowratePackage;
import com.aldero.database.SmsDatabaseManager;

import java.util.ArrayList;

/**
 * 电信流量数据库管理器
 */
public final class TelecomFlowrateDao {
	/**
	 * 单实例
	 */
	private static TelecomFlowrateDao instance;

	static {
		instance = null;
	}

	private SQLiteDatabase database;
	private boolean hasRows;
	private String selection;
	private String[] selectionArgs;
	private FlowratePackage telecomPackage;
	private SmsDatabaseManager dbManager;

	private TelecomFlowrateDao() {
		super();
		this.database = null;
		this.hasRows = false;
		this.selection = null;
		this.selectionArgs = null;
		this.telecomPackage = null;
		this.dbManager = null;
		// Taken once; every openDatabase below is matched by a closeDatabase in the same method's
		// finally block.
		this.dbManager = SmsDatabaseManager.getInstance();
	}

	/**
	 * 获取本类分配的唯一实例
	 */
	public static synchronized TelecomFlowrateDao getInstance() {
		if (instance == null) {
			instance = new TelecomFlowrateDao();
		}
		return instance;
	}

	/**
	 * 加载某个省份的电信流量套餐
	 */
	public final synchronized void loadTelecomPackages(int provinceId,
			ArrayList flowratePackages) {
		// provinceId is an int written straight into the text. The join pairs each offer with
		// every instruction row of the same province whose packageType equals its type, so two
		// matching instruction rows give that offer twice. Rows are ordered by type, then by price
		// ascending.
		String sql = "select * from t_flowrate_telecom, t_instruction_telecom"
				+ " where " + "t_flowrate_telecom.provinceId=" + provinceId
				+ " and " + "t_flowrate_telecom.provinceId = "
				+ "t_instruction_telecom.provinceId and t_flowrate_telecom.type = "
				+ "t_instruction_telecom.packageType order by type,price asc";
		Cursor cursor = null;
		// rawQuery gets an empty argument array since the province value is already in the SQL.
		this.selectionArgs = new String[0];
		try {
			this.database = this.dbManager.openDatabase();
			cursor = this.database.rawQuery(sql, this.selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A new object per row; after the loop the field holds the last row added.
					this.telecomPackage = new FlowratePackage();
					this.telecomPackage.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					this.telecomPackage.setPrice(cursor.getInt(cursor
							.getColumnIndex("price")));
					this.telecomPackage.setPackageSize(cursor
							.getString(cursor.getColumnIndex("size")));
					this.telecomPackage
							.setBuyOrder(cursor.getString(cursor
									.getColumnIndex("buyOrder")));
					this.telecomPackage
							.setDuration(cursor.getString(cursor
									.getColumnIndex("queryOrder")));
					this.telecomPackage
							.setRemark(cursor.getString(cursor
									.getColumnIndex("cancelOrder")));
					this.telecomPackage
							.setInstruction(cursor.getString(cursor
									.getColumnIndex("instruction")));
					this.telecomPackage
							.setCategory(cursor.getString(cursor
									.getColumnIndex("typeName")));
					this.telecomPackage
							.setValidUntil(cursor.getString(cursor
									.getColumnIndex("beyondPrice")));
					this.telecomPackage
							.setPackageType(cursor.getString(cursor
									.getColumnIndex("number")));
					this.telecomPackage
							.setRank(cursor.getInt(cursor
									.getColumnIndex("operatorId")));
					// Rows are appended and the list is never cleared, so anything already in it
					// stays ahead of them.
					flowratePackages.add(this.telecomPackage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
			// The shared handle is only let go here; the manager closes it after its last user,
			// so a call running at the same time on another thread keeps it open.
			if (this.database != null) {
				this.database = null;
			}
			this.dbManager.closeDatabase();
		}
	}

	/**
	 * 检测省份是否存在
	 */
	public final synchronized boolean hasProvince(int provinceId) {
		Cursor cursor = null;
		this.hasRows = false;
		try {
			this.selection = "provinceId=?";
			this.selectionArgs = new String[1];
			this.selectionArgs[0] = String.valueOf(provinceId);
			this.database = this.dbManager.openDatabase();
			cursor = this.database.query("t_flowrate_telecom", null,
					this.selection, this.selectionArgs, null, null, "name");
			if (cursor != null) {
				if (cursor.moveToNext()) {
					this.hasRows = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
			if (this.database != null) {
				this.database = null;
			}
			this.dbManager.closeDatabase();
		}
		// false when the province has no offers or the query threw.
		return this.hasRows;
	}
}
