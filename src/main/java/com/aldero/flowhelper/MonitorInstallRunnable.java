/*
 * Installs an item's APK, but only when the cached "show_install" list contains that item. The
 * file path is the app's save path plus an APK name chosen by the name passed in. The page's
 * cleaner and convey item names map to their own Game's APK, and any other name maps to the item's
 * own APK. The item's package name and the mode go to ApkInstaller in each case.
 */
package com.aldero.flowhelper;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.traffic.ApkInstaller;
import com.aldero.traffic.CommonUtil;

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
			// The cleaner name is compared first, so it wins if the name also equals the convey
			// name.
			if (name.equals(pageMonitor.cleanerItemName))
			{
				apkName = CommonUtil.getSavePath(pageMonitor) + pageMonitor.cleanerGame.getApkName();
			}
			else if (name.equals(pageMonitor.conveyItemName))
			{
				apkName = CommonUtil.getSavePath(pageMonitor) + pageMonitor.conveyGame.getApkName();
			}
			else
			{
				apkName = CommonUtil.getSavePath(pageMonitor) + item.getApkName();
			}

			ApkInstaller.install(pageMonitor, item.getPackageName(), apkName, pageMonitor, mode);
		}
	}
}
