/*
 * Receives package broadcasts and hands each one, with its context, to a new PackageEventTask
 * thread. The fields below are the working state that the task reads and writes through its owner
 * reference.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.aldero.cache.db.FloatGameDao;
import com.aldero.model.Game;

import java.util.ArrayList;

public class ModifyAppBroadcast extends BroadcastReceiver {
	private static ModifyAppBroadcast instance = new ModifyAppBroadcast();

	private static IntentFilter filter = null;
	public static Context appContext = null;

	public static Handler handler = null;

	public ModifyAppBroadcast() {
		super();
	}

	int type = 4;// reported to ReportService as "whatapp"
	/**
	 * List type codes copied into type and sent as whatapp: 4 playing, 26 recommended, 28 point
	 * game, 29 button ad.
	 */
	final int typePlaying = 4,typeRecommend = 26, typePointGame = 28, typeButtonAd=29;
	ArrayList playingGames = null;
	ArrayList recommendGames = null;
	ArrayList pointGames = null;
	ArrayList buttonAds = null;
	FloatGameDao gameLoader = null;
	Game currentGame = null, matchedGame = null;
	int matchIndex = 0;
	String packageName = null, goodsId = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each broadcast gets its own thread, and all of those threads write to the fields of this
		// one object.
		new Thread(new PackageEventTask(this, intent, context)).start();
	}
}
