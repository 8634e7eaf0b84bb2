/*
 * Limits how long the extra-package size input can grow. beforeTextChanged keeps the CharSequence
 * it is passed. afterTextChanged checks that kept text's length, and once it exceeds six
 * characters it trims the edit and writes the text back.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class PackageSettingInputWatcher implements TextWatcher
{
	PackageSettingInputWatcher(PageFlowratePackageSetting pageFlowratePackageSetting)
	{
		super();
		this.pageFlowratePackageSetting = pageFlowratePackageSetting;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	    // The cursor is read first because the deletion range starts one character before it.
	    selectionStart = pageFlowratePackageSetting.extraPackageSizeInput.getSelectionStart();
	    selectionEnd = pageFlowratePackageSetting.extraPackageSizeInput.getSelectionEnd();
	    if (lastText.length() > 6)
	    {
	        // Removes the character just before the cursor together with any selected span after
	        // it.
	        editable.delete(selectionStart - 1, selectionEnd);
	        int selection = selectionStart;
	        pageFlowratePackageSetting.extraPackageSizeInput.setText(editable);
	        pageFlowratePackageSetting.extraPackageSizeInput.setSelection(selection);
	    }
	}

	@Override
	public final void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
		lastText = text;
	}

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
	
	final PageFlowratePackageSetting pageFlowratePackageSetting;
	private CharSequence lastText;
	private int selectionEnd;
	private int selectionStart;
}
