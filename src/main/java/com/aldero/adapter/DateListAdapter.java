/*
 * Builds the rows of a per-day amount list from item_daily_flowrate, each showing a label, a value
 * text and a unit text. FileSizeFormatter turns one amount into both the value and the unit
 * strings. The three TextViews are cached in a DateViewHolder tag so recycled rows skip the
 * lookups.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.traffic.FileSizeFormatter;

import java.util.ArrayList;

/**
 * Per-day list: labels and amounts are parallel lists, and the row at todayIndex shows "今天"
 * instead of its label. Both lists must be at least as long as labels.
 */
public final class DateListAdapter extends BaseAdapter {

	private ArrayList amounts = null;
	private LayoutInflater inflater = null;
	private DateViewHolder holder = null;

	/**
	 * Scratch values for the row being bound; each getView call overwrites both.
	 */
	private String label = null;
	private long amount = 0;

	/**
	 * With seven labels and todayIndex 6, only the last row reads 今天. A value outside 0 to
	 * labels.size()-1, such as -1, relabels no row.
	 */
	private int todayIndex = 0;
	private ArrayList labels;

	public DateListAdapter(Context context, ArrayList labels, int todayIndex, ArrayList amounts) {
		this.labels = labels;
		this.amounts = amounts;
		this.todayIndex = todayIndex;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return labels.size();
	}

	@Override
	public final Object getItem(int position) {
		return labels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_daily_flowrate, null);
			holder = new DateViewHolder();
			holder.labelView = (TextView) convertView.findViewById(R.id.date_layout_day_item_label);
			holder.valueView = (TextView) convertView.findViewById(R.id.date_layout_day_item_value);
			holder.unitView = (TextView) convertView.findViewById(R.id.date_layout_day_item_time);

			convertView.setTag(holder);

		} else {
			holder = (DateViewHolder) convertView.getTag();
		}

		label = (String) labels.get(position);
		if (position == todayIndex) {
			label = "今天";
		}

		// Each amount must be a non-null Long: another type throws ClassCastException and null
		// throws NullPointerException on unboxing, and neither is caught here.
		amount = (Long) amounts.get(position);

		holder.labelView.setText(label);
		// The same amount feeds both calls, so the value and the unit always come from one number.
		holder.valueView.setText(FileSizeFormatter.formatSizeValue(amount, 1));
		holder.unitView.setText(FileSizeFormatter.getUnit(amount));

		return convertView;
	}

}
