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
	public final synchronized void loadTelecomPackages(int paramInt,
			ArrayList flowratePackages) {
		// The province id is an int concatenated into the SQL, so it cannot inject text; the join
		// keeps only instructions of the same province and package type, ordered by type then
		// price.
		String str = "select * from t_flowrate_telecom, t_instruction_telecom"
				+ " where " + "t_flowrate_telecom.provinceId=" + paramInt
				+ " and " + "t_flowrate_telecom.provinceId = "
				+ "t_instruction_telecom.provinceId and t_flowrate_telecom.type = "
				+ "t_instruction_telecom.packageType order by type,price asc";
		Cursor localCursor = null;
		this.selectionArgs = new String[0];
		try {
			this.database = this.dbManager.openDatabase();
			localCursor = this.database.rawQuery(str, this.selectionArgs);
			if (localCursor != null) {
				while (localCursor.moveToNext()) {
					// A fresh object is made per row because the field is reused; reusing one
					// instance would fill the list with the same reference.
					this.telecomPackage = new FlowratePackage();
					this.telecomPackage.setName(localCursor.getString(localCursor
							.getColumnIndex("name")));
					this.telecomPackage.setPrice(localCursor.getInt(localCursor
							.getColumnIndex("price")));
					this.telecomPackage.setPackageSize(localCursor
							.getString(localCursor.getColumnIndex("size")));
					this.telecomPackage
							.setBuyOrder(localCursor.getString(localCursor
									.getColumnIndex("buyOrder")));
					// Columns are mapped to setters whose names differ: queryOrder feeds duration,
					// cancelOrder feeds remark, number feeds packageType and operatorId feeds
					// rank.
					this.telecomPackage
							.setDuration(localCursor.getString(localCursor
									.getColumnIndex("queryOrder")));
					this.telecomPackage
							.setRemark(localCursor.getString(localCursor
									.getColumnIndex("cancelOrder")));
					this.telecomPackage
							.setInstruction(localCursor.getString(localCursor
									.getColumnIndex("instruction")));
					this.telecomPackage
							.setCategory(localCursor.getString(localCursor
									.getColumnIndex("typeName")));
					this.telecomPackage
							.setValidUntil(localCursor.getString(localCursor
									.getColumnIndex("beyondPrice")));
					this.telecomPackage
							.setPackageType(localCursor.getString(localCursor
									.getColumnIndex("number")));
					this.telecomPackage
							.setRank(localCursor.getInt(localCursor
									.getColumnIndex("operatorId")));
					flowratePackages.add(this.telecomPackage);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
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
	public final synchronized boolean hasProvince(int paramInt) {
		Cursor localCursor = null;
		this.hasRows = false;
		try {
			this.selection = "provinceId=?";
			this.selectionArgs = new String[1];
			this.selectionArgs[0] = String.valueOf(paramInt);
			this.database = this.dbManager.openDatabase();
			localCursor = this.database.query("t_flowrate_telecom", null,
					this.selection, this.selectionArgs, null, null, "name");
			if (localCursor != null) {
				if (localCursor.moveToNext()) {
					this.hasRows = true;
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
			}
			if (this.database != null) {
				this.database = null;
			}
			this.dbManager.closeDatabase();
		}
		// Returns false on error as well as when the province has no rows.
		return this.hasRows;
	}
}
