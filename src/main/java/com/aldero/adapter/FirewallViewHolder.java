/*
 * Caches one firewall row's icon, name, three traffic figures and two switch images for reuse.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class FirewallViewHolder {

    ImageView icon;
    TextView nameView;
    TextView totalView;
    TextView dailyView;
    TextView peakView;
    ImageView toggleOneView;
    ImageView toggleTwoView;

    FirewallViewHolder() {
    }
}
