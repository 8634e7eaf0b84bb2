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
	private PackageRecord currentPackage;
	private ArrayList packages;

	/**
	 * Only the helper is built here; no database is opened until a method calls
	 * getWritableDatabase, so construction does not touch the disk.
	 */
	private FlowratePackageDao(Context paramContext) {
		super();
		this.dbHelper = null;
		this.database = null;
		this.result = -1;
		this.currentPackage = null;
		this.packages = null;
		this.dbHelper = new FlowratePackageDbHelper(paramContext);
	}

	/**
	 * 获取本类分配的唯一实例
	 */
	public static synchronized FlowratePackageDao getInstance(Context paramContext) {
		// The first caller's Context is kept inside the helper for the life of the process; later
		// calls ignore their Context argument.
		if (instance == null) {
			instance = new FlowratePackageDao(paramContext);
		}
		return instance;
	}

	/**
	 * 加载当前的全部配置
	 */
	private void loadPackages(final ArrayList packages) {
		Cursor localCursor = null;
		try {
			// The database handle is stored in a shared field and never closed here, so every
			// method reuses the helper's cached connection.
			this.database = this.dbHelper.getWritableDatabase();
			localCursor = this.database.query("t_sub_flowrate_package", null, null, null, null,
					null, "flowratePosition asc");
			while (localCursor.moveToNext()) {
				PackageRecord localpackageRecord = new PackageRecord();
				localpackageRecord.setId(localCursor.getInt(localCursor
						.getColumnIndex("flowrateId")));
				localpackageRecord.setName(localCursor.getString(localCursor
						.getColumnIndex("flowrateName")));
				localpackageRecord.setTotal(localCursor.getLong(localCursor
						.getColumnIndex("flowrateTotal")));
				localpackageRecord.setRemain(localCursor.getLong(localCursor
						.getColumnIndex("flowrateRemain")));
				localpackageRecord.setPosition(localCursor.getInt(localCursor
						.getColumnIndex("flowratePosition")));
				localpackageRecord.setType(localCursor.getInt(localCursor
						.getColumnIndex("flowrateType")));
				// Duplicate suppression depends on PackageRecord equality; if equals is not
				// overridden, contains compares identity and never skips a freshly built record.
				if (packages.contains(localpackageRecord)) {
					continue;
				}
				packages.add(localpackageRecord);
			}
		} catch (Exception localException) {
			// Any failure is swallowed, leaving the list with whatever rows were read before the
			// error.
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
			}
		}
	}

	/**
	 * 判断是否存在某种流量包
	 */
	private boolean hasPackageOfType(int type) {
		boolean result = false;
		Cursor localCursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] localStrings = new String[1];
			localStrings[0] = "flowrateType";
			String[] str = new String[1];
			str[0] = String.valueOf(type);
			localCursor = this.database.query("t_sub_flowrate_package", localStrings,
					"flowrateType=?", str, null, null, null);
			if (localCursor.moveToNext()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
			}
		}
		return result;
	}

	/**
	 * 插入一条流量信息
	 * 
	 * @param paramString
	 *            基本信息
	 * @param paramLong1
	 *            全部流量
	 * @param paramLong2
	 *            当前余量
	 * @param paramInt
	 *            类型
	 */
	private int insertPackage(String paramString, long paramLong1, long paramLong2, int paramInt) {
		// Returns the new row id cast to int, or -1 when insert fails or an exception is thrown.
		result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("flowrateName", paramString);
			localContentValues.put("flowrateTotal", Long.valueOf(paramLong1));
			localContentValues.put("flowrateRemain", Long.valueOf(paramLong2));
			localContentValues.put("flowrateType", Integer.valueOf(paramInt));
			// New packages always start at position 0 and enabled; position is changed only
			// through updatePosition.
			localContentValues.put("flowratePosition", Integer.valueOf(0));
			localContentValues.put("flowrateEnable", Integer.valueOf(1));
			result = (int) this.database.insert("t_sub_flowrate_package", null, localContentValues);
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
			// The cached list is cleared before loading, so each call reloads every row from the
			// table rather than appending.
			if (this.packages == null) {
				this.packages = new ArrayList();
			}
			this.packages.clear();
			loadPackages(this.packages);
			for (PackageRecord currentPackage : (ArrayList<PackageRecord>) this.packages) {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("flowrateRemain",
						Long.valueOf(currentPackage.getTotal()));
				// Rows are matched by name, not id, so rows sharing a name all receive the total
				// of whichever record is processed last; result holds only the last update's
				// count, or -1 when the table is empty.
				this.result = this.database.update("t_sub_flowrate_package", localContentValues,
						"flowrateName=?", new String[] { currentPackage.getName() });
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置某类流量的可用状态
	 * 
	 * @param paramInt1
	 *            值：0/1
	 * @param paramInt2
	 *            类型
	 */
	public final int setEnabledByType(int paramInt1, int paramInt2) {
		result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("flowrateEnable", Integer.valueOf(paramInt1));
			String[] arrayOfString = new String[1];
			arrayOfString[0] = new StringBuilder(String.valueOf(paramInt2)).toString();
			this.result = this.database.update("t_sub_flowrate_package", localContentValues,
					"flowrateType=?", arrayOfString);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置类型为8的流量的剩余量
	 */
	public final int setRemainForType8(long paramLong) {
		result = -1;
		try {
			database = dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("flowrateRemain", Long.valueOf(paramLong));
			result = database.update("t_sub_flowrate_package", localContentValues,
					"flowrateType=?", new String[] { "8" });
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;
	}

	/**
	 * 重新计算剩余流量，算法：remain=remain-paramLong
	 * 
	 * @param paramLong
	 *            已经使用的流量
	 * @param paramInt
	 *            流量类型
	 */
	public final int recalcRemain(long paramLong, int paramInt) {
		result = -1;
		try {
			// When no row has this type, findPackageByType returns null and the getRemain call
			// throws, which is caught and yields -1.
			currentPackage = findPackageByType(paramInt);
			database = dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			// The remain may go negative; for example remain 100 and used 150 stores -50.
			localContentValues.put("flowrateRemain",
					Long.valueOf(currentPackage.getRemain() - paramLong));
			String[] arrayOfString = new String[1];
			arrayOfString[0] = new StringBuilder(String.valueOf(paramInt)).toString();
			result = database.update("t_sub_flowrate_package", localContentValues,
					"flowrateType=?", arrayOfString);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return result;

	}

	/**
	 * 保存某流量包，并设为可用
	 */
	public final int savePackage(String paramString, long paramLong1, long paramLong2, int paramInt) {
		this.result = -1;
		try {
			// Insert or update is decided by a separate query first, so two concurrent callers can
			// both see "absent" and insert two rows of one type.
			if (!hasPackageOfType(paramInt)) {
				this.result = insertPackage(paramString, paramLong1, paramLong2, paramInt);
			} else {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("flowrateTotal", Long.valueOf(paramLong1));
				localContentValues.put("flowrateRemain", Long.valueOf(paramLong2));
				// Unlike upsertPackage, this branch also re-enables an existing package.
				localContentValues.put("flowrateEnable", Integer.valueOf(1));
				localContentValues.put("flowrateName", paramString);
				String[] arrayOfString = new String[1];
				arrayOfString[0] = new StringBuilder(String.valueOf(paramInt)).toString();
				this.result = this.database.update("t_sub_flowrate_package", localContentValues,
						"flowrateType=?", arrayOfString);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 根据流量套餐类型查询相关的套餐记录
	 * 
	 * @param paramInt
	 *            流量套餐类型
	 */
	public final PackageRecord findPackageByType(int paramInt) {
		PackageRecord localPackageRecord = null;
		Cursor localCursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] arrayOfString = new String[5];
			arrayOfString[0] = "flowrateName";
			arrayOfString[1] = "flowrateTotal";
			arrayOfString[2] = "flowrateRemain";
			arrayOfString[3] = "flowrateType";
			arrayOfString[4] = "flowrateEnable";
			String[] arrayOfString2 = new String[1];
			arrayOfString2[0] = String.valueOf(paramInt);
			localCursor = this.database.query("t_sub_flowrate_package", arrayOfString,
					"flowrateType=?", arrayOfString2, null, null, null);
			if (localCursor.moveToNext()) {
				localPackageRecord = new PackageRecord();
				// The type is taken from the argument rather than the cursor, since the query
				// already filtered on it.
				localPackageRecord.setType(paramInt);
				localPackageRecord.setName(localCursor.getString(localCursor
						.getColumnIndex("flowrateName")));
				localPackageRecord.setTotal(localCursor.getLong(localCursor
						.getColumnIndex("flowrateTotal")));
				localPackageRecord.setRemain(localCursor.getLong(localCursor
						.getColumnIndex("flowrateRemain")));
				// The enable flag is stored in the sort key field; callers reading getSortKey
				// receive 0 or 1 from this method.
				localPackageRecord.setSortKey(localCursor.getInt(localCursor
						.getColumnIndex("flowrateEnable")));
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
			}
		}
		// Id and position are not selected, so the returned record leaves them at their defaults.
		return localPackageRecord;
	}

	/**
	 * 加载全部可用套餐
	 */
	public final void loadEnabledPackages(final ArrayList packages) {
		Cursor localCursor = null;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			String[] strings = new String[1];
			strings[0] = "1";
			localCursor = this.database.query("t_sub_flowrate_package", null, "flowrateEnable=?",
					strings, null, null, "flowratePosition asc");
			while (localCursor.moveToNext()) {
				PackageRecord packageRecord = new PackageRecord();
				packageRecord.setId(localCursor.getInt(localCursor.getColumnIndex("flowrateId")));
				packageRecord.setName(localCursor.getString(localCursor
						.getColumnIndex("flowrateName")));
				packageRecord.setTotal(localCursor.getLong(localCursor
						.getColumnIndex("flowrateTotal")));
				packageRecord.setRemain(localCursor.getLong(localCursor
						.getColumnIndex("flowrateRemain")));
				packageRecord.setPosition(localCursor.getInt(localCursor
						.getColumnIndex("flowratePosition")));
				packageRecord.setType(localCursor.getInt(localCursor
						.getColumnIndex("flowrateType")));
				if (packages.contains(packageRecord)) {
					continue;
				}
				packages.add(packageRecord);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			if ((localCursor != null) && (!localCursor.isClosed())) {
				localCursor.close();
			}
		}
	}

	/**
	 * 重新定义某包的排序位置
	 * 
	 * @param paramInt1
	 *            套餐的id
	 * @param paramInt2
	 *            新的位置
	 */
	public final int updatePosition(int paramInt1, int paramInt2) {
		this.result = -1;
		try {
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("flowratePosition", Integer.valueOf(paramInt2));
			String[] arrayOfString = new String[1];
			arrayOfString[0] = String.valueOf(paramInt1);
			this.result = this.database.update("t_sub_flowrate_package", localContentValues,
					"flowrateId=?", arrayOfString);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 从全部流量中扣掉已用流量，作为剩余流量
	 */
	public final int deductRemain(long paramLong, int paramInt) {
		this.result = -1;
		try {
			this.currentPackage = findPackageByType(paramInt);
			this.database = this.dbHelper.getWritableDatabase();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("flowrateRemain",
					Long.valueOf(this.currentPackage.getTotal() - paramLong));
			String[] arrayOfString = new String[1];
			arrayOfString[0] = new StringBuilder(String.valueOf(paramInt)).toString();
			this.result = this.database.update("t_sub_flowrate_package", localContentValues,
					"flowrateType=?", arrayOfString);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return this.result;
	}

	/**
	 * 保存默认的流量
	 * 
	 * @param paramString
	 *            提示信息
	 * @param paramLong1
	 *            全部流量
	 * @param paramLong2
	 *            当前剩余的流量
	 * @param paramInt
	 *            类型
	 */
	public final int upsertPackage(String paramString, long paramLong1, long paramLong2,
			int paramInt) {
		this.result = -1;
		try {
			if (!hasPackageOfType(paramInt)) {
				this.result = insertPackage(paramString, paramLong1, paramLong2, paramInt);
			} else {
				this.database = this.dbHelper.getWritableDatabase();
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("flowrateTotal", Long.valueOf(paramLong1));
				localContentValues.put("flowrateRemain", Long.valueOf(paramLong2));
				localContentValues.put("flowrateName", paramString);
				String[] arrayOfString = new String[1];
				arrayOfString[0] = new StringBuilder(String.valueOf(paramInt)).toString();
				this.result = this.database.update("t_sub_flowrate_package", localContentValues,
						"flowrateType=?", arrayOfString);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return this.result;
	}
}
