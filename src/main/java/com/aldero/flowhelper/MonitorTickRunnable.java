/*
 * Each run sends message 9 to PageMonitor's static handler. It then reposts the page's
 * tickRunnable after tickInterval milliseconds, which keeps the cycle going.
 */
package com.aldero.flowhelper;

final class MonitorTickRunnable implements Runnable
{
	final PageMonitor pageMonitor;
	
	@Override
	public final void run()
	{
		PageMonitor.handler.sendEmptyMessage(9);
		PageMonitor.handler.postDelayed(pageMonitor.tickRunnable, pageMonitor.tickInterval);
	}

	MonitorTickRunnable(PageMonitor pageMonitor)
	{
		super();
		this.pageMonitor = pageMonitor;
	}
}
