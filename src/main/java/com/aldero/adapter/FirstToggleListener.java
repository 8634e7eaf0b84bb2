/*
 * Tapping the first switch of a firewall row calls toggleRule with its bound position and 0,
 * flipping mobile-data blocking.
 */
package com.aldero.adapter;

import android.view.View;

final class FirstToggleListener implements View.OnClickListener {

    private final int position;
    final FirewallAdapter owner;

    FirstToggleListener(FirewallAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        owner.toggleRule(position, 0);
    }
}
