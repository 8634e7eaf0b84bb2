package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the packages once PageBuyFlowratePackage has filled its list (1006); the adapter holds
 * the same list.
 */
final class BuyFlowratePackageHandler extends Handler {
	final PageBuyFlowratePackage page;

	BuyFlowratePackageHandler(PageBuyFlowratePackage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Only 1006 is handled. The adapter is notified on the thread this handler was created on.
		if (message.what == 1006) {
			page.adapter.notifyDataSetChanged();
		}
	}
}
