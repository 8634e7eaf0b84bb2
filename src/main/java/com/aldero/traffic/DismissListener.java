/*
 * Close-button handler for the settings dialog. It dismisses the dialog and clears the static
 * dialog and builder held by Dialogs.
 */
package com.aldero.traffic;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Dialogs.dialog = null;
        Dialogs.dialogBuilder = null;
    }
}
