package com.aldero.flowhelper;

final class MonitorTickRunnable implements Runnable
{
	final PageMonitor pageMonitor;
	
	@Override
	public final void run()
	{
		PageMonitor.monitorHandler.sendEmptyMessage(9);
		PageMonitor.monitorHandler.postDelayed(pageMonitor.tickRunnable, pageMonitor.tickInterval);
	}

	MonitorTickRunnable(PageMonitor pageMonitor1)
	{
		super();
		pageMonitor = pageMonitor1;
	}
}
