/*
 * Holds a city spinner row's title TextView, kept as the row view's tag.
 */
package com.aldero.adapter;

import android.widget.TextView;

final class SpinnerItemHolder {

	TextView titleView = null;

}
