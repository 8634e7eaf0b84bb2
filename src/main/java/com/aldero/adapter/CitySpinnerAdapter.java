/*
 * Feeds a spinner from a list of CityBean objects, showing each city's cityName in the city_name
 * TextView. getView inflates spinner_item once per recycled view and keeps its TextView in a
 * SpinnerItemHolder tag. getDropDownView inflates spinner_item_dropdown and finds the TextView on
 * each call. The list is not copied, so later changes to it show up on the next redraw.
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
import com.aldero.bean.CityBean;

import java.util.ArrayList;

public final class CitySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

	private ArrayList items = null;
	private LayoutInflater inflater = null;
	/**
	 * Reassigned on every getView call; it holds the holder of the row being bound.
	 */
	private SpinnerItemHolder holder = null;

	public CitySpinnerAdapter(Context context, ArrayList items) {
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
		return position;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.spinner_item_dropdown, null);

		}

		TextView titleTv = (TextView) convertView.findViewById(R.id.city_name);

		// Failures such as a non-CityBean element or an out-of-range position are printed and
		// swallowed, and the recycled row then keeps its previous text.
		try {
			CityBean city = (CityBean) items.get(position);
			titleTv.setText(city.cityName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.spinner_item, null);
			holder = new SpinnerItemHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.city_name);
			convertView.setTag(holder);
		} else {

			holder = (SpinnerItemHolder) convertView.getTag();
		}

		// An exception here is only printed, so getView still returns the row whatever the element
		// holds.
		try {
			CityBean city = (CityBean) items.get(position);
			holder.titleView.setText(city.cityName);

		} catch (Exception e) {

			e.printStackTrace();

			new StringBuilder().append("cardAdapter error : ").append(e.getMessage());
		}

		return convertView;
	}

}
