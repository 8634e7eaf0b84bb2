package com.aldero.flowhelper;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.traffic.ApkInstaller;
import com.aldero.traffic.DateUtil;

final class MonitorInstallRunnable implements Runnable
{
	final PageMonitor pageMonitor;
	private final Game item;
	private final String name;
	private final int mode;

	MonitorInstallRunnable(PageMonitor pageMonitor, Game item, String name, int mode)
	{
		super();
		this.pageMonitor = pageMonitor;
		this.item = item;
		this.name = name;
		this.mode = mode;
	}

	@Override
	public final void run()
	{
		if (ListCache.getInstance().getList("show_install").contains(item))
		{
			String apkName;
			if (name.equals(pageMonitor.primaryItemName))
			{
				apkName = DateUtil.getChannelId(pageMonitor) + pageMonitor.primarySuffix.getApkName();
			}
			else if (name.equals(pageMonitor.secondaryItemName))
			{
				apkName = DateUtil.getChannelId(pageMonitor) + pageMonitor.secondarySuffix.getApkName();
			}
			else
			{
				apkName = DateUtil.getChannelId(pageMonitor) + item.getApkName();
			}

			ApkInstaller.install(pageMonitor, item.getPackageName(), apkName, pageMonitor, mode);
		}
	}
}
