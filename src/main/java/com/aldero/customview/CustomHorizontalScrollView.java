/*
 * Horizontal scroll view that calls its Refreshable listener's refresh whenever a scroll change
 * leaves the right edge at or past the end of the content.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.aldero.listener.Refreshable;

public class CustomHorizontalScrollView extends HorizontalScrollView {

	private Refreshable scrollListener = null;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setScrollListener(Refreshable listener) {

		this.scrollListener = listener;

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Example: width 400 and range 1000 trigger at l = 600; every further change at the end
		// calls refresh again.
		if ((l + getWidth()) >= computeHorizontalScrollRange()) {

			if (scrollListener != null) {
				scrollListener.refresh();
			}

		}

	}

}
