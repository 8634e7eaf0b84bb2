/*
 * Collects the firewall rows for FlowrateFireWallFragment. onPreExecute shows the loading view,
 * and doInBackground replaces the fragment's items with ActivityTracker.collect. onPostExecute
 * clears loadTask, hides loading and sends code 1 for a non-empty list or code 2 otherwise.
 */
package com.aldero.myfragment;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.firewall.ActivityTracker;

import java.util.ArrayList;

final class FlowLoadTask extends AsyncTask {

	final FlowrateFireWallFragment fragment;

	@Override
	protected final Object doInBackground(Object... args) {
		fragment.items = ActivityTracker.collect(fragment.getActivity());
		return fragment.items;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((ArrayList) result);
		// With loadTask null again, loadData will start a new load, e.g. from a tap on the empty
		// view.
		fragment.loadTask = null;
		fragment.loadingView.setVisibility(View.GONE);
		// Both tests reduce to items being non-null and non-empty.
		if((fragment.items != null && fragment.items.size() > 0)
				|| (fragment.items != null && !fragment.items.isEmpty())){
			FlowrateFireWallFragment.sendMessage(1);
		}else {
			FlowrateFireWallFragment.sendMessage(2);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	FlowLoadTask(FlowrateFireWallFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
}
