/*
 * Limits how long the minute-limit size input can grow. beforeTextChanged keeps the CharSequence
 * it is passed. afterTextChanged checks that kept text's length, and once it exceeds four
 * characters it trims the edit and writes the text back with the cursor restored.
 */
package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class MinuteLimitInputWatcher
	implements TextWatcher
{
	final PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting;
	
	@Override
	public final void afterTextChanged(Editable editable)
	{
		// The selection is read before deleting because the removal range starts one character
		// before the cursor.
		selectedBegin = pageMinuteFlowrateLimitSetting.sizeInput.getSelectionStart();
		selectedEnd = pageMinuteFlowrateLimitSetting.sizeInput.getSelectionEnd();
		if (lastText.length() > 4)
		{
			// Removes the character just before the cursor plus any selected span that follows it.
			editable.delete(selectedBegin - 1, selectedEnd);
			int selection = selectedBegin;
			pageMinuteFlowrateLimitSetting.sizeInput.setText(editable);
			pageMinuteFlowrateLimitSetting.sizeInput.setSelection(selection);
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

	MinuteLimitInputWatcher(PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting)
		{
			super();
			this.pageMinuteFlowrateLimitSetting = pageMinuteFlowrateLimitSetting;
		}

	private CharSequence lastText;
	private int selectedEnd;
	private int selectedBegin;
}
