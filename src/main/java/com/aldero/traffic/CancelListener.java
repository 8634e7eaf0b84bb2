/*
 * Button handler that only cancels the dialog it belongs to. It serves as the close or decline
 * button of plain dialogs.
 */
package com.aldero.traffic;

import android.content.DialogInterface;

final class CancelListener implements
        android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
