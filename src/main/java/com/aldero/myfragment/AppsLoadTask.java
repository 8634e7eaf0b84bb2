/*
 * Loads the fragment's monthly usage lists. onPreExecute shows the loading view, and
 * doInBackground fills apps and flowList from FlowRateDao off the main thread. onPostExecute hides
 * loading and sends code 1 when either list has entries, or code 3 when both are null or empty.
 */
package com.aldero.myfragment;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.cache.db.FlowRateDao;

import java.util.ArrayList;

final class AppsLoadTask extends AsyncTask {
	
	final AppsFlowrateFragment fragment;
	
	@Override
	protected final Object doInBackground(Object... args) {
		fragment.apps = FlowRateDao.getInstance(fragment.context).listLargeMonthUsage();
		fragment.flowList = FlowRateDao.getInstance(fragment.context).listSmallMonthUsage();
		// The returned items list only passes through to onPostExecute, which decides from apps
		// and flowList instead.
		return fragment.items;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((ArrayList) result);
		fragment.loadTask = null;
		fragment.loadingView.setVisibility(View.GONE);
		if((fragment.apps != null && fragment.apps.size() > 0)
				|| (fragment.flowList != null && !fragment.flowList.isEmpty())){
			AppsFlowrateFragment.sendMessage(1);
		}else {
			AppsFlowrateFragment.sendMessage(3);
		}
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.loadingView.setVisibility(View.VISIBLE);
	}
	
	AppsLoadTask(AppsFlowrateFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
