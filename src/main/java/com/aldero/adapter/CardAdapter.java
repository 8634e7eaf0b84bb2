/*
 * Feeds a spinner from a list of RegionEntry objects, putting each entry's regionName into the
 * city_name TextView. The closed spinner uses spinner_item and keeps its TextView in a
 * CardViewHolder stored as the view's tag. The open list uses spinner_item_dropdown and looks the
 * TextView up on every call. The list is kept by reference, so its contents at call time decide
 * what each row shows.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.RegionEntry;

import java.util.ArrayList;

public final class CardAdapter extends BaseAdapter implements SpinnerAdapter {

	private ArrayList items = null;
	private LayoutInflater inflater = null;
	/**
	 * Scratch field overwritten by every getView call; it only has meaning during that call.
	 */
	private CardViewHolder holder = null;

	public CardAdapter(Context context, ArrayList items) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item_dropdown, null);

		}

		TextView titleTv = (TextView) convertView.findViewById(R.id.city_name);

		// An element that is not a RegionEntry, or a position outside the list, is caught and
		// printed, and the row keeps the text it already had.
		try {
			RegionEntry entry = (RegionEntry) items.get(position);
			titleTv.setText(entry.regionName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new CardViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {

			holder = (CardViewHolder) convertView.getTag();
		}

		// As in the drop-down, a failure here is only printed, so getView still returns the row.
		try {
			RegionEntry entry = (RegionEntry) items.get(position);
			holder.titleView.setText(entry.regionName);

		} catch (Exception e) {

			e.printStackTrace();

			new StringBuilder().append("cardAdapter error : ").append(e.getMessage());
		}


		return convertView;
	}

}
