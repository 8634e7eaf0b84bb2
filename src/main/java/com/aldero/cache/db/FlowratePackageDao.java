/*
 * Stores the user's remaining-traffic packages in the table t_sub_flowrate_package through one
 * shared instance built on FlowratePackageDbHelper. savePackage and upsertPackage keep one row per
 * package type by inserting only when no row of that type exists. deductRemain, recalcRemain,
 * setRemainForType8 and refreshRemaining then rewrite flowrateRemain, and findPackageByType and
 * loadEnabledPackages read rows back. Write methods share the field result, reset it to -1 first
 * and return it. So -1 means the work threw (or, for refreshRemaining, no rows loaded); otherwise
 * it is an update's row count or an insert's row ID. Every exception is printed and swallowed
 * rather than passed on.
 */
package com.aldero.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.bean.PackageRecord;
import com.aldero.database.FlowratePackageDbHelper;

import java.util.ArrayList;

/**
 * 剩余流量套餐数据管理器
 */
public final class FlowratePackageDao {
	/**
	 * 单实例
	 */
	private static FlowratePackageDao instance;

	static {
		instance = null;
	}

	/**
	 * 数据库操作帮助器
	 */
	private FlowratePackageDbHelper dbHelper;

	/**
	 * 数据库对象
	 */
	private SQLiteDatabase database;

	/**
	 * 操作的影响行数
	 */
	private int result;
	/**
	 * Record looked up by deductRemain or recalcRemain, used only between that lookup and the
	 * update that follows it.
	 */
	private PackageRecord currentPackage;
	/**
	 * Raw list reused by refreshRemaining: cleared and refilled on each call, so it holds the rows
	 * as they stood before that call's updates.
	 */
	private ArrayList packages;

	private FlowratePackageDao(Context context) {
		super();
		this.dbHelper = null;
		this.database = null;
		this.result = -1;
		this.currentPackage = null;
		this.packages = null;
		// Only the Context given to the first getInstance call reaches the helper; later calls
		// reuse the instance and ignore their context.
		this.dbHelper = new FlowratePackageDbHelper(context);
	}

	/**
	 * 获取本类分配的唯一实例
	 */
	public static synchronized FlowratePackageDao getInstance(Context context) {
		if (instance == null) {
			instance = new FlowratePackageDao(context);
		}
		return instance;
	}

	/**
	 * 加载当前的全部配置
	 */
	private void loadPackages(final ArrayList packages) {
		Cursor cursor = null;
		try {
			// The writable handle is fetched again on each call and kept in the shared field; no
			// method here closes it.
			this.database = this.dbHelper.getWritableDatabase();
			// Reads every row and column, ordered by flowratePosition so the list follows the
			// stored order.
			cursor = this.database.query("t_sub_flowrate_package", null, null, null, null,
					null, "flowratePosition asc");
			while (cursor.moveToNext()) {
				PackageRecord packageRecord = new PackageRecord();
				packageRecord.setId(cursor.getInt(cursor
						.getColumnIndex("flowrateId")));
				packageRecord.setName(cursor.getString(cursor
						.getColumnIndex("flowrateName")));
				packageRecord.setTotal(cursor.getLong(cursor
						.getColumnIndex("flowrateTotal")));
				packageRecord.setRemain(cursor.getLong(cursor
						.getColumnIndex("flowrateRemain")));
				packageRecord.setPosition(cursor.getInt(cursor
						.getColumnIndex("flowratePosition")));
				packageRecord.setType(cursor.getInt(cursor
						.getColumnIndex("flowrateType")));
				// A row the list already contains, as judged by its contains check, is skipped, so
				// a non-empty list passed in does not get it twice.
				if (packages.contains(packageRecord)) {
					continue;
				}
				packages.add(packageRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
	}

	/**
	 * 判断是否存在某种流量包
	 */
	private boolean hasPackageOfType(int type) {
		// Stays false if the query throws, so savePackage and upsertPackage then take their insert
		// branch.
		boolean result = false;
		Cursor cursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] columns = new String[1];
			columns[0] = "flowrateType";
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(type);
			cursor = this.database.query("t_sub_flowrate_package", columns,
					"flowrateType=?", whereArgs, null, null, null);
			// One matching row is enough; the cursor is not read further.
			if (cursor.moveToNext()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 插入一条流量信息
	 * 
	 * @param name
	 *            基本信息
	 * @param total
	 *            全部流量
	 * @param remain
	 *            当前余量
	 * @param type
	 *            类型
	 */
	private int insertPackage(String name, long total, long remain, int type) {
		result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("flowrateName", name);
			values.put("flowrateTotal", Long.valueOf(total));
			values.put("flowrateRemain", Long.valueOf(remain));
			values.put("flowrateType", Integer.valueOf(type));
			// New rows always start at position 0 and enabled.
			values.put("flowratePosition", Integer.valueOf(0));
			values.put("flowrateEnable", Integer.valueOf(1));
			// insert gives the new row ID, or -1 on failure; the cast keeps only the low 32 bits
			// of the long ID.
			result = (int) this.database.insert("t_sub_flowrate_package", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 刷新剩余流量，全部设置成原始值
	 */
	public final int refreshRemaining() {
		this.result = -1;
		try {
			if (this.packages == null) {
				this.packages = new ArrayList();
			}
			// Clearing first keeps rows from an earlier call out of this reload.
			this.packages.clear();
			loadPackages(this.packages);
			for (PackageRecord currentPackage : (ArrayList<PackageRecord>) this.packages) {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("flowrateRemain",
						Long.valueOf(currentPackage.getTotal()));
				// Each update matches by flowrateName, and result keeps only the last update's
				// count. Example: totals 500 and 2000 set those two rows' remain back to 500 and
				// 2000.
				this.result = this.database.update("t_sub_flowrate_package", values,
						"flowrateName=?", new String[] { currentPackage.getName() });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置某类流量的可用状态
	 * 
	 * @param enabled
	 *            值：0/1
	 * @param type
	 *            类型
	 */
	public final int setEnabledByType(int enabled, int type) {
		result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// enabled is written as given; nothing here limits it to 0 or 1.
			values.put("flowrateEnable", Integer.valueOf(enabled));
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(type);
			this.result = this.database.update("t_sub_flowrate_package", values,
					"flowrateType=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置类型为8的流量的剩余量
	 */
	public final int setRemainForType8(long remain) {
		result = -1;
		try {
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("flowrateRemain", Long.valueOf(remain));
			// Every row of type 8 is changed; the returned count says how many.
			result = database.update("t_sub_flowrate_package", values,
					"flowrateType=?", new String[] { "8" });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 重新计算剩余流量，算法：remain=remain-used
	 * 
	 * @param used
	 *            已经使用的流量
	 * @param type
	 *            流量类型
	 */
	public final int recalcRemain(long used, int type) {
		result = -1;
		try {
			// If no row has this type, findPackageByType returns null, getRemain throws, the catch
			// prints it and -1 is returned with nothing written.
			currentPackage = findPackageByType(type);
			database = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Subtracts from the stored remain, so calls accumulate: remain 700 with used 200
			// writes 500, a second used 200 writes 300, and remain 100 with used 300 writes -200.
			values.put("flowrateRemain",
					Long.valueOf(currentPackage.getRemain() - used));
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(type);
			result = database.update("t_sub_flowrate_package", values,
					"flowrateType=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 保存某流量包，并设为可用
	 */
	public final int savePackage(String name, long total, long remain, int type) {
		this.result = -1;
		try {
			// Type alone decides insert or update; the update branch also sets flowrateEnable back
			// to 1, which upsertPackage does not.
			if (!hasPackageOfType(type)) {
				this.result = insertPackage(name, total, remain, type);
			} else {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("flowrateTotal", Long.valueOf(total));
				values.put("flowrateRemain", Long.valueOf(remain));
				values.put("flowrateEnable", Integer.valueOf(1));
				values.put("flowrateName", name);
				String[] whereArgs = new String[1];
				whereArgs[0] = String.valueOf(type);
				// Matches by type, so name, total and remain all replace those of whatever row of
				// that type was stored.
				this.result = this.database.update("t_sub_flowrate_package", values,
						"flowrateType=?", whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 根据流量套餐类型查询相关的套餐记录
	 * 
	 * @param type
	 *            流量套餐类型
	 */
	public final PackageRecord findPackageByType(int type) {
		PackageRecord packageRecord = null;
		Cursor cursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] columns = new String[5];
			columns[0] = "flowrateName";
			columns[1] = "flowrateTotal";
			columns[2] = "flowrateRemain";
			columns[3] = "flowrateType";
			columns[4] = "flowrateEnable";
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(type);
			// Only the first matching row is used; flowrateId and flowratePosition are not
			// selected, so they are never set on the record.
			cursor = this.database.query("t_sub_flowrate_package", columns,
					"flowrateType=?", whereArgs, null, null, null);
			if (cursor.moveToNext()) {
				packageRecord = new PackageRecord();
				packageRecord.setType(type);
				packageRecord.setName(cursor.getString(cursor
						.getColumnIndex("flowrateName")));
				packageRecord.setTotal(cursor.getLong(cursor
						.getColumnIndex("flowrateTotal")));
				packageRecord.setRemain(cursor.getLong(cursor
						.getColumnIndex("flowrateRemain")));
				packageRecord.setEnabled(cursor.getInt(cursor
						.getColumnIndex("flowrateEnable")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		// null when no row matches or the query throws.
		return packageRecord;
	}

	/**
	 * 加载全部可用套餐
	 */
	public final void loadEnabledPackages(final ArrayList packages) {
		Cursor cursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] whereArgs = new String[1];
			// Only rows with flowrateEnable 1 are returned, in position order, with the same
			// duplicate check as loadPackages.
			whereArgs[0] = "1";
			cursor = this.database.query("t_sub_flowrate_package", null, "flowrateEnable=?",
					whereArgs, null, null, "flowratePosition asc");
			while (cursor.moveToNext()) {
				PackageRecord packageRecord = new PackageRecord();
				packageRecord.setId(cursor.getInt(cursor.getColumnIndex("flowrateId")));
				packageRecord.setName(cursor.getString(cursor
						.getColumnIndex("flowrateName")));
				packageRecord.setTotal(cursor.getLong(cursor
						.getColumnIndex("flowrateTotal")));
				packageRecord.setRemain(cursor.getLong(cursor
						.getColumnIndex("flowrateRemain")));
				packageRecord.setPosition(cursor.getInt(cursor
						.getColumnIndex("flowratePosition")));
				packageRecord.setType(cursor.getInt(cursor
						.getColumnIndex("flowrateType")));
				if (packages.contains(packageRecord)) {
					continue;
				}
				packages.add(packageRecord);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ((cursor != null) && (!cursor.isClosed())) {
				cursor.close();
			}
		}
	}

	/**
	 * 重新定义某包的排序位置
	 * 
	 * @param id
	 *            套餐的id
	 * @param position
	 *            新的位置
	 */
	public final int updatePosition(int id, int position) {
		this.result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("flowratePosition", Integer.valueOf(position));
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(id);
			// Matches by flowrateId, the value loadEnabledPackages puts in each record's id, not
			// by type.
			this.result = this.database.update("t_sub_flowrate_package", values,
					"flowrateId=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 从全部流量中扣掉已用流量，作为剩余流量
	 */
	public final int deductRemain(long used, int type) {
		this.result = -1;
		try {
			this.currentPackage = findPackageByType(type);
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Unlike recalcRemain this starts from total, so earlier deductions do not carry over:
			// total 1000 with used 300 writes 700 whatever remain held. A missing type throws here
			// and returns -1.
			values.put("flowrateRemain",
					Long.valueOf(this.currentPackage.getTotal() - used));
			String[] whereArgs = new String[1];
			whereArgs[0] = String.valueOf(type);
			this.result = this.database.update("t_sub_flowrate_package", values,
					"flowrateType=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 保存默认的流量
	 * 
	 * @param name
	 *            提示信息
	 * @param total
	 *            全部流量
	 * @param remain
	 *            当前剩余的流量
	 * @param type
	 *            类型
	 */
	public final int upsertPackage(String name, long total, long remain,
			int type) {
		// Same as savePackage except the update branch leaves flowrateEnable unchanged, so a
		// disabled package stays disabled; a newly inserted row is still enabled.
		this.result = -1;
		try {
			if (!hasPackageOfType(type)) {
				this.result = insertPackage(name, total, remain, type);
			} else {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("flowrateTotal", Long.valueOf(total));
				values.put("flowrateRemain", Long.valueOf(remain));
				values.put("flowrateName", name);
				String[] whereArgs = new String[1];
				whereArgs[0] = String.valueOf(type);
				this.result = this.database.update("t_sub_flowrate_package", values,
						"flowrateType=?", whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.result;
	}
}
