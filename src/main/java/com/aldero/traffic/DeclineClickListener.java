package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/**
 * Negative button of the confirm: reports action 0 with the caller's code, then closes the dialog (the mirror of
 * ConfirmClickListener).
 */
final class DeclineClickListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;
	private final int listenerCode;

	DeclineClickListener(ItemActionListener listener, int listenerCode) {
		this.listener = listener;
		this.listenerCode = listenerCode;
	}

	/**
	 * Reports action 0 with null data under the caller's code. The dialog is dismissed even when
	 * the listener is null.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onItemAction(0, 0, null, listenerCode);
		}
		dialog.dismiss();
	}
}
