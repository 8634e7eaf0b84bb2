/*
 * Handles one custom alarm action by building a FlowRateAdjuster from the received context and
 * having it send a calibration SMS; any other action is ignored.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.traffic.FlowRateAdjuster;

public class AlarmReceiver extends BroadcastReceiver {
    private String action = null;
    private FlowRateAdjuster flowRateAdjuster = null;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        action = intent.getAction();

        if (action
                .equals("com.aldero.flowrate.auto.adjust.everyday")) {
            // A new adjuster is built for each matching broadcast, and the field keeps only the
            // latest one.
            flowRateAdjuster = new FlowRateAdjuster(context);
            flowRateAdjuster.sendCalibrationSms();
        }
    }
}
