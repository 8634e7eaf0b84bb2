/*
 * Holds a region spinner row's title TextView, kept as the row view's tag to skip repeat lookups.
 */
package com.aldero.adapter;

import android.widget.TextView;

final class CardViewHolder {

	TextView titleView = null;

}
