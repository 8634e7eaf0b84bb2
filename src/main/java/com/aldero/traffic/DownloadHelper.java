package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;

import com.aldero.service.DownloadFileService;

/**
 * Starts a download of a url into the app's download folder through DownloadFileService.
 */
public final class DownloadHelper {

	/** The number of downloads running now. */
	public static int getStatus() {
		return DownloadFileService.running;
	}

	// silent 1 downloads without a notification.
	public static void download(String url, int silent, Context context) {
		Intent intent = new Intent(context, DownloadFileService.class);
		intent.putExtra("url", url);
		intent.putExtra("savePath", FileDownloader.getSavePath(context) + url.substring(url.lastIndexOf('/') + 1));
		intent.putExtra("notificationId", (int) (System.currentTimeMillis() % 100000));
		intent.putExtra("silent", silent);
		context.startService(intent);
	}
}
