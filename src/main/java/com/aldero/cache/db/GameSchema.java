/*
 * Holds the SQL text to drop and create the t_game table, whose sid column is the primary key.
 */
package com.aldero.cache.db;

public final class GameSchema {
	
	public static String dropSql = "drop table if exists t_game";
	public static String createSql = "create table if not exists t_game ("
				+ "sid varchar(20) primary key,"
				+ "gpkg varchar(40),"
				+ "glabel varchar(20),"
				+ "gapkname varchar(40),"
				+ "gdownurl varchar(100),"
				+ "giconurl varchar(100),"
				+ "gdwonstate integer,"
				+ "gsizelong integer,"
				+ "gversion_new integer,"
				+ "tag integer"
				+ ")";
	
	private static GameSchema instance = null;
	
}
