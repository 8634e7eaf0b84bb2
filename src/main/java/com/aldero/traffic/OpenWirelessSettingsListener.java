/*
 * Button handler that opens the system wireless settings screen from the given context. Any
 * failure to start it is ignored, and this handler does not dismiss the dialog itself.
 */
package com.aldero.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenWirelessSettingsListener implements
        DialogInterface.OnClickListener {
    private final Context context;

    OpenWirelessSettingsListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        } catch (Exception e) {
        }
    }
}
