package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/** Positive button of the choice dialog: reports action 1 with the caller's object under code 996 and closes. */
final class ChoiceConfirmListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;
	private final Object resource;

	ChoiceConfirmListener(ItemActionListener listener, Object resource) {
		this.listener = listener;
		this.resource = resource;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			// Action 1 with code 996 lets a listener shared with other dialogs tell this confirm
			// apart. The dialog closes even when there is no listener.
			listener.onItemAction(1, 0, resource, 996);
		}
		dialog.dismiss();
	}
}
