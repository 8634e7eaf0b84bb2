/*
 * Keeps the minute-limit page's unitIndex in step with its unit radio group. Checking the megabyte
 * button stores megabyteUnitCode. Any other checked id stores kilobyteUnitCode, including the -1
 * that RadioGroup reports when the selection is cleared.
 */
package com.aldero.flowhelper;

import android.widget.RadioGroup;

final class MinuteLimitCheckListener
		implements android.widget.RadioGroup.OnCheckedChangeListener
{
	final PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting;
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// onCheckedChanged reports the checked button's id, so the match is made on getId() rather
		// than on the view.
		if (checkedId == pageMinuteFlowrateLimitSetting.megabyteButton.getId())
		{
			pageMinuteFlowrateLimitSetting.unitIndex = pageMinuteFlowrateLimitSetting.megabyteUnitCode;
		}
		else
		{
			pageMinuteFlowrateLimitSetting.unitIndex = pageMinuteFlowrateLimitSetting.kilobyteUnitCode;
		}
	}

	MinuteLimitCheckListener(PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting)
		{
			super();
			this.pageMinuteFlowrateLimitSetting = pageMinuteFlowrateLimitSetting;
		}
}
