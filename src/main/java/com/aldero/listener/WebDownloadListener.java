/*
 * Handles WebView download requests by starting DownloadFileService. It cuts the file name from
 * the URL and picks the download directory when external storage is mounted, or the app's files
 * directory otherwise. It starts the service only when that storage's free bytes cover
 * contentLength, and otherwise shows a low-space toast.
 */
package com.aldero.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.aldero.constants.AppConstants;
import com.aldero.service.DownloadFileService;
import com.aldero.traffic.ExternalStorageInfo;
import com.aldero.traffic.FileDownloader;
import com.aldero.traffic.InternalStorageInfo;

public final class WebDownloadListener implements DownloadListener {

	private Context context = null;
	private String savePath = null;
	private String fileName = null;
	private long availableSpace = 0l;

	public WebDownloadListener(Context context) {
		this.context = context;
	}

	private int notificationId = 0;

	@Override
	public final void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		try {
			// 启动后台下载服务
			Intent intentService = new Intent(context, DownloadFileService.class);
			// the last segment of the URL's path: no query, fragment or closing slash
			String path = url.replaceFirst("/*([?#].*)?$", "");
			// The substring starts at the last slash and keeps it, so the name joins the directory
			// without a separator; a path ending in b.apk gives /b.apk.
			fileName = path.substring(path.lastIndexOf("/"), path.length());
			if (FileDownloader.isExternalStorageMounted()) {
				savePath = AppConstants.DOWNLOAD_DIR + fileName;
				availableSpace = ExternalStorageInfo.getExternalAvailableBytes();
			} else {
				savePath = context.getFilesDir().toString() + fileName;
				availableSpace = InternalStorageInfo.getInternalAvailableBytes();
			}
			if (availableSpace >= contentLength) {
				// 取当前毫秒时间的后5位作为通知ID
				String millis = String.valueOf(System.currentTimeMillis());
				int length = millis.length();
				// The id therefore lies between 0 and 99999.
				notificationId = Integer.parseInt(millis.substring(length - 5, length));
				Log.e("MyWebViewDownLoadListener", "---- start down");
				intentService.putExtra("url", url);
				intentService.putExtra("savePath", savePath);
				intentService.putExtra("notificationId", notificationId);
				context.startService(intentService);
			} else {
				Toast.makeText(context, "存储空间不足.", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure, such as a URL with no slash, is printed and no download starts.
			e.printStackTrace();
		}
	}
}
