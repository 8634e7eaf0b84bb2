package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * UI messages of the white list page: -927 redraws the list; -926 comes from a tapped row, with
 * the row's new tag in arg1 (1 listed, 2 not listed) and its package name in obj.
 */
@SuppressLint("HandlerLeak")
final class SpitefulMonitorHandler extends Handler
{
	final PageSpitefulMonitorWhiteList page;

	SpitefulMonitorHandler(PageSpitefulMonitorWhiteList page)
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
		case -926:
			// Removing first keeps one entry per package. With arg1 2 it stays removed.
			page.whiteList.remove(message.obj);
			if (message.arg1 == 1) {
				page.whiteList.add(message.obj);
			}
			// The select-all state is brought up to date before the list redraws.
			PageSpitefulMonitorWhiteList.updateSelectAllState(page);
			page.adapter.notifyDataSetChanged();
			break;
		case -927:
			page.adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
