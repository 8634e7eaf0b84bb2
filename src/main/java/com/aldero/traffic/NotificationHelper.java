package com.aldero.traffic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PageWebView;
import com.aldero.flowhelper.R;

import org.json.JSONObject;

/**
 * <p>
 * 通知栏助手
 * </p>
 * 
 */
public final class NotificationHelper
{
	private Context context = null;
	private final String notificationService = Context.NOTIFICATION_SERVICE;
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	private int iconResId = 0;
	private int notificationId = 0x287BF;

	private Intent monitorIntent = null;
	private PendingIntent monitorPendingIntent = null;
	private Intent webIntent = null;
	private PendingIntent webPendingIntent = null;
	private String extraKey = null;
	private String extraValue = null;
	private int progressColor = 0x01;
	private int doneColor = 0x01;

	private Resources resources = null;

	@SuppressWarnings("deprecation")
	public NotificationHelper(Context context, int notifyId)
	{
		this.context = context;
		this.notificationId = notifyId;

		// 初始化通知
		this.notificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(notificationService);
		this.iconResId = R.drawable.icon_32;
		this.notification = new Notification(iconResId, "",
				System.currentTimeMillis());
		// The ongoing and no-clear flags keep the notification from being swiped away.
		// cancelNotification removes it.
		this.notification.flags |= Notification.FLAG_ONGOING_EVENT;
		this.notification.flags |= Notification.FLAG_NO_CLEAR;
		this.notification.contentView = new RemoteViews(
				context.getPackageName(), R.layout.notification);
		// The bar's maximum is 1000, so the process value passed to updateProgress is read against
		// 1000.
		this.notification.contentView.setProgressBar(R.id.progress, 1000, 0,
				false);

		// 点击监控页面
		this.monitorIntent = new Intent(context.getApplicationContext(),
				PageMonitor.class);
		// Tapping the notification body or the ll_open view opens PageMonitor.
		this.monitorPendingIntent = PendingIntent.getActivity(context, 0,
				monitorIntent, 0);
		this.notification.contentIntent = this.monitorPendingIntent;
		this.notification.contentView.setOnClickPendingIntent(R.id.ll_open,
				this.monitorPendingIntent);

		this.webIntent = new Intent(context.getApplicationContext(),
				PageWebView.class);

		this.resources = context.getResources();
		this.progressColor = Color.parseColor("#e43939");
		this.doneColor = Color.parseColor("#ffffff");
	}

	/**
	 * 取消通知
	 */
	public final void cancelNotification(int notifyId)
	{
		if (this.notificationManager != null)
		{
			try
			{
				// Cancels the id passed in, not the id given to the constructor.
				this.notificationManager.cancel(notifyId);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新通知
	 * 
	 * @param percent
	 * @param process
	 * @param notifyId
	 * @param connectType
	 *            0-没有网络,1-wifi,2-2g/3g/4g
	 * @param wifiName
	 * @param extra
	 */
	public final void updateProgress(String percent, int process, int notifyId,
			int connectType, String wifiName, JSONObject extra)
	{
		// Nothing is posted when the content view is missing.
		if (this.notification.contentView != null)
		{
			this.notification.contentView.setProgressBar(R.id.progress, 1000,
					process, false);
			// The percent text uses progressColor below 100 and doneColor from 100 up.
			if (process < 100)
			{
				this.notification.contentView.setTextColor(R.id.tv_current,
						this.progressColor);
			}
			else
			{
				this.notification.contentView.setTextColor(R.id.tv_current,
						this.doneColor);
			}
			this.notification.contentView.setTextViewText(R.id.tv_current,
					percent);
			// connectType 2 shows the monitoring text, 1 the Wi-Fi name, and anything else the
			// no-network text. tv_extra stays hidden except on Wi-Fi.
			if (connectType == 2)
			{
				this.notification.contentView.setTextViewText(R.id.tv_connected,
						"流量助手正在监控流量");
				this.notification.contentView.setViewVisibility(R.id.tv_extra,
						View.GONE);
			}
			else if (connectType == 1)
			{
				this.notification.contentView.setTextViewText(R.id.tv_connected,
						"已连接wifi " + wifiName);
				if (extra != null)
				{
					this.extraKey = extra.optString("k");
					this.extraValue = extra.optString("v");
					// tv_extra is shown only when both "k" and "v" are non-empty. optString yields
					// an empty string for missing keys.
					if (!TextUtils.isEmpty(this.extraKey)
							&& !TextUtils.isEmpty(this.extraValue))
					{
						this.notification.contentView.setViewVisibility(
								R.id.tv_extra, View.VISIBLE);
					}
					else
					{
						this.notification.contentView.setViewVisibility(
								R.id.tv_extra, View.GONE);
					}
				}
				else
				{
					this.notification.contentView.setViewVisibility(
							R.id.tv_extra, View.GONE);
				}
			}
			else
			{
				this.notification.contentView.setTextViewText(R.id.tv_connected,
						"没有网络");
				this.notification.contentView.setViewVisibility(R.id.tv_extra,
						View.GONE);
			}

			if (this.notificationManager != null && this.notification != null)
			{
				try
				{
					// Posts under notifyId, which may differ from the constructor id.
					this.notificationManager.notify(notifyId,
							this.notification);
				}
				catch (Exception e)
				{ // 忽略通知异常
				}
			}
		}
	}

}
