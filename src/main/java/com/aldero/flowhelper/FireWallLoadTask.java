/*
 * Loads the firewall list off the UI thread. contentLayout is shown before the load and page.items
 * is filled in doInBackground. onPostExecute then hides loading and contentLayout and posts 1 for
 * a non-empty list or 2 for a null or empty one.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.util.ActivityTracker;

final class FireWallLoadTask extends AsyncTask{
	
	final PageFireWall page;
	
	FireWallLoadTask(PageFireWall page) {
		this.page = page;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		page.items = ActivityTracker.loadFireWallList(page);
		return page.items;
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
		page.hideLoading();
		page.contentLayout.setVisibility(View.GONE);
		if((page.items != null && page.items.size() > 0) || (page.items != null && !page.items.isEmpty())){
			PageFireWall.postMessage(1); 
		}else{
			PageFireWall.postMessage(2);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		page.contentLayout.setVisibility(View.VISIBLE);
	}

}
