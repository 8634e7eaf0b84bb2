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

/**
 * Spinner adapter over ProvinceBean items, showing each provinceName in both the closed and the
 * drop-down view.
 */
public final class SpinnerItemAdapter extends BaseAdapter implements
        SpinnerAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    private SpinnerViewHolder holder;

    public SpinnerItemAdapter(Context context, ArrayList arraylist) {
        items = null;
        inflater = null;
        holder = null;
        items = arraylist;
        inflater = LayoutInflater.from(context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int i) {
        return items.get(i);
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * The closed view uses the holder pattern; the drop-down view below finds its text view again
     * on every call.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_main_title, null);
            holder = new SpinnerViewHolder();
            holder.nameView = (TextView) view
                    .findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }
        // A failed cast or a bad index is printed and swallowed, so the row keeps its recycled
        // text instead of crashing.
        try {
            ProvinceBean provincebean = (ProvinceBean) items.get(i);
            holder.nameView.setText(provincebean.provinceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * A recycled drop-down view must come from spinner_popup_item and contain the same text view
     * id.
     */
    public final View getDropDownView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_popup_item, null);
        }
        TextView textview = (TextView) view
                .findViewById(R.id.tv_name);
        try {
            textview.setText(((ProvinceBean) items.get(i)).provinceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
