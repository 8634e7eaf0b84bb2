package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/** Negative button of the choice dialog: reports action 0 with the caller's object under code 996 and closes. */
final class ChoiceCancelListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;
	private final Object resource;

	ChoiceCancelListener(ItemActionListener listener, Object resource) {
		this.listener = listener;
		this.resource = resource;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// Action 0 with code 996 lets a listener shared with other dialogs tell this cancel
			// apart. The dialog closes even when there is no listener.
			listener.onItemAction(0, 0, resource, 996);
		}
		dialog.dismiss();
	}
}
