/*
 * Positive-button handler for Dialogs.showConfirm. It reports a confirm event to the listener, as
 * action 1 with value 0 and the caller's code, and then closes the dialog.
 */
package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

            private final ItemActionListener listener;
            private final int listenerCode;

            ConfirmClickListener(ItemActionListener listener, int listenerCode) {
                this.listener = listener;
                this.listenerCode = listenerCode;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed; the dialog still closes, and nothing is reported.
                if (listener != null) {
                    listener.onItemAction(1, 0, null, listenerCode);
                }
                dialog.dismiss();
            }
            
        }
