package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class DayLimitTextWatcher
	implements TextWatcher
{
	final PageDayFlowrateLimitSetting pageDayFlowrateLimitSetting;
	
	@Override
	public final void afterTextChanged(Editable editable)
	{
		selectedBegin = pageDayFlowrateLimitSetting.limitEditText.getSelectionStart();
		selectedEnd = pageDayFlowrateLimitSetting.limitEditText.getSelectionEnd();
		if (lastText.length() > 4)
		{
			editable.delete(selectedBegin - 1, selectedEnd);
			int i = selectedBegin;
			pageDayFlowrateLimitSetting.limitEditText.setText(editable);
			pageDayFlowrateLimitSetting.limitEditText.setSelection(i);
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

	DayLimitTextWatcher(PageDayFlowrateLimitSetting pageDayFlowrateLimitSetting1)
		{
			super();
			pageDayFlowrateLimitSetting = pageDayFlowrateLimitSetting1;
		}

	private CharSequence lastText;
	private int selectedEnd;
	private int selectedBegin;
}
