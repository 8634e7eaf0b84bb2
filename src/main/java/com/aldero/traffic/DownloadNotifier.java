package com.aldero.traffic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * The progress notification of one download that FileDownloader runs.
 */
public final class DownloadNotifier {
	private final NotificationManager manager;
	private final Notification.Builder builder;
	private final String fileName;

	public DownloadNotifier(Context context, String fileName, int notifyId) {
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.fileName = fileName;
		// Ongoing keeps the notification from being swiped away while the download runs.
		this.builder = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(fileName).setOngoing(true);
	}

	public final void show(int notifyId) {
		updateProgress(0, notifyId);
	}

	public final void updateProgress(int percent, int notifyId) {
		// The maximum is 100, so percent is expected in 0..100.
		builder.setContentText("正在下载 " + percent + "%").setProgress(100, percent, false);
		manager.notify(notifyId, builder.build());
	}

	public final void complete(int notifyId) {
		// Progress 0,0 removes the bar. Not ongoing plus auto-cancel lets a tap or swipe clear it.
		// The same id replaces the progress notification.
		builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText(fileName + " 下载完成")
				.setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
		manager.notify(notifyId, builder.build());
	}
}
