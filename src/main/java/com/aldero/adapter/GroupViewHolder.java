/*
 * Holds every view of an item_point_game row so that GameGroupAdapter can rebind a recycled row
 * without lookups; it is stored as the row view's tag.
 */
package com.aldero.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GroupViewHolder {

	/**
	 * groupLayout and singleLayout are shown one at a time, chosen by the group's type.
	 */
	public LinearLayout groupLayout = null;

	/**
	 * Each numbered set of layout, icon, name, action icon, status icon, progress bar and size
	 * text makes up one slot and is passed together to bindItem.
	 */
	public RelativeLayout item1Layout = null;
	public ImageView icon1 = null;
	public TextView name1 = null;
	public ImageView actionIcon1 = null;
	public ImageView statusIcon1 = null;
	public ProgressBar progress1 = null;
	public TextView size1 = null;

	public RelativeLayout item2Layout = null;
	public ImageView icon2 = null;
	public TextView name2 = null;
	public ImageView actionIcon2 = null;
	public ImageView statusIcon2 = null;
	public ProgressBar progress2 = null;
	public TextView size2 = null;

	public RelativeLayout item3Layout = null;
	public ImageView icon3 = null;
	public TextView name3 = null;
	public ImageView actionIcon3 = null;
	public ImageView statusIcon3 = null;
	public ProgressBar progress3 = null;
	public TextView size3 = null;

	/**
	 * The single layout has no action or status icon and shows two extra texts instead of a size.
	 */
	public LinearLayout singleLayout = null;
	public ImageView singleIcon = null;
	public TextView singleName = null;
	public ProgressBar singleProgress = null;
	public TextView singleExtra1 = null;
	public TextView singleExtra2 = null;

}
