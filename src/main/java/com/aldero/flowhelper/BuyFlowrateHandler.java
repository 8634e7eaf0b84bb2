/*
 * Fills the buy-package list when message 1006 arrives. Non-empty page.packages replace the
 * adapter's items, then the adapter's count chooses between showing the footer and showing the
 * empty panel, and paging is closed off.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class BuyFlowrateHandler extends Handler {

	final PageNormalSmsBuyFlowratePackage page;

	BuyFlowrateHandler(final PageNormalSmsBuyFlowratePackage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 1006:
				// Null or empty packages leave the adapter's earlier rows in place, and the count
				// check below decides from those rows; with zero rows the footer keeps whatever
				// visibility it had.
				if (page.packages != null && page.packages.size() > 0) {
					page.listAdapter.setItems(page.packages);
					page.listAdapter.notifyDataSetChanged();
				}
				//添加数据为空提示
				if(page.listAdapter.getCount()>0){
					page.footerView.setVisibility(View.VISIBLE);
					page.emptyPanel.setVisibility(View.GONE);
				}
				else
					page.emptyPanel.setVisibility(View.VISIBLE);
				
				// The whole list is loaded at once: no "more" footer, whether or not any data arrived.
				page.flowList.setNoMoreData(true);
				break;
		}
	}
}
