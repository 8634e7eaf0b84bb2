/*
 * Limits the used-flow field: beforeTextChanged stores the text sequence. If it holds more than
 * six characters, afterTextChanged removes the character before the cursor and resets the field's
 * text and cursor.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class UsedFlowInputWatcher implements TextWatcher {
	
	final PageFlowratePackageSetting page;
	
	UsedFlowInputWatcher(PageFlowratePackageSetting setting) {
		this.page = setting;
	}
	
	private int selectionStart;
	private int selectionEnd;
	private CharSequence lastText;

	@Override
	public final void afterTextChanged(Editable text) {
		this.selectionStart = page.usedFlowInput.getSelectionStart();
		this.selectionEnd = page.usedFlowInput.getSelectionEnd();
		if (this.lastText.length() > 6) {
			// Without a selection, this deletes the single character left of the cursor; the
			// following setText triggers the watcher once more.
			text.delete(this.selectionStart - 1, this.selectionEnd);
			int selection = this.selectionStart;
			page.usedFlowInput.setText(text);
			page.usedFlowInput.setSelection(selection);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		this.lastText = text;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before,
			int count) {
		
	}

}
