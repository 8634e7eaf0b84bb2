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
		// lastText is the text before the edit, so an edit is undone only when the text already
		// held more than four characters.
		if (lastText.length() > 4)
		{
			editable.delete(selectedBegin - 1, selectedEnd);
			int selection = selectedBegin;
			pageDayFlowrateLimitSetting.limitEditText.setText(editable);
			// Setting the text moves the cursor, so it goes back to the start taken before the
			// deletion.
			pageDayFlowrateLimitSetting.limitEditText.setSelection(selection);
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

	DayLimitTextWatcher(PageDayFlowrateLimitSetting pageDayFlowrateLimitSetting)
		{
			super();
			this.pageDayFlowrateLimitSetting = pageDayFlowrateLimitSetting;
		}

	private CharSequence lastText;
	private int selectedEnd;
	private int selectedBegin;
}
