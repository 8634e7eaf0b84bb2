/*
 * Handles the cancel button of a monitor-page dialog. It closes the dialog, then runs the same two
 * page refreshes as the confirm listener.
 */
package com.aldero.flowhelper;

import android.content.DialogInterface;

final class MonitorCancelClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final PageMonitor pageMonitor;

	MonitorCancelClickListener(PageMonitor pageMonitor)
	{
		super();
		this.pageMonitor = pageMonitor;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		// cancel() runs first so that any cancel listener on the dialog fires as well.
		dialogInterface.cancel();
		dialogInterface.dismiss();

		PageMonitor.refreshInstallState(pageMonitor);
		PageMonitor.refreshMonitorList(pageMonitor);
	}
}
