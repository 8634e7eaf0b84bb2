/*
 * Applies FlowLoadTask results on the main thread. Code 1 gives the fragment's items to the
 * adapter and redraws with the empty and loading views hidden. Code 2 shows the empty view, which
 * the fragment wires to retry on a tap. Other codes are ignored.
 */
package com.aldero.myfragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FireWallHandler extends Handler {
	
	final FlowrateFireWallFragment fragment;
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			fragment.adapter.setItems(fragment.items);
			fragment.adapter.notifyDataSetChanged();
			fragment.emptyView.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.GONE);
			break;

		case 2:
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.loadingView.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	FireWallHandler(FlowrateFireWallFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
