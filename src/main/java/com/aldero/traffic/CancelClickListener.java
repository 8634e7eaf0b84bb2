/*
 * Handles the cancel button of the input popup. It reports a fixed cancel event to the caller's
 * listener, then closes the popup that Dialogs.showInputDialog stored.
 */
package com.aldero.traffic;

import android.view.View;

import com.aldero.listener.ItemActionListener;

final class CancelClickListener implements View.OnClickListener {

    private final ItemActionListener listener;
    private final int number;

    CancelClickListener(ItemActionListener listener) {
        this.listener = listener;
        this.number = 998;
    }

    @Override
    public final void onClick(View v) {
        listener.onItemAction(0, -1, "", number);
        Dialogs.popupDialog.dismiss();
    }
}
