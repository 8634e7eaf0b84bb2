package com.aldero.action;

import android.content.Context;

import com.aldero.model.Game;
import com.aldero.traffic.DateUtil;

/** Opens a recommended item: launches it if installed, else installs its downloaded apk (DateUtil.dispatchUpdate). */
public class ItemLauncher {
	private final Context context;
	private final Game game;

	public ItemLauncher(Context context, Game game) {
		this.context = context;
		this.game = game;
	}

	/** Returns 4 when launched, 3 when the install was started, 2 when there is nothing to open. */
	public int launch() {
		return DateUtil.dispatchUpdate(context, game);
	}
}
