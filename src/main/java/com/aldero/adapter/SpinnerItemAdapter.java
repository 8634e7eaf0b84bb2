/*
 * Feeds province names to a spinner. getView builds the closed spinner's title row with a cached
 * SpinnerViewHolder, and getDropDownView builds each popup row, looking up its text view every
 * time. Both cast list elements to ProvinceBean and show provinceName.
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
import com.aldero.bean.ProvinceBean;

import java.util.ArrayList;

public final class SpinnerItemAdapter extends BaseAdapter implements
        SpinnerAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    private SpinnerViewHolder holder;

    public SpinnerItemAdapter(Context context, ArrayList list) {
        items = null;
        inflater = null;
        holder = null;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_main_title, null);
            holder = new SpinnerViewHolder();
            holder.nameView = (TextView) view
                    .findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }
        // Any failure reading or casting the item is caught and printed, leaving the reused row's
        // previous text in place.
        try {
            ProvinceBean province = (ProvinceBean) items.get(position);
            holder.nameView.setText(province.provinceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public final View getDropDownView(int position, View view, ViewGroup parent) {
        // No holder is used here: a recycled popup row is reused as it is, and only its tv_name
        // text is replaced.
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_popup_item, null);
        }
        TextView textview = (TextView) view
                .findViewById(R.id.tv_name);
        try {
            // Same catch as in getView: a bad element leaves the old text, or the layout's own
            // text on a fresh row.
            textview.setText(((ProvinceBean) items.get(position)).provinceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
