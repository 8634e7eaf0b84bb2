/*
 * Listens for online-configuration data on behalf of the monitor page. onDataReceived has an empty
 * body, so the JSON it gets is neither read nor stored.
 */
package com.aldero.flowhelper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class MonitorOnlineConfigListener
	implements UmengOnlineConfigureListener
{
	final PageMonitor pageMonitor;

	@Override
	public final void onDataReceived(JSONObject jsonobject)
	{
	}

	MonitorOnlineConfigListener(PageMonitor pageMonitor)
	{
		super();
		this.pageMonitor = pageMonitor;
	}
}
