/*
 * Caches one badge row's four text views so recycled rows skip lookups.
 */
package com.aldero.adapter;

import android.widget.TextView;

final class BadgeViewHolder {

    TextView countView;
    TextView headerView;
    TextView nameView;
    TextView infoView;

    BadgeViewHolder() {
    }
}
