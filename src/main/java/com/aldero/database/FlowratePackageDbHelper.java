/*
 * Opens flowrate_package.db at version 1 with one table, t_sub_flowrate_package, keyed by
 * flowrateId and holding each package's name, type, position, total, remaining amount and enabled
 * flag. onCreate and onUpgrade carry the same create statement, so a column change must be made in
 * both.
 */
package com.aldero.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 流量套餐数据库
 */
public final class FlowratePackageDbHelper extends SQLiteOpenHelper {

    public FlowratePackageDbHelper(Context context) {
        super(context, "flowrate_package.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //流量套餐表
        db.execSQL("create table if not exists t_sub_flowrate_package (flowrateId integer primary key," +
                "flowrateName varchar(10)," +
                "flowrateType integer," +
                "flowratePosition integer," +
                "flowrateTotal long," +
                "flowrateRemain long," +
                "flowrateEnable integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped first because the following create-if-not-exists would otherwise
        // leave the old columns in place; stored rows are lost.
        db.execSQL("drop table if exists t_sub_flowrate_package");
        //流量套餐表
        db.execSQL("create table if not exists t_sub_flowrate_package (flowrateId integer primary key," +
                "flowrateName varchar(10)," +
                "flowrateType integer," +
                "flowratePosition integer," +
                "flowrateTotal long," +
                "flowrateRemain long," +
                "flowrateEnable integer)");
    }
}
