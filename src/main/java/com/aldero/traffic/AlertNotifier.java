/*
 * Posts one status-bar notification that opens PageMonitor as a launcher activity when tapped. The
 * NotificationManager, the Notification and the launch PendingIntent are cached in static fields
 * on the first call and reused afterwards. Each call reposts under the same fixed id, so a later
 * call updates the shown notification instead of adding a second one.
 */
package com.aldero.traffic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.R;

public final class AlertNotifier {
    private static NotificationManager notificationManager = null;
    private static Notification notification = null;
    private static PendingIntent notificationIntent = null;
    private static String notificationServiceName = Context.NOTIFICATION_SERVICE;
    private static int notificationIconRes = R.drawable.icon_statusbar;

    public static void showNotification(Context context, String noticeTitle, String contentTitle, String contentText) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(notificationServiceName);
        }
        long when = System.currentTimeMillis();
        // Ticker, icon and time are set only when the Notification is first built, so later calls
        // keep the first call's ticker text and timestamp and change only the content title and
        // text.
        if (notification == null) {
            notification = new Notification();
            notification.tickerText = noticeTitle;
            notification.icon = notificationIconRes;
            notification.when = when;
        }
        if (notificationIntent == null) {
            Intent launchIntent = new Intent(context, PageMonitor.class);
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction("android.intent.action.MAIN");
            notificationIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }
        notification.setLatestEventInfo(context, contentTitle, contentText, notificationIntent);
        // Flags are OR-ed into the reused object, so auto-cancel and the default sound stay set on
        // every later post.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        if (notificationManager != null) {
            notificationManager.notify(2345, notification);
        }
    }
}
