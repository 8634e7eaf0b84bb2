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
	/**
	 * Set on every start command. Until the service has started once, showFailure shows nothing.
	 */
	private static Context appContext = null;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Downloads running now (DownloadHelper.getStatus). */
	public static volatile int running = 0;

	public static void stopDownload(Context context) {
		context.stopService(new Intent(context, DownloadFileService.class));
	}

	/**
	 * Tells the lists the state of a download (DownStateNotify relays it to GameGroupAdapter): type 0 progress,
	 * 1 done, 3 paused (failed), 6 downloading; the progress goes as a String, as the list reads it.
	 */
	public static void sendState(Context context, int type, int progress, String url) {
		Intent intent = new Intent("com.idiantech.flowhelper.action.down");
		intent.putExtra("type", type);
		intent.putExtra("process_progress", String.valueOf(progress));
		intent.putExtra("url", url);
		context.sendBroadcast(intent);
	}

	// 104: the download failed; 105: not enough space for it.
	public static void showFailure(final int code) {
		if (appContext != null) {
			// Failures arrive on worker threads, and a toast must be shown from the main thread.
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
		// An intent without a url starts no thread. The started service still runs until
		// stopDownload.
		if (intent != null && intent.getStringExtra("url") != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = intent.getStringExtra("url");
					// Counted before the request, so DownloadHelper.getStatus sees a download that
					// is still connecting. The decrement below runs after both success and
					// failure.
					running++;
					try {
						HttpEntity entity = HttpClientUtil.getRangeEntity(url, null);
						// one FileDownloader a download: its counters and buffer are per download
						new FileDownloader().download(appContext, entity.getContent(), intent.getStringExtra("savePath"),
								entity.getContentLength(), intent.getIntExtra("notificationId", 0), url, intent.getIntExtra("silent", 0));
					} catch (Exception e) {
						// Any exception shows the generic failure toast and marks the list row
						// paused at progress 0.
						showFailure(104);
						sendState(appContext, 3, 0, url);
					}
					running--;
				}
			}).start();
		}
		// Not sticky, so a killed service is not restarted and its unfinished downloads are not
		// resumed.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
