/*
 * Tapping the second switch of a firewall row calls toggleRule with its bound position and 1,
 * flipping Wi-Fi blocking.
 */
package com.aldero.adapter;

import android.view.View;

final class SecondToggleListener implements View.OnClickListener {
    final FirewallAdapter owner;
    private final int position;

    SecondToggleListener(FirewallAdapter adapter, int position) {
        owner = adapter;
        this.position = position;
    }

    public final void onClick(View view) {
        owner.toggleRule(position, 1);
    }
}
