/*
 * Concrete BasicListView that hands item clicks to an ItemClickListener as zero-based data
 * indices.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.aldero.listener.ItemClickListener;

public class CustomListView extends BasicListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	final void dispatchItemClick(ItemClickListener listener, int position) {
		if (listener != null) {

			// Subtracts the one header row, so list position 1 becomes data index 0; a null
			// listener gets nothing.
			listener.onItemClick(position - 1);

		}
	}

}
