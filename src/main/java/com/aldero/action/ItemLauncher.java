package com.aldero.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aldero.flowhelper.PageGameDetailWeb;
import com.aldero.model.Game;
import com.aldero.traffic.DownloadHelper;
import com.aldero.traffic.CommonUtil;

/**
 * Opens a recommended item: launches it if installed, else installs its downloaded apk (CommonUtil.dispatchUpdate);
 * else opens its detail page when it has one (point games), or downloads it.
 */
public class ItemLauncher {
	private final Context context;
	private final Game game;

	public ItemLauncher(Context context, Game game) {
		this.context = context;
		this.game = game;
	}

	/** Returns 4 when launched, 3 when the install was started, 2 when its page opened or its download started. */
	public int launch() {
		// Only a result of 2 goes on to the detail page or download below; every other result is
		// returned unchanged.
		int state = CommonUtil.dispatchUpdate(context, game);
		if (state == 2) {
			// A title starting with "http" is used as the detail page URL, so such an item opens
			// its page even when it also has a download URL.
			if (!TextUtils.isEmpty(game.getTitle()) && game.getTitle().startsWith("http")) {
				Intent intent = new Intent(context, PageGameDetailWeb.class);
				intent.putExtra("detailUrl", game.getTitle());
				intent.putExtra("name", game.getGameName());
				intent.putExtra("id", game.getGameId());
				intent.putExtra("downloadUrl", game.getDownloadUrl());
				intent.putExtra("iconUrl", game.getGameIconUrl());
				intent.putExtra("apkName", game.getApkName());
				intent.putExtra("pkgName", game.getPackageName());
				intent.putExtra("point", game.getPoint());
				intent.putExtra("sharePoint", game.getSharePoint());
				// Needed because the context here need not be an Activity, and starting an
				// activity from another context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (!TextUtils.isEmpty(game.getDownloadUrl())) {
				// With neither a page URL nor a download URL, nothing happens, yet 2 is still
				// returned.
				DownloadHelper.download(game, context);
			}
		}
		return state;
	}
}
