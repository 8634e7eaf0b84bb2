/*
 * Keeps one shared connection to sms.db, a database shipped as the raw resource R.raw.sms and
 * copied into the app's data directory before it is first opened. openDatabase copies the file
 * when needed through prepareDatabase and counts each open. closeDatabase counts each release and
 * closes the connection when the count returns to zero, so every open must be paired with exactly
 * one close.
 */
package com.aldero.database;

import android.database.sqlite.SQLiteDatabase;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.R;
import com.aldero.traffic.FileDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class SmsDatabaseManager {
	private static int openCount = 0;
	private static SQLiteDatabase database = null;
	// sms.db sits in the app's own data directory (/data/data/com.aldero.flowhelper on a device).
	public static String smsDbPath = MonitorApplication.getAppContext().getFilesDir().getParent() + "/sms.db";
	private static SmsDatabaseManager instance = null;
	//释放db的时候，目标版本加1
	private final int targetDbVersion = 4;
	private int storedDbVersion = 1;
	private AtomicInteger openRefCount = new AtomicInteger();

	private SmsDatabaseManager() {
	}

	public static synchronized SmsDatabaseManager getInstance() {
		if (instance == null) {
			instance = new SmsDatabaseManager();
		}
		return instance;
	}

	/**
	 * 准备数据库文件
	 */
	public synchronized void prepareDatabase() {
		try {
			storedDbVersion = MonitorApplication.getPreferences().getInt("db_sms_version", 1);
			// A stored version below the target, for example 1 or 3 against 4, marks the copy on
			// disk as out of date, so it is removed and copied again from the resource below.
			if (storedDbVersion < targetDbVersion) {
				//删除sms.db
				FileDownloader.deleteFileOrDir(smsDbPath);
			}

			File file = new File(smsDbPath);
			if (!file.exists()) {
				InputStream is = MonitorApplication.getAppContext().getResources().openRawResource
						(R.raw.sms);
				FileOutputStream fos = new FileOutputStream(smsDbPath);
				byte[] buffer = new byte[1024];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// The new version is saved only after the copy, so a copy that fails is deleted and
			// taken again when the database is next opened.
			if (storedDbVersion < targetDbVersion) {
				MonitorApplication.getPreferences().edit().putInt("db_sms_version", targetDbVersion).commit();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized SQLiteDatabase openDatabase() {
		// prepareDatabase runs only when no connection is held, so a raised target version takes
		// effect at the first open after every caller has closed.
		if (database == null) {
			prepareDatabase();
			database = SQLiteDatabase.openOrCreateDatabase(smsDbPath, null);
		}
		openCount++;
		openRefCount.incrementAndGet();
		return database;
	}


	public synchronized void closeDatabase() {
		try {
			int count = openRefCount.decrementAndGet();
			// Example: two opens raise the count to 2. The first close leaves 1 and keeps the
			// connection, and the second reaches 0 and closes it.
			if (count == 0) {
				if (database != null) {
					if (database.isOpen()) {
						database.close();
					}
					database = null;
				}
			}
		} catch (Exception e) {
		}
	}
}
