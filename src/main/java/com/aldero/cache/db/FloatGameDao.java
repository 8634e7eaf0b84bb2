/*
 * Reads the games stored in the t_float_game table, opened through FloatViewGameDbHelper, whose
 * layout the public dropSql and createSql strings describe. getAllGames turns each row into a Game
 * and returns them in a new list.
 */
package com.aldero.cache.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.database.FloatViewGameDbHelper;
import com.aldero.model.Game;

import java.util.ArrayList;

public final class FloatGameDao {
	
	public static String dropSql = "drop table if exists t_float_game";
	/**
	 * game_package is UNIQUE, so no two rows can share a package name.
	 */
	public static String createSql = "create table if not exists t_float_game "
			+ "(" + "game_id varchar(20),"
					+ "game_package varchar(40) UNIQUE,"
					+ "game_name varchar(40),"
					+ "game_img_url varchar(100),"
					+ "game_down_url varchar(100)"
					+ ")";
	private static FloatGameDao instance = null;
	private FloatViewGameDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private int pendingCount = 0;
	
	private FloatGameDao (Context context) {
		dbHelper = new FloatViewGameDbHelper(context);
	}
	
	public static synchronized FloatGameDao getInstance(Context context) {
		if (instance == null) {
			instance = new FloatGameDao(context);
		}
		
		return instance;
	}
	
	/**
	 * Get all games.
	 * @return all games stored in the float game table
	 */
	public ArrayList getAllGames() {
		ArrayList gameList = new ArrayList();
		
		database = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		Game game = null;
		try {
			// With all columns selected, indexes 0 to 4 follow the column order in createSql: id,
			// package, name, image URL, download URL.
			cursor = database.query("t_float_game", null, null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				game = new Game();
				game.setGameId(cursor.getString(0));
				game.setPackageName(cursor.getString(1));
				game.setGameName(cursor.getString(2));
				game.setImageUrl(cursor.getString(3));
				game.setDownloadUrl(cursor.getString(4));
				gameList.add(game);
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		
		// A failed query is swallowed, so the list may be empty or hold only the rows read before
		// the error.
		return gameList;
	}
}
