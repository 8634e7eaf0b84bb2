/*
 * ScrollView subclass whose only override passes scroll changes to the base class; it holds a
 * Tagged reference that starts as null.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.aldero.listener.Tagged;

public class CustomScrollView extends ScrollView {

	private Tagged scrollListener=null;

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);	
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		getHeight();
		computeVerticalScrollRange();

	}

}
