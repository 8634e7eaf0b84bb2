package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/**
 * Both supported types send action 3, the reset to default, with their own code; any other type
 * does nothing.
 */
final class ResetClickListener implements android.content.DialogInterface.OnClickListener {

    private final int flowRateCode;
    private final ItemActionListener listener;

    ResetClickListener(int alerDialogType, ItemActionListener mListener) {
        flowRateCode = alerDialogType;
        listener = mListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (flowRateCode == 993) {
            listener.onItemAction(3, 0, null, flowRateCode);
        } else if (flowRateCode == 992) {
            listener.onItemAction(3, 0, null, flowRateCode);
        }
    }
}
