/*
 * Receives visible row positions; HeaderScrollListener calls setData, then notifyDataChanged, when
 * scrolling stops.
 */
package com.aldero.listener;

import java.util.ArrayList;

/**
 * ClassName:ListDataSink <br/>
 * 接收列表当前可见范围内的位置<br/>
 */
public interface ListDataSink {
	public void setData(ArrayList data);

	public void notifyDataChanged();
}
