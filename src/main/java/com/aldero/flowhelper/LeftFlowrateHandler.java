/*
 * Shows remaining-data values in the left-flowrate input as whole megabytes, on the main thread.
 * Each message code pairs with one page mode: code 0 with mode 1, code 1 with mode 0, and code 2
 * with mode 2. A value is stored in its field only when the page is in the matching mode. Every
 * code reads the same "left_data" long from the message bundle, which is 0 if the key is absent.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
final class LeftFlowrateHandler extends Handler
{
	final PageLeftFlowrateSetting pageLeftFlowrateSetting;
	
	@Override
	public final void handleMessage(Message message)
	{
	    super.handleMessage(message);
	    switch (message.what)
	    {
	    case 0:
	        if (pageLeftFlowrateSetting.mode == 1)
	        {
	            pageLeftFlowrateSetting.leftBytes = message.getData().getLong("left_data");
	            // The input is written only when it exists and has no focus, so text the user is
	            // typing is not overwritten. The stored field is updated either way.
	            if (pageLeftFlowrateSetting.flowrateInput != null && !pageLeftFlowrateSetting.flowrateInput.isFocused())
	            {
	                // Integer division by 1048576 (1024 × 1024) drops any remainder. For example,
	                // 1,572,864 shows as "1".
	                pageLeftFlowrateSetting.flowrateInput.setText(String.valueOf(pageLeftFlowrateSetting.leftBytes / 1048576L));
	            }
	        }
	        break;
	    case 1:
	        // The pairing crosses here: code 1 applies in mode 0 and fills monthPackageBytes,
	        // using the same conversion and focus check as above.
	        if (pageLeftFlowrateSetting.mode == 0)
	        {
	            pageLeftFlowrateSetting.monthPackageBytes = message.getData().getLong("left_data");
	            if (pageLeftFlowrateSetting.flowrateInput != null && !pageLeftFlowrateSetting.flowrateInput.isFocused())
	            {
	                pageLeftFlowrateSetting.flowrateInput.setText(String.valueOf(pageLeftFlowrateSetting.monthPackageBytes / 1048576L));
	            }
	        }
	        break;
	    case 2:
	        if (pageLeftFlowrateSetting.mode == 2)
	        {
	            pageLeftFlowrateSetting.remainingTotal = message.getData().getLong("left_data");
	            if (pageLeftFlowrateSetting.flowrateInput != null && !pageLeftFlowrateSetting.flowrateInput.isFocused())
	            {
	                pageLeftFlowrateSetting.flowrateInput.setText(String.valueOf(pageLeftFlowrateSetting.remainingTotal / 1048576L));
	            }
	        }
	        break;
	    default:
	        break;
	    }
	}

	LeftFlowrateHandler(PageLeftFlowrateSetting pageLeftFlowrateSetting)
	{
		super();
		this.pageLeftFlowrateSetting = pageLeftFlowrateSetting;
	}
}
