package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Handler of the city and operator page: 1010 (sendRefreshDelayed) refreshes the SMS instruction
 * for the chosen city and card type.
 */
@SuppressLint("HandlerLeak")
final class CityOperatorHandler extends Handler
{
	final PageCityOperatorSetting page;

	CityOperatorHandler(PageCityOperatorSetting page)
	{
		super();
		this.page = page;
	}

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		switch (message.what)
		{
		// Sent after the city and card loads finish, so the text uses their latest values. Other
		// codes are ignored.
		case 1010:
			page.refreshSmsText();
			break;
		default:
			break;
		}
	}
}
