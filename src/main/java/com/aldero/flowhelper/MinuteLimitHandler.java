/*
 * Handles messages for the minute-flowrate-limit page on the main thread. Its switch has only a
 * default branch, so every message goes to the base Handler behaviour and the page is left
 * unchanged.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class MinuteLimitHandler extends Handler
{
	final PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting;

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		default:
		    break;
		}
	}

	MinuteLimitHandler(PageMinuteFlowrateLimitSetting pageMinuteFlowrateLimitSetting)
	{
		super();
		this.pageMinuteFlowrateLimitSetting = pageMinuteFlowrateLimitSetting;
	}
}
