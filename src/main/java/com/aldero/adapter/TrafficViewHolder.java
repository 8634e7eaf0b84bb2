package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and the four text views of a traffic row.
 */
final class TrafficViewHolder {

    ImageView icon;
    TextView titleView;
    TextView monthView;
    TextView todayView;
    TextView burstView;

    private TrafficViewHolder() {
    }

    /**
     * The byte argument is ignored; it only lets package code reach the private constructor.
     */
    TrafficViewHolder(byte b) {
        this();
    }
}
