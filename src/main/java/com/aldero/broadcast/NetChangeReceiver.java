/*
 * Forwards every received broadcast to MonitorService as command -989; the intent and context are
 * not read.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.service.MonitorService;

/**
 * <net change processor>
 * 
 */
public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.sendCommand(-989);
    }
}
