/*
 * Creates and migrates user.db. onCreate builds five tables: the game sprite table from
 * GameSchema, a daily traffic allotment keyed by a unique date, per-app traffic counters keyed by
 * a unique package name, a notification display status, and t_idea_point keyed by a unique appId.
 * From versions below 14, onUpgrade rebuilds four of these tables and drops three older ones. From
 * 14 on, it applies version steps in order, and upgradeTo15 moves t_apps_flowrate rows into the
 * current layout inside a transaction.
 */
package com.aldero.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldero.cache.db.GameSchema;

/**
 * 用户登录数据库类.
 */
public final class UserDbHelper extends SQLiteOpenHelper {
	/**
	 * These three names are used only to build drop statements for tables that the rebuild path
	 * removes and onCreate does not create.
	 */
	private final String userTableName = "tb_user";
	private final String dropUserTableSql = " DROP TABLE IF EXISTS " + userTableName;
	private final String localGameTableName = "t_local_game";
	private final String dropLocalGameTableSql = "drop table if exists " + localGameTableName;
	private final String recommendGameTableName = "t_recommend_game";
	private final String dropRecommendGameTableSql = "drop table if exists " + recommendGameTableName;

	public UserDbHelper(Context context) {
		// Version 15. Versions below 14 take the rebuild path in onUpgrade, and 14 moves to 15
		// through upgradeTo15.
		super(context, "user.db", null, 15);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//游戏精灵表
		db.execSQL(GameSchema.createSql);
		//每日流量分配表
		db.execSQL("create table if not exists t_daily_flowrate (flowrate long,date varchar(5) UNIQUE)");
		//节省流量表
		db.execSQL("create table if not exists t_apps_flowrate (package_name varchar(40) UNIQUE," +
				"app_name varchar(20),mobile_month_tx long,mobile_month_rx long,mobile_month_total long,mobile_total_tx long,mobile_total_rx long," +
				"be_tx long,be_rx long,be_tx_since_boot long,be_rx_since_boot long,mobile_day_total long,mobile_minute_total long," +
				"date varchar(5),mobile_date_total long,mobile_spiteful_total long)");
		//通知栏表
		db.execSQL("create table if not exists t_notification_provider (show_status INTEGER)");
		db.execSQL("create table if not exists t_idea_point (flowrateId varchar(20),appId varchar(30) UNIQUE," +
				"type integer,time varchar(13))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// This runs before the version branch and uses if not exists, so t_idea_point is present
		// after an upgrade whichever path below runs.
		db.execSQL("create table if not exists t_idea_point (flowrateId varchar(20),appId varchar(30) UNIQUE," +
				"type integer,time varchar(13))");
		// 从旧版本直接升级到最新版本
		if (oldVersion < 14) {
			// 删除游戏精灵表
			db.execSQL(GameSchema.dropSql);
			// Below 14, tables are dropped and recreated with the same definitions as onCreate
			// rather than migrated, so their rows are lost, and a schema change in onCreate must
			// be copied here as well.
			db.execSQL(GameSchema.createSql);

			// 每日流量分配表
			db.execSQL("drop table if exists t_daily_flowrate");
			db.execSQL("create table if not exists t_daily_flowrate (flowrate long,date varchar(5) UNIQUE)");

			//节省流量表
			db.execSQL("drop table if exists t_apps_flowrate");
			db.execSQL("create table if not exists t_apps_flowrate (package_name varchar(40) UNIQUE,app_name varchar(20),mobile_month_tx long,mobile_month_rx long,mobile_month_total long,mobile_total_tx long,mobile_total_rx long,be_tx long,be_rx long,be_tx_since_boot long,be_rx_since_boot long,mobile_day_total long,mobile_minute_total long,date varchar(5),mobile_date_total long,mobile_spiteful_total long)");

			// 通知栏表
			db.execSQL("drop table if exists t_notification_provider");
			db.execSQL("create table if not exists t_notification_provider (show_status INTEGER)");

			// 删除用户登录表
			db.execSQL(dropUserTableSql);

			// 删除本地游戏表
			db.execSQL(dropLocalGameTableSql);

			// 删除推荐游戏表
			db.execSQL(dropRecommendGameTableSql);
		} else {
			//按版本顺序升级
			for (int i = oldVersion; i < newVersion; i++) {
				// Steps run in order, one per version crossed: going from 14 to 15, the loop sees
				// only i = 14 and calls upgradeTo15.
				switch (i) {
					case 14:
						upgradeTo15(db);
						break;
				}
			}
		}
	}

	/**
	 * 升级到版本15
	 */
	private void upgradeTo15(SQLiteDatabase db) {
		// If a statement throws, the catches swallow it and setTransactionSuccessful is skipped.
		// endTransaction then rolls back, leaving the original t_apps_flowrate in place while
		// onUpgrade returns normally.
		try {
			// 旧表改名为临时表，建新表后迁移数据
			db.beginTransaction();
			db.execSQL("alter table " + "t_apps_flowrate" + " rename"
					+ " to " + "t_apps_flowrate" + "_temp");
			db.execSQL("create table if not exists t_apps_flowrate (package_name varchar(40) UNIQUE," +
					"app_name varchar(20),mobile_month_tx long,mobile_month_rx long,mobile_month_total long,mobile_total_tx long,mobile_total_rx long," +
					"be_tx long,be_rx long,be_tx_since_boot long,be_rx_since_boot long,mobile_day_total long,mobile_minute_total long," +
					"date varchar(5),mobile_date_total long,mobile_spiteful_total long)");
			// The insert names no columns, so the old table must supply exactly 11 columns. The
			// five literals fill the last five of the 16 new columns, mobile_day_total through
			// mobile_spiteful_total, with empty strings.
			db.execSQL("insert into " + "t_apps_flowrate" + " select *,'','','','',''" + " from " +
					"t_apps_flowrate" + "_temp");
			db.execSQL("drop table if exists " + "t_apps_flowrate" + "_temp");

			db.setTransactionSuccessful();
		} catch (SQLException ex) {
		} catch (Exception ex) {
		} finally {
			db.endTransaction();
		}
	}
}
