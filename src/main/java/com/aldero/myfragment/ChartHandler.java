/*
 * Handler tied to a FlowrateChartFragment whose switch has no cases, so each message gets only the
 * base Handler handling.
 */
package com.aldero.myfragment;

import android.os.Handler;
import android.os.Message;

final class ChartHandler extends Handler {
	
	final FlowrateChartFragment fragment;

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		
		}
	}
	
	ChartHandler(FlowrateChartFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
