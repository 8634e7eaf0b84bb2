package com.aldero.gamelist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;

import com.aldero.bean.ProductOrder;
import com.aldero.listener.ListDataSink;

import java.util.ArrayList;

/**
 * Keeps a pinned section header in step with scrolling, triggers paging at the bottom, and reports
 * visible positions to the adapter.
 */
final class HeaderScrollListener implements OnScrollListener {
	final GameListController owner;
	int lastVisible = 0;
	int totalCount = 0;

	HeaderScrollListener(GameListController controller) {
		this.owner = controller;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.lastVisible = (firstVisibleItem + visibleItemCount);
		this.totalCount = totalItemCount;
		// The pair compared is one before the first visible row and the row after it. For example,
		// first=5 gives rows 4 and 5, and first=0 gives rows 0 and 1; at the list's end (the last
		// item or the footer on top) the last item stands in for both.
		int secondVisibleItem = Math.min(firstVisibleItem > 0 ? firstVisibleItem - 1
				: 0, this.owner.items.size() - 1);
		if (this.owner.items.isEmpty()) {
			return;
		}
		// Two items are needed to form the compared pair.
		if (this.owner.items.size() < 2) {
			return;
		}
		ProductOrder current = (ProductOrder) this.owner.items
				.get(secondVisibleItem);
		ProductOrder next = (ProductOrder) this.owner.items
				.get(Math.min(secondVisibleItem + 1, this.owner.items.size() - 1));
		String currentTag = current.getTag();
		String nextTag = next.getTag();
		// Within the same section, or when a tag is missing, the header stays pinned at the top.
		if (TextUtils.isEmpty(currentTag)
				|| TextUtils.isEmpty(nextTag)
				|| currentTag.equals(nextTag)) {
			this.owner.titleView.setText(((ProductOrder) this.owner.items
					.get(secondVisibleItem)).getTag());
			this.owner.headerLayout.layout(0, 0,
					this.owner.headerLayout.getMeasuredWidth(),
					this.owner.headerLayout.getMeasuredHeight());
		} else {
			View firstView = view.getChildAt(0);
			if (firstView != null) {
				int bottom = firstView.getBottom();
				int headerHeight = this.owner.headerLayout.getMeasuredHeight();

				// 下一分组到达时把悬停的标题向上推出
				int y = 0;
				// This pushes the header up as the next section arrives. For example, bottom=30
				// and header=50 gives y=-20.
				if (bottom < headerHeight) {
					y = bottom - headerHeight;
				}
				this.owner.titleView.setText(((ProductOrder) this.owner.items
						.get(secondVisibleItem)).getTag());
				this.owner.headerLayout.layout(0, y,
						this.owner.headerLayout.getMeasuredWidth(),
						y + this.owner.headerLayout.getMeasuredHeight());
			}
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// More data loads only when scrolling stops with the last row visible.
		if ((this.totalCount > 0) && (this.lastVisible == this.totalCount)
				&& (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
			this.owner.listView.loadMore();
		}
		// The positions exclude header views, and negative indices from headers are dropped; a
		// visible footer row is left out.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			int firstVisibleItem = this.owner.listView
					.getFirstVisiblePosition()
					- this.owner.listView.getHeaderViewsCount();
			int lastVisibleItem = this.owner.listView.getLastVisibleDataIndex();
			ArrayList visiblePosition = new ArrayList();
			int i = firstVisibleItem;
			while (i <= lastVisibleItem) {
				if (i >= 0) {
					visiblePosition.add(i);
				}
				i++;
			}
			// A list with headers wraps its adapter, so the real adapter is reached through the
			// wrapper.
			if ((this.owner.listView.getAdapter() instanceof HeaderViewListAdapter)) {
				HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) this.owner.listView
						.getAdapter();
				if ((headerListAdapter.getWrappedAdapter() instanceof ListDataSink)) {
					((ListDataSink) headerListAdapter.getWrappedAdapter())
							.setData(visiblePosition);
					((ListDataSink) headerListAdapter.getWrappedAdapter())
							.notifyDataChanged();
				}
			} else if ((this.owner.listView.getAdapter() instanceof ListDataSink)) {
				((ListDataSink) this.owner.listView.getAdapter())
						.setData(visiblePosition);
				((ListDataSink) this.owner.listView.getAdapter())
						.notifyDataChanged();
			}
		}
	}
}
