/*
 * Applies load outcomes to the app flowrate detail page on the handler's thread. Message 1 sorts
 * the page's items, rebinds the adapter and hides both the empty view and the container. Message 3
 * shows the empty view instead.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldero.traffic.Comparators;

import java.util.Collections;

final class AppFlowrateHandler extends Handler {
	final PageAppFlowrateDetail page;

	AppFlowrateHandler(PageAppFlowrateDetail page) {
		this.page = page;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:// 加载成功
			// Items are sorted before setAdapter and notifyDataSetChanged, so the list first draws
			// them newest first.
			Collections.sort(page.items,
					Comparators.descendingTimeComparator());
			page.listView.setAdapter(page.adapter);
			page.adapter.notifyDataSetChanged();

			page.emptyView.setVisibility(View.GONE);
			page.container.setVisibility(View.GONE);
			break;
		case 2:

			if (page.items != null) {
				page.items.isEmpty();
			}
			break;
		case 3:// 加载失败
			page.emptyView.setVisibility(View.VISIBLE);
			page.container.setVisibility(View.GONE);
			break;
		}
	}
}
