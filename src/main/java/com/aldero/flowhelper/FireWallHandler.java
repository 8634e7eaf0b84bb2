/*
 * Applies a firewall list load to the page: code 1 binds the loaded items and hides the refresh
 * and content layouts, and code 2 shows refreshView for a null or empty list.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FireWallHandler extends Handler {
	
	final PageFireWall page;
	
	FireWallHandler(PageFireWall page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 1:
			page.adapter.setItems(page.items);
			page.adapter.notifyDataSetChanged();
			page.refreshView.setVisibility(View.GONE); 
			page.contentLayout.setVisibility(View.GONE);
			break;
		case 2:
			page.refreshView.setVisibility(View.VISIBLE);
			page.contentLayout.setVisibility(View.GONE); 
			break;
		}
	}

}
