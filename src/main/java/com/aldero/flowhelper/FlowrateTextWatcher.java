package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class FlowrateTextWatcher implements TextWatcher
{
	FlowrateTextWatcher(PageLeftFlowrateSetting pageLeftFlowrateSetting1)
	{
		super();
		pageLeftFlowrateSetting = pageLeftFlowrateSetting1;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	    textChangedDelta = pageLeftFlowrateSetting.flowrateInput.getSelectionStart();
	    textChangedSelection = pageLeftFlowrateSetting.flowrateInput.getSelectionEnd();
	    if (lastText.length() > 5)
	    {
	        editable.delete(textChangedDelta - 1, textChangedSelection);
	        int selection = textChangedDelta;
	        pageLeftFlowrateSetting.flowrateInput.setText(editable);
	        pageLeftFlowrateSetting.flowrateInput.setSelection(selection);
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

	final PageLeftFlowrateSetting pageLeftFlowrateSetting;
	private CharSequence lastText;
	private int textChangedSelection;
	private int textChangedDelta;
}
