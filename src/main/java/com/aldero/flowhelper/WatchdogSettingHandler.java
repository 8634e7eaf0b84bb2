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
	    		pageFlowrateWatchdogSetting.refreshScreenOffViews();
	    		break;
	    		
	    	case -959:
	    		pageFlowrateWatchdogSetting.refreshIdleTimeViews();
	    		break;
	    		
	    	case -955:
	            pageFlowrateWatchdogSetting.currentFlowLimitText.setText((new StringBuilder("\u5F53\u524D\u5E94\u7528\u6D88\u8017")).append(FileSizeFormatter.formatSizeWithPrecision(pageFlowrateWatchdogSetting.appFlowLimit, 0)).append("\u65F6\u81EA\u52A8\u65AD\u7F51").toString());
	            break;
	    		
	    	case -954:
	    		pageFlowrateWatchdogSetting.screenOffLimitText.setText((new StringBuilder("\u5F53\u9501\u5C4F\u6D88\u8017")).append(FileSizeFormatter.formatSizeWithPrecision(pageFlowrateWatchdogSetting.screenOffFlowLimit, 0)).append("\u65F6\u8FDB\u884C\u63D0\u793A").toString());
	            break;
	            
		    default:
		        break;
	    }
	}

	WatchdogSettingHandler(PageFlowrateWatchdogSetting pageFlowrateWatchdogSetting1)
	{
		super();
		pageFlowrateWatchdogSetting = pageFlowrateWatchdogSetting1;
	}
}
