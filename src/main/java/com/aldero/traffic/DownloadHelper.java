package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.service.DownloadFileService;

import java.util.ArrayList;

/**
 * Starts a download of a url into the app's download folder through DownloadFileService.
 */
public final class DownloadHelper {

	/** The number of downloads running now. */
	public static int getStatus() {
		return DownloadFileService.running;
	}

	/** Downloads a listed game, kept in "download_list" where the point-game list follows its state. */
	public static void download(Game game, Context context) {
		// Raw list, and contains uses Game's equals, so a game already listed is not added twice.
		ArrayList downloads = ListCache.getInstance().getList("download_list");
		if (!downloads.contains(game)) {
			downloads.add(game);
		}
		game.setDownState(1);
		download(game.getDownloadUrl(), 0, context);
	}

	// silent 1 downloads without a notification.
	public static void download(String url, int silent, Context context) {
		Intent intent = new Intent(context, DownloadFileService.class);
		intent.putExtra("url", url);
		// The file name is the text after the last '/', so ".../files/g.apk" gives "g.apk". A url
		// without '/' is used whole.
		intent.putExtra("savePath", FileDownloader.getSavePath(context) + url.substring(url.lastIndexOf('/') + 1));
		// The last five digits of the clock, so the id falls in 0..99999.
		intent.putExtra("notificationId", (int) (System.currentTimeMillis() % 100000));
		intent.putExtra("silent", silent);
		context.startService(intent);
	}
}
