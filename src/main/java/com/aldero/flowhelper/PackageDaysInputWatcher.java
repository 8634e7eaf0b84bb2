/*
 * Limits the package-days field: beforeTextChanged remembers the text sequence. When that sequence
 * is longer than two characters, afterTextChanged removes the character before the cursor and
 * writes the text and cursor back.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class PackageDaysInputWatcher implements TextWatcher {
	
	private int selectionStart;
	private int selectionEnd;
	private CharSequence lastText;
	
	final PageFlowratePackageSetting page;
	
	PackageDaysInputWatcher(PageFlowratePackageSetting setting) {
		this.page = setting;
	}

	@Override
	public final void afterTextChanged(Editable text) {
		this.selectionStart = page.packageDaysInput.getSelectionStart();
		this.selectionEnd = page.packageDaysInput.getSelectionEnd();
		if (this.lastText.length() > 2) {
			// With no selection, selectionStart - 1 to selectionEnd is the one character left of
			// the cursor; setText then runs this watcher again, refreshing lastText.
			text.delete(this.selectionStart - 1, this.selectionEnd);
			int selection = this.selectionStart;
			page.packageDaysInput.setText(text);
			page.packageDaysInput.setSelection(selection);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		this.lastText = text;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}

}
