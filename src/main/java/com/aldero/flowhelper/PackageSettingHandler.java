/*
 * Handles messages for the package-setting page on the main thread. Message 0 stores the
 * "left_data" long from the message bundle into remainingGprs, and other codes do nothing.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class PackageSettingHandler extends Handler
{
	final PageFlowratePackageSetting pageFlowratePackageSetting;

	@Override
	public final void handleMessage(Message message)
	{
	    super.handleMessage(message);
	    switch (message.what)
	    {
		    case 0:
		        // No view is refreshed here. Bundle.getLong gives 0 when the key is absent.
		        pageFlowratePackageSetting.remainingGprs = message.getData().getLong("left_data");
		        break;
		    default:
		        break;
	    }
	}


	PackageSettingHandler(PageFlowratePackageSetting pageFlowratePackageSetting)
	{
		super();
		this.pageFlowratePackageSetting = pageFlowratePackageSetting;
	}
}
