/*
 * Caches one daily row's label, value and unit TextViews, stored as the row view's tag.
 */
package com.aldero.adapter;

import android.widget.TextView;

final class DateViewHolder {

	TextView labelView;
	TextView valueView;
	TextView unitView;

}
