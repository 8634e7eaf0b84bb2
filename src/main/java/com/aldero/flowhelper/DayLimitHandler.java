package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class DayLimitHandler extends Handler
{
	final PageDayFlowrateLimitSetting pageDayFlowrateLimitSetting;

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		// No message has a case of its own, so every message is dropped after the base handling.
		switch (message.what)
		{
		default:
		    break;
		}
	}

	DayLimitHandler(PageDayFlowrateLimitSetting pageDayFlowrateLimitSetting)
	{
		super();
		this.pageDayFlowrateLimitSetting = pageDayFlowrateLimitSetting;
	}
}
