/*
 * Caches the name text view of the spinner's title row.
 */
package com.aldero.adapter;

import android.widget.TextView;

final class SpinnerViewHolder {

    TextView nameView;

    SpinnerViewHolder() {
        nameView = null;
    }
}
