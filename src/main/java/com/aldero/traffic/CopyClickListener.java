package com.aldero.traffic;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.aldero.listener.ItemActionListener;

/** "复制" of the copy dialog: puts the text on the clipboard, reports action 1 under code 995 and closes. */
final class CopyClickListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;
	private final Context context;
	private final String copyText;

	CopyClickListener(ItemActionListener listener, Context context, String copyText) {
		this.listener = listener;
		this.context = context;
		this.copyText = copyText;
	}

	/**
	 * The clipboard is set before the listener runs, so it already holds the text when the
	 * listener is told. A null listener only skips the report.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(copyText);
		if (listener != null) {
			listener.onItemAction(1, 0, copyText, 995);
		}
		dialog.dismiss();
	}
}
