package com.aldero.adapter;

import android.widget.TextView;

/**
 * Caches the four text views of one badge row.
 */
final class BadgeViewHolder {

    TextView countView;
    TextView headerView;
    TextView nameView;
    TextView infoView;

    private BadgeViewHolder() {
    }

    /**
     * The byte argument is ignored and only gives package code a way to reach the private
     * constructor.
     */
    BadgeViewHolder(byte b) {
        this();
    }
}
