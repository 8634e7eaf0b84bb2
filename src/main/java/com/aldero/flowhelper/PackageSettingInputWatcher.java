package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class PackageSettingInputWatcher implements TextWatcher
{
	PackageSettingInputWatcher(PageFlowratePackageSetting pageFlowratePackageSetting1)
	{
		super();
		pageFlowratePackageSetting = pageFlowratePackageSetting1;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
	    textChangedDelta = pageFlowratePackageSetting.extraPackageSizeInput.getSelectionStart();
	    textChangedSelection = pageFlowratePackageSetting.extraPackageSizeInput.getSelectionEnd();
	    if (lastText.length() > 6)
	    {
	        editable.delete(textChangedDelta - 1, textChangedSelection);
	        int selection = textChangedDelta;
	        pageFlowratePackageSetting.extraPackageSizeInput.setText(editable);
	        pageFlowratePackageSetting.extraPackageSizeInput.setSelection(selection);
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
	
	final PageFlowratePackageSetting pageFlowratePackageSetting;
	private CharSequence lastText;
	private int textChangedSelection;
	private int textChangedDelta;
}
