/*
 * Refreshes the watchdog settings page on the main thread from message codes. Codes -957 and -959
 * hand off to the page's night and idle-time refresh methods. Codes -955 and -954 rebuild the app
 * and screen-off limit texts, each from a fixed sentence around the formatted limit value. Any
 * other code does nothing.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.aldero.traffic.FileSizeFormatter;

@SuppressLint("HandlerLeak")
final class WatchdogSettingHandler extends Handler
{
	final PageFlowrateWatchdogSetting pageFlowrateWatchdogSetting;
	
	@Override
	public final void handleMessage(Message message)
	{
	    super.handleMessage(message);
	    switch (message.what)
	    {
	    	case -957:
	    		pageFlowrateWatchdogSetting.refreshNightViews();
	    		break;
	    		
	    	case -959:
	    		pageFlowrateWatchdogSetting.refreshIdleTimeViews();
	    		break;
	    		
	    	case -955:
	            // appFlowLimit is formatted with precision 0 and placed inside a fixed sentence
	            // each time this message arrives.
	            pageFlowrateWatchdogSetting.currentFlowLimitText.setText("当前应用消耗" + FileSizeFormatter.formatSizeWithPrecision(pageFlowrateWatchdogSetting.appFlowLimit, 0) + "时自动断网");
	            break;
	    		
	    	case -954:
	    		// screenOffFlowLimit goes through the same formatting, with precision 0, into its
	    		// own fixed sentence.
	    		pageFlowrateWatchdogSetting.screenOffLimitText.setText("当锁屏消耗" + FileSizeFormatter.formatSizeWithPrecision(pageFlowrateWatchdogSetting.screenOffFlowLimit, 0) + "时进行提示");
	            break;
	            
		    default:
		        break;
	    }
	}

	WatchdogSettingHandler(PageFlowrateWatchdogSetting pageFlowrateWatchdogSetting)
	{
		super();
		this.pageFlowrateWatchdogSetting = pageFlowrateWatchdogSetting;
	}
}
