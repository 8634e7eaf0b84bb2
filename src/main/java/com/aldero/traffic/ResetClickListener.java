/*
 * Neutral-button handler for the settings dialog. It asks the caller to restore the default by
 * sending action 3 with value 0 and the dialog type.
 */
package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

final class ResetClickListener implements android.content.DialogInterface.OnClickListener {

    private final int dialogType;
    private final ItemActionListener listener;

    ResetClickListener(int dialogType, ItemActionListener listener) {
        this.dialogType = dialogType;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only types 993 and 992 are reported; any other type does nothing.
        if (dialogType == 993) {
            listener.onItemAction(3, 0, null, dialogType);
        } else if (dialogType == 992) {
            listener.onItemAction(3, 0, null, dialogType);
        }
    }
}
