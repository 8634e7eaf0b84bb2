package com.aldero.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.aldero.model.Game;
import com.aldero.model.GameInfo;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.DownloadHelper;
import com.aldero.traffic.FileDownloader;

/**
 * The game detail page's action: opens the installed game, installs its downloaded apk, or downloads it for its
 * points, as the page's button says.
 */
public class GameActionDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final GameInfo gameInfo;
	/**
	 * Built from gameInfo because the download and update helpers take a Game.
	 */
	private final Game game = new Game();
	private final int installState;

	public GameActionDialog(Activity activity, GameInfo gameInfo) {
		this.activity = activity;
		this.gameInfo = gameInfo;
		game.setGameId(gameInfo.getId());
		game.setGameName(gameInfo.getName());
		game.setPackageName(gameInfo.getPkgName());
		game.setApkName(gameInfo.getApkName());
		game.setDownloadUrl(gameInfo.getDownloadUrl());
		game.setGameIconUrl(gameInfo.getIconUrl());
		game.setPoint(gameInfo.getPoint());
		game.setSharePoint(gameInfo.getSharePoint());
		// The state is read once, here. A game installed or downloaded after construction still
		// shows the old action.
		installState = CommonUtil.getInstallStatus(FileDownloader.getSavePath(activity) + gameInfo.getApkName(),
				gameInfo.getPkgName());
	}

	public void showDialog() {
		// The labels follow installState: 1 open, 2 install, anything else download with the point
		// reward.
		String message = installState == 1 ? "打开《" + gameInfo.getName() + "》?"
				: installState == 2 ? "安装《" + gameInfo.getName() + "》?"
						: "下载并安装《" + gameInfo.getName() + "》可得 " + gameInfo.getPoint() + " 积分";
		new AlertDialog.Builder(activity).setTitle(gameInfo.getName()).setMessage(message)
				.setPositiveButton(installState == 1 ? "打开" : installState == 2 ? "安装" : "下载", this)
				.setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only state 0 downloads; every other state goes to dispatchUpdate.
		if (installState == 0) {
			DownloadHelper.download(game, activity);
		} else {
			CommonUtil.dispatchUpdate(activity, game);
		}
	}
}
