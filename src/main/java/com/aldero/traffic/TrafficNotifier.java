/*
 * Builds one status-bar notification per instance and posts it again with new text on each show
 * call. The notification and its tap intent are created once in the constructor; the intent opens
 * PageMonitor as a launcher entry in a new task. show only sets the ticker, title and content and
 * posts under the instance's id, so each call replaces the previous notification.
 */
package com.aldero.traffic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.R;

public final class TrafficNotifier {

    private Notification notification = null;
    private PendingIntent pendingIntent = null;
    private int notificationId = 2555;
    private Context context = null;

    public TrafficNotifier(Context context, int notificationId) {
        this.context = context;
        this.notificationId = notificationId;
        long  timestamp = System.currentTimeMillis();
        notification = new Notification();
        notification.icon = R.drawable.icon_statusbar;
        notification.when = timestamp;

        // serviceName is a field initializer, so it is already set when the constructor body runs,
        // even though it is declared further down.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(serviceName);
        }
        if (pendingIntent == null) {
            Intent notificationIntent = new Intent(context, PageMonitor.class);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notificationIntent.setAction("android.intent.action.MAIN");
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        }
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
    }

    private NotificationManager notificationManager = null;
    
    final String serviceName = Context.NOTIFICATION_SERVICE;
    
    public final void show(String tickerText, String title, String content) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(serviceName);
        }
        notification.tickerText = tickerText;
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        notificationManager.notify(notificationId, notification);
    }
}
