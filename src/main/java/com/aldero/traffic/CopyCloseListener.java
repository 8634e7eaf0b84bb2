package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/** "关闭" of the copy dialog: reports action 0 under code 995 and closes. */
final class CopyCloseListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;

	CopyCloseListener(ItemActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports no text. The dialog is dismissed even when the listener is null.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onItemAction(0, 0, null, 995);
		}
		dialog.dismiss();
	}
}
