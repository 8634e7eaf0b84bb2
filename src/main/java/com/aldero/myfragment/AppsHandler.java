/*
 * Runs on the Looper of the thread that built it and applies load results to the fragment's views.
 * Code 1 sorts apps and flowList each by descending traffic, appends apps then flowList to items,
 * gives items to the adapter and hides the empty and loading views. Code 3 shows the empty view
 * and hides loading.
 */
package com.aldero.myfragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldero.traffic.Comparators;

import java.util.Collections;

final class AppsHandler extends Handler {
	
	final AppsFlowrateFragment fragment;
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if(fragment.apps != null)
			{
				fragment.appCount = fragment.apps.size();
				if(fragment.appCount > 0){
					Collections.sort(fragment.apps, Comparators.descendingTrafficComparator());
					// Apps come first: 3 apps and 2 other entries give 5 rows, with the sorted
					// apps ahead of the sorted others.
					fragment.items.addAll(fragment.apps);
				}
			}
			if (fragment.flowList != null) {
				fragment.flowCount = fragment.flowList.size();
				if (fragment.flowCount > 0) {
					Collections.sort(fragment.flowList, Comparators.descendingTrafficComparator());
					fragment.items.addAll(fragment.flowList);
				}
			}
			fragment.adapter.setItems(fragment.items);
			fragment.adapter.notifyDataSetChanged();
			fragment.emptyView.setVisibility(View.GONE);
			fragment.loadingView.setVisibility(View.GONE);
			break;

		case 2:
			if(fragment.items != null){
				fragment.items.isEmpty();
			}
			break;

		case 3:
			fragment.emptyView.setVisibility(View.VISIBLE);
			fragment.loadingView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	AppsHandler(AppsFlowrateFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
