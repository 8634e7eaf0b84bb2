package com.aldero.traffic;

import android.content.Context;
import android.os.Environment;

import com.aldero.constants.AppConstants;
import com.aldero.http.HttpClientUtil;
import com.aldero.service.DownloadFileService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 
 * <p>
 * 文件下载器
 * </p>
 * 
 *
 */
public final class FileDownloader
{
	/**
	 * Progress is reported only when the percent has grown by at least reportPercentStep and more
	 * than reportIntervalMs has passed since the last report. These fields persist across calls on
	 * the same instance.
	 */
	private int lastReportedPercent = 0;
	private int reportPercentStep = 1;
	private int reportIntervalMs = 1000;
	private long lastReportTime = 0;
	private long currentTime = 0;

	private long availableSpace = 0;
	private byte[] buffer = new byte[1024];
	private int bytesRead = -1;
	private int percent = 0;
	private long downloadedBytes = 0;

	private String fileName = "";
	private File targetFile = null;
	private DownloadNotifier progressNotifier = null;

	private int downloadingCount = 0;

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean isExternalStorageMounted()
	{
		String innerCardState = Environment.getExternalStorageState();
		if (innerCardState.equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}
		return false;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean fileExists(String filePath)
	{
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFileOrDir(String fileOrDir)
	{
		boolean ret = false;
		try
		{
			// 文件夹（里面的文件和目录也要删除）
			File dir = new File(fileOrDir);
			// A path that does not exist counts as deleted.
			if (!dir.exists())
			{
				ret = true;
				return ret;
			}
			else if (!dir.isDirectory())
			{
				if (dir.isFile())
				{
					ret = dir.delete();
				}
				return ret;
			}
			// Children are removed first because a directory must be empty to delete. The result
			// reflects only the final delete of the directory itself.
			for (File file : dir.listFiles())
			{
				ret = deleteFileOrDir(file.getAbsolutePath());
			}
			ret = dir.delete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取下载保存路径
	 * 
	 * @param context
	 */
	public static String getSavePath(Context context)
	{
		// 外部存储卡优先
		if (isExternalStorageMounted())
		{
			// Both paths end with a separator, so a file name can be appended directly.
			return new StringBuilder(String.valueOf(AppConstants.DOWNLOAD_DIR)).append(
					File.separator).toString();
		}
		return new StringBuilder(context.getApplicationContext().getFilesDir()
				.toString()).append(File.separator).toString();
	}

	/**
	 * 文件下载
	 * 
	 * @param inStream
	 *            文件数据输入流
	 * @param savePath
	 *            文件保存路径
	 * @param entityLength
	 *            文件大小
	 * @param fileUrl
	 *            文件下载地址
	 * @param silent
	 *            是否静默安装,0-不是,1-是
	 */
	public final void download(Context context, final InputStream inStream,
			final String savePath, final long entityLength,
			final int notifyId, final String fileUrl, final int silent)
	{
		try
		{
			// With five or more downloads counted, the call returns without reading or closing the
			// stream and reports nothing.
			if (downloadingCount < 5)
			{
				// 根据SD卡是否存在设定空间
				if (isExternalStorageMounted())
				{
					availableSpace = ExternalStorageInfo.getExternalAvailableBytes();
				}
				else
				{
					availableSpace = InternalStorageInfo.getInternalAvailableBytes();
				}
				// Free space must strictly exceed the expected length; otherwise failure 105 is
				// shown.
				if (availableSpace > entityLength)
				{
					targetFile = new File(savePath);
					new StringBuilder("---- file size = ").append(
							targetFile.length()).append(", stream size = ")
							.append(entityLength).append(", stream - file = ")
							.append(entityLength - targetFile.length());

					// A missing file means a fresh download from inStream. An existing file is
					// compared against entityLength in the else branch.
					if (!targetFile.exists())
					{
						targetFile.getParentFile().mkdirs();
						targetFile.createNewFile();

						downloadingCount++;
						new StringBuilder("---- downloadingCount = ").append(
								downloadingCount);

						// 创建通知
						fileName = savePath.substring(
								savePath.lastIndexOf("/") + 1, savePath.length());
						// 静默安装的不需要显示通知
						if (silent != 1)
						{
							progressNotifier = new DownloadNotifier(context,
									fileName, notifyId);
							progressNotifier.show(notifyId);
						}
						DownloadFileService.sendState(context, 6, 0, fileUrl);

						FileOutputStream stream = new FileOutputStream(savePath);
						while ((bytesRead = inStream.read(buffer)) > 0)
						{
							stream.write(buffer, 0, bytesRead);
							downloadedBytes += bytesRead;

							// Example: 512000 of 1024000 bytes gives 50.
							percent = (int) ((downloadedBytes * 100) / entityLength);
							currentTime = System.currentTimeMillis();
							if (((percent - lastReportedPercent) >= reportPercentStep)
									&& ((currentTime - lastReportTime) > reportIntervalMs))
							{
								lastReportTime = currentTime;
								lastReportedPercent = percent;

								// 更新通知
								if (silent != 1)
								{
									progressNotifier.updateProgress(percent, notifyId);
								}
								DownloadFileService.sendState(context, 0, percent, fileUrl);

								new StringBuilder("已经下载 : ").append(
										(downloadedBytes * 100)
												/ entityLength);
							}
						}

						stream.close();
						inStream.close();

						if (silent != 1)
						{
							progressNotifier.complete(notifyId);
						}
						DownloadFileService.sendState(context, 1, 100, fileUrl);
						if (savePath.toLowerCase().endsWith(".apk"))
						{
							ApkInstaller.install(context, savePath);
						}

						// The last running download to finish stops the service.
						if (downloadingCount > 0)
						{
							downloadingCount--;
							if (downloadingCount <= 0)
							{
								DownloadFileService.stopDownload(context);
							}
						}
					}
					else
					{
						// 文件存在，断点续传
						long fileLength = targetFile.length();
						// 本地已存在的文件比下载的长度大，则删除重下
						if (fileLength > entityLength)
						{
							// A local file longer than the expected length is deleted, and the
							// call repeats with the same stream, which then takes the
							// fresh-download branch.
							targetFile.delete();
							download(context, inStream, savePath,
									entityLength, notifyId, fileUrl, silent);
						}
						else if (fileLength == entityLength)
						{
							// Equal length counts as finished, so completion is reported and an
							// APK installed without reading inStream. downloadingCount is left
							// unchanged.
							DownloadFileService.sendState(context, 1, 100, fileUrl);
							DownloadFileService.stopDownload(context);
							if (savePath.toLowerCase().endsWith(".apk"))
							{
								ApkInstaller.install(context, savePath);
							}
							inStream.close();
						}
						else if (fileLength < entityLength)
						{
							downloadingCount++;
							new StringBuilder("---- downloadingCount = ").append(
									downloadingCount);

							// 创建通知
							// 静默安装的不需要显示通知
							if (silent != 1)
							{
								progressNotifier = new DownloadNotifier(context,
										targetFile.getName(), notifyId);
								progressNotifier.show(notifyId);
							}
							// The starting percent comes from the bytes already on disk, e.g. 300
							// of 1000 gives 30.
							DownloadFileService.sendState(context, 6, (int) (fileLength * 100 / entityLength), fileUrl);

							// Only the missing tail is requested. The range end is inclusive, so
							// 300 of 1000 bytes gives "bytes=300-999". On this path inStream is
							// only closed, never read.
							InputStream is = HttpClientUtil.getRangeEntity(fileUrl,
									"bytes=" + fileLength + "-" + (entityLength - 1))
									.getContent();

							// "rwd" writes file content to storage synchronously. Seeking to the
							// old length appends after the existing bytes.
							RandomAccessFile accessFile = new RandomAccessFile(
									targetFile, "rwd");
							accessFile.seek(fileLength);
							downloadedBytes = fileLength;

							while ((bytesRead = is.read(buffer)) != -1)
							{
								downloadedBytes += bytesRead;
								accessFile.write(buffer, 0, bytesRead);
								percent = (int) ((downloadedBytes * 100) / entityLength);

								currentTime = System.currentTimeMillis();
								if (((percent - lastReportedPercent) >= reportPercentStep)
										&& ((currentTime - lastReportTime) > reportIntervalMs))
								{
									lastReportTime = currentTime;
									lastReportedPercent = percent;

									// 更新通知
									// 静默安装的不需要显示通知
									if (silent != 1)
									{
										progressNotifier.updateProgress(percent, notifyId);
									}
									DownloadFileService.sendState(context, 0, percent, fileUrl);
								}
							}

							accessFile.close();
							is.close();
							inStream.close();
							if (silent != 1)
							{
								progressNotifier.complete(notifyId);
							}

							if (downloadingCount > 0)
							{
								downloadingCount--;
								if (downloadingCount <= 0)
								{
									DownloadFileService.stopDownload(context);
								}
							}

							// Completion and install happen only when the resumed total exactly
							// equals entityLength.
							if (downloadedBytes == entityLength)
							{
								DownloadFileService.sendState(context, 1, 100, fileUrl);
								if (savePath.toLowerCase().endsWith(".apk"))
								{
									ApkInstaller.install(context, savePath);
								}
							}
						}
					}
				}
				else
				{
					// 系统空间不足
					DownloadFileService.showFailure(105);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception ends as failure 104, including I/O errors and a zero entityLength once
			// bytes arrive.
			e.printStackTrace();
			// 下载失败
			DownloadFileService.showFailure(104);
		}
	}

}
