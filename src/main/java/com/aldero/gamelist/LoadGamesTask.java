/*
 * Fetches one page for GameListController. doInBackground requests page pageIndex into the
 * controller's reusable loadedItems list and stores the HttpResult. onPostExecute then runs on the
 * UI thread: it sorts the page by rank, appends new entries to items, refreshes the adapter and
 * header, and updates hasMore and pageIndex.
 */
package com.aldero.gamelist;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.aldero.bean.ProductOrder;
import com.aldero.traffic.Comparators;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

final class LoadGamesTask extends AsyncTask {
	final GameListController owner;

	LoadGamesTask(GameListController controller) {
		super();
		this.owner = controller;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (this.owner.loadedItems == null) {
			this.owner.loadedItems = new ArrayList();
		}
		// Cleared on each run so the list holds only the page being fetched.
		this.owner.loadedItems.clear();
		this.owner.lastResult = FlowApi.fetchProductList(
				this.owner.phoneNum, this.owner.activityId, this.owner.areaId,
				this.owner.pageIndex, this.owner.loadedItems);
		return null;

	}

	@Override
	protected final void onPostExecute(Object result) {
		// Cleared first, so loadMore can start another page even if a later step throws.
		this.owner.loadTask = null;
		// A non-empty url other than the fixed code shows the result's message as a toast.
		if (this.owner.lastResult != null
				&& !TextUtils.isEmpty(this.owner.lastResult.getUrl())
				&& !this.owner.lastResult.getUrl().equals("0000")) {
			ToastUtil.show(this.owner.context, this.owner.lastResult
					.getMessage());

		}
		if (this.owner.listView != null) {
			// The list stays hidden while items change and is shown again at the end.
			this.owner.listView.setVisibility(View.GONE);
		}
		if (this.owner.loadedItems.size() > 0) {
			Collections.sort(this.owner.loadedItems, Comparators
					.rankComparator());
		}
		if (this.owner.adapter != null) {
			if (this.owner.listView != null) {
				this.owner.listView.setNoMoreData(false);
			}

			if (this.owner.loadedItems != null
					&& this.owner.loadedItems.size() > 0) {

				int size = this.owner.loadedItems.size();

				for (int i = 0; i < size; i++) {
					ProductOrder game = (ProductOrder) this.owner.loadedItems
							.get(i);
					// contains uses ProductOrder equality, so rows already listed from an earlier
					// page are not added twice.
					if (!this.owner.items.contains(game)) {
						this.owner.items.add(game);
					}
				}
				this.owner.adapter.setItems(this.owner.items);
				this.owner.adapter.notifyDataSetChanged();
				if (!this.owner.items.isEmpty()) {
					this.owner.headerLayout.setVisibility(View.VISIBLE);
				}
			}

			if (this.owner.adapter != null
					&& this.owner.adapter.getCount() > 0) {
				this.owner.headerLayout.setVisibility(View.VISIBLE);
			}
			this.owner.hasMore = this.owner.lastResult.isHasMore();
			if (!this.owner.hasMore) {
				this.owner.listView.setNoMoreData(true);
			} else {
				// The page number advances only while more data remains, so the next loadMore asks
				// for the following page.
				this.owner.pageIndex = (1 + this.owner.pageIndex);
			}
		}
		if (this.owner.listView != null) {
			this.owner.listView.setVisibility(View.VISIBLE);
		}
	}
}
