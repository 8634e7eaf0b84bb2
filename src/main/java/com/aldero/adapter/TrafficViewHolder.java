/*
 * Caches one traffic row's icon, app name and three labelled size text views.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TrafficViewHolder {

    ImageView icon;
    TextView titleView;
    TextView monthView;
    TextView todayView;
    TextView burstView;

    TrafficViewHolder() {
    }
}
