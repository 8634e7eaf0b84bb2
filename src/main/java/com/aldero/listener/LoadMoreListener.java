/*
 * Single-method callback; GameListController implements loadMore to fetch the next page.
 */
package com.aldero.listener;

public abstract interface LoadMoreListener {
	public abstract void loadMore();
}
