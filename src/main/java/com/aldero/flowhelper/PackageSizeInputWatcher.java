/*
 * Limits the package-size field: the sequence seen in beforeTextChanged is kept. When it exceeds
 * six characters, afterTextChanged cuts the character left of the cursor and restores the field's
 * text and cursor.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class PackageSizeInputWatcher implements TextWatcher {
	
	final PageFlowratePackageSetting page;
	
	PackageSizeInputWatcher(PageFlowratePackageSetting setting) {
		this.page = setting;
	}
	
	private int selectionStart;
	private int selectionEnd;
	private CharSequence lastText;

	@Override
	public final void afterTextChanged(Editable text) {
		this.selectionStart = page.packageSizeInput.getSelectionStart();
		this.selectionEnd = page.packageSizeInput.getSelectionEnd();
		if (this.lastText.length() > 6) {
			// When nothing is selected, the range from selectionStart - 1 to selectionEnd is the
			// character just typed; setText fires this watcher again.
			text.delete(this.selectionStart - 1, this.selectionEnd);
			int selection = this.selectionStart;
			page.packageSizeInput.setText(text);
			page.packageSizeInput.setSelection(selection);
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
