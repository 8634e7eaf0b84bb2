/*
 * Runs the delayed install check that GameGroupAdapter posts after a download succeeds. If the
 * game is still in ListCache's show_install list, it passes the game's package name and an APK
 * path to ApkInstaller. The path is the CommonUtil save path followed by the APK name.
 */
package com.aldero.adapter;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.traffic.ApkInstaller;
import com.aldero.traffic.CommonUtil;

final class InstallRunnable implements Runnable {


	final GameGroupAdapter owner;
	private final Game game;

	InstallRunnable(GameGroupAdapter adapter, Game game) {
		owner = adapter;
		this.game = game;
	}

	@Override
	public final void run() {
		if (ListCache.getInstance().getList("show_install").contains(game)) {
			final String apkPath = CommonUtil.getSavePath(owner.context) + game.getApkName();

			// selectedPosition is read when this runs, not when it was posted, so a broadcast for
			// another URL in between can change it.
			ApkInstaller.install(owner.context, game.getPackageName(),
					apkPath, null, owner.selectedPosition);
		}

	}

}
