/*
 * Limits how long the left-flowrate input can grow. beforeTextChanged keeps the CharSequence it is
 * passed before each edit. afterTextChanged checks that kept text's length, and once it exceeds
 * five characters it trims the edit and writes the text back with the cursor restored.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class FlowrateTextWatcher implements TextWatcher
{
	FlowrateTextWatcher(PageLeftFlowrateSetting pageLeftFlowrateSetting)
	{
		super();
		this.pageLeftFlowrateSetting = pageLeftFlowrateSetting;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	    // The selection is read before anything is deleted because the deletion range is built
	    // from the cursor position where the edit landed.
	    selectionStart = pageLeftFlowrateSetting.flowrateInput.getSelectionStart();
	    selectionEnd = pageLeftFlowrateSetting.flowrateInput.getSelectionEnd();
	    if (lastText.length() > 5)
	    {
	        // Removes the character just before the cursor together with any selected span that
	        // follows it.
	        editable.delete(selectionStart - 1, selectionEnd);
	        int selection = selectionStart;
	        pageLeftFlowrateSetting.flowrateInput.setText(editable);
	        pageLeftFlowrateSetting.flowrateInput.setSelection(selection);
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

	final PageLeftFlowrateSetting pageLeftFlowrateSetting;
	private CharSequence lastText;
	private int selectionEnd;
	private int selectionStart;
}
