/*
 * Schedules a repeating wake-up alarm that broadcasts a restart action for a monitoring service.
 * The constructor looks up the AlarmManager. startRepeatingRestart looks it up again if it is
 * still null, then registers a broadcast PendingIntent built from a fixed request code and action.
 */
package com.aldero.traffic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public final class AlarmScheduler {
    private Context context = null;
    private AlarmManager alarmManager = null;
    /**
     * Fixed request code, so a second call builds a matching PendingIntent and the alarm manager
     * replaces the earlier schedule instead of adding another.
     */
    private final int requestCode = 514345;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Fires the restart broadcast now and then every 60 s. The alarm is RTC_WAKEUP, so
     * the device wakes for it. Any exception is dropped.
     */
    public final void startRepeatingRestart() {
        try {
            if (this.alarmManager == null) {
                this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
            }
            // The first trigger is the current time, so the first broadcast goes out at once; the
            // Calendar round trip leaves the value unchanged.
            long firstTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(firstTime);
            Intent intent = new Intent();
            intent.setAction("com.aldero.flowrate.restart.monitorservice");
            PendingIntent sender = PendingIntent.getBroadcast(this.context, requestCode, intent, 0);
            this.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), (60 * 1000), sender);
        } catch (Exception e) {
        }
    }
}
