/*
 * Handles the result of an update check for the monitor page. Status 0 shows the update dialog for
 * the response, and every other status does nothing.
 */
package com.aldero.flowhelper;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

final class MonitorUpdateListener
		implements UmengUpdateListener
{
	final PageMonitor pageMonitor;

	@Override
	public final void onUpdateReturned(int updateStatus, UpdateResponse response)
	{
		switch (updateStatus)
		{
		case 0:
			UmengUpdateAgent.showUpdateDialog(pageMonitor, response);
			break;
		
		default:
			break;
		}
	}

	MonitorUpdateListener(PageMonitor pageMonitor)
	{
		super();
		this.pageMonitor = pageMonitor;
	}
}
