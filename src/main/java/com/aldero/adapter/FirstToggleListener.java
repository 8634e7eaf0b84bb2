package com.aldero.adapter;

import android.view.View;

final class FirstToggleListener implements View.OnClickListener {

    /**
     * A position fixed at bind time; clicking toggles rule 0 of the item now at it.
     */
    private final int position;
    final FirewallAdapter owner;

    FirstToggleListener(FirewallAdapter firewalladapter, int i) {
        owner = firewalladapter;
        position = i;
    }

    public final void onClick(View view) {
        owner.toggleRule(position, 0);
    }
}
