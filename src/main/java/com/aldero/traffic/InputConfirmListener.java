package com.aldero.traffic;

import android.view.View;
import android.widget.EditText;

import com.aldero.listener.ItemActionListener;

/**
 * OK of the input popup: reports action 1 with the check state (1 checked) and the typed text under code 998,
 * the code its cancel (CancelClickListener) reports with action 0, then closes the popup.
 */
final class InputConfirmListener implements View.OnClickListener {
	private final EditText input;
	private final ItemActionListener listener;

	InputConfirmListener(EditText input, ItemActionListener listener) {
		this.input = input;
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// The listener must not be null here. This reads the static check state and popup of
		// Dialogs, so they must belong to the popup this button is on.
		listener.onItemAction(1, Dialogs.isChecked ? 1 : 0, input.getText().toString(), 998);
		Dialogs.popupDialog.dismiss();
	}
}
