package com.aldero.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.aldero.http.HttpClientUtil;
import com.aldero.traffic.FileDownloader;

import org.apache.http.HttpEntity;

/**
 * Downloads the file an intent names (url, savePath, notificationId) with FileDownloader on a
 * worker thread, so a download goes on when the page that started it is closed.
 */
public class DownloadFileService extends Service {
	private static Context appContext = null;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final FileDownloader downloader = new FileDownloader();

	public static void stopDownload(Context context) {
		context.stopService(new Intent(context, DownloadFileService.class));
	}

	// 104: the download failed; 105: not enough space for it.
	public static void sendProgress(final int code) {
		if (appContext != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, code == 105 ? "存储空间不足,无法下载" : "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		appContext = getApplicationContext();
		if (intent != null && intent.getStringExtra("url") != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = intent.getStringExtra("url");
					try {
						HttpEntity entity = HttpClientUtil.getRangeEntity(url, null);
						downloader.download(appContext, entity.getContent(), intent.getStringExtra("savePath"),
								entity.getContentLength(), intent.getIntExtra("notificationId", 0), url, intent.getIntExtra("silent", 0));
					} catch (Exception e) {
						sendProgress(104);
					}
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
