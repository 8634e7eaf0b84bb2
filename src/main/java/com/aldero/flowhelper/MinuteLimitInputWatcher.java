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
		selectedBegin = pageMinuteFlowrateLimitSetting.sizeInput.getSelectionStart();
		selectedEnd = pageMinuteFlowrateLimitSetting.sizeInput.getSelectionEnd();
		if (lastText.length() > 4)
		{
			editable.delete(selectedBegin - 1, selectedEnd);
			int i = selectedBegin;
			pageMinuteFlowrateLimitSetting.sizeInput.setText(editable);
			pageMinuteFlowrateLimitSetting.sizeInput.setSelection(i);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
		lastText = charsequence;
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	MinuteLimitInputWatcher(PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting1)
		{
			super();
			pageMinuteFlowrateLimitSetting = pageMinuteFlowrateLimitSetting1;
		}

	private CharSequence lastText;
	private int selectedEnd;
	private int selectedBegin;
}
