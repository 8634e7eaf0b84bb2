/*
 * Caches one product row's name, summary and header text views and its action button; all start
 * null until getView fills them.
 */
package com.aldero.adapter;

import android.widget.Button;
import android.widget.TextView;

final class SectionViewHolder {

    TextView nameView;
    TextView summaryView;
    TextView headerView;
    Button actionButton;

    SectionViewHolder() {
        nameView = null;
        summaryView = null;
        headerView = null;
        actionButton = null;
    }
}
