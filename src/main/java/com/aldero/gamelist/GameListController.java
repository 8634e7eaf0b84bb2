/*
 * Drives a paged product list. bind wires the CustomListView, a ProductOrderAdapter and a
 * HeaderScrollListener to this controller, and starts the first load when items is empty. loadMore
 * starts a LoadGamesTask when none is running and hasMore is set. The task fetches page pageIndex,
 * merges it into items and moves the page forward. The task and the scroll listener read and write
 * this object's package fields directly, so bind must run before any load: the task uses context,
 * adapter and headerLayout.
 */
package com.aldero.gamelist;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.ProductOrderAdapter;
import com.aldero.bean.ProductOrder;
import com.aldero.customview.CustomListView;
import com.aldero.flowhelper.R;
import com.aldero.listener.ItemClickListener;
import com.aldero.listener.LoadMoreListener;
import com.aldero.listener.Pageable;
import com.aldero.model.HttpResult;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.traffic.IntentUtil;

import java.util.ArrayList;

/**
 * ClassName:GameListController <br/>
 * Function: 分页列表数据展示的一个通用实现<br/>
 */
public final class GameListController implements LoadMoreListener,
		ItemClickListener, Pageable {
	public CustomListView listView = null;
	public ProductOrderAdapter adapter = null;
	/**
	 * Non-null while a page request is in flight; the task sets it back to null when done, which
	 * lets loadMore run again.
	 */
	LoadGamesTask loadTask = null;
	public ArrayList items = null;
	ArrayList loadedItems = null;
	/**
	 * Set from each result's isHasMore; once false, loadMore does nothing.
	 */
	boolean hasMore = true;
	Context context = null;
	String phoneNum = null;
	String activityId = null;
	int pageIndex = 1;// 用于记录当前的页码
	public boolean loading = false;
	TextView titleView;
	LinearLayout headerLayout;
	int areaId = -1;
	HttpResult lastResult = null;

	@Override
	public final void loadMore() {
		if (loadTask == null && hasMore) {
			loadTask = new LoadGamesTask(this);
			// executeOnExecutor exists from API 11, so older releases fall back to execute.
			if (Build.VERSION.SDK_INT > 10)
				loadTask.executeOnExecutor(ExecutorHolder.getExecutor(),
						new Void[] { null });
			else
				loadTask.execute(new Void[0]);
		}
	}

	@Override
	public final void onItemClick(int pos) {
		// A failed cast or a failure in openItem is printed and the click is ignored.
		try {
			ProductOrder item = (ProductOrder) adapter.getItem(pos);
			IntentUtil.openItem(context, item, phoneNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * bind:(展示内容的绑定方法). <br/>
	 * .
	 * 
	 * @param context
	 * @param leftView
	 * @param items
	 */
	public final void bind(final Context context, final View leftView,
			ArrayList items, String phoneNum, String activityId, int areaId) {
		this.context = context;
		this.activityId = activityId;
		this.phoneNum = phoneNum;
		this.areaId = areaId;
		this.items = items;
		// The adapter is created once. Later binds keep it and its original phoneNum.
		if (adapter == null) {
			adapter = new ProductOrderAdapter(context, phoneNum);
			adapter.setItems(this.items);
		}
		titleView = (TextView) leftView.findViewById(R.id.header_update_text);
		headerLayout = (LinearLayout) leftView.findViewById(R.id.header_update);
		headerLayout.setVisibility(View.GONE);
		listView = (CustomListView) leftView.findViewById(R.id.list);
		OnScrollListener scrollListener = new HeaderScrollListener(this);
		listView.setItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(this);
		adapter.clearItems();
		listView.setOnScrollListener(scrollListener);
		// Only an empty list triggers the first fetch; a non-empty one is shown as it is.
		if (this.items.size() <= 0) {// 初始化展现
			listView.loadMore();// 触发加载
		}
	}

}
