/*
 * Opens floatViewGame.db at schema version 1 and builds its one table from the create statement
 * held by FloatGameDao when the file is first made.
 */
package com.aldero.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldero.cache.db.FloatGameDao;

/**
 * 浮动图标游戏数据库
 */
public final class FloatViewGameDbHelper extends SQLiteOpenHelper {

    public FloatViewGameDbHelper(Context context) {
        super(context, "floatViewGame.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //floatView游戏表
        db.execSQL(FloatGameDao.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table before creating it again, so stored rows are
        // discarded rather than migrated.
        db.execSQL(FloatGameDao.dropSql);
        //floatView游戏表
        db.execSQL(FloatGameDao.createSql);
    }
}
