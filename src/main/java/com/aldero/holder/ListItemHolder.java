/*
 * Bundles the views of one list row (icon, title, arrow, logo, progress bar, value) with the row's
 * position as public mutable fields that start null or 0.
 */
package com.aldero.holder;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ListItemHolder {
	
	public ImageView iconView = null;
	
	public TextView titleView = null;
	
	public ImageView arrowView = null;
	
	public int position = 0;
	
	public ImageView logoView = null;
	
	public ProgressBar progressBar = null;
	
	public TextView valueView = null;
	
}
