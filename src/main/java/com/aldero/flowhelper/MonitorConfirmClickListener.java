/*
 * Handles the confirm button of a monitor-page dialog. It launches the chosen Game through
 * ItemLauncher and records it in the page's monitoredItems if it is not already there. Then it
 * closes the dialog and refreshes the page's install state and list.
 */
package com.aldero.flowhelper;

import android.content.DialogInterface;

import com.aldero.model.Game;
import com.aldero.action.ItemLauncher;

final class MonitorConfirmClickListener
	implements android.content.DialogInterface.OnClickListener
{
	final PageMonitor pageMonitor;
	private final Game item;

	MonitorConfirmClickListener(PageMonitor pageMonitor, Game item)
		{
			super();
			this.pageMonitor = pageMonitor;
			this.item = item;
		}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		new ItemLauncher(pageMonitor, item).launch();

		// contains uses Game's equals, so confirming the same item twice leaves a single entry.
		if (!pageMonitor.monitoredItems.contains(item))
		{
			pageMonitor.monitoredItems.add(item);
		}
		dialogInterface.dismiss();

		PageMonitor.refreshInstallState(pageMonitor);
		PageMonitor.refreshMonitorList(pageMonitor);
	}
}
