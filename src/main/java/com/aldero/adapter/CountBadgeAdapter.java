/*
 * Renders a list of point records as badge rows, each showing the point value coloured by its
 * sign, plus the record's approach text and date. getView inflates list_item_badge once for each
 * new row, caches its text views in a BadgeViewHolder stored as the view's tag, and rebinds those
 * cached views on every call.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.PointItem;

import java.util.ArrayList;

public final class CountBadgeAdapter extends ListAdapterBase {
    /**
     * Raw list of PointItem records; getView casts each element, so an element of any other type
     * fails when its row is bound.
     */
    private ArrayList pointItems;
    private PointItem item;
    private LayoutInflater rowInflater;
    /**
     * Scratch field overwritten by each getView call, so it only ever holds the row currently
     * being bound.
     */
    private BadgeViewHolder holder;
    private Resources resources;

    public CountBadgeAdapter(Context context, Handler handler, ArrayList points) {
        super(context, handler);
        item = null;
        rowInflater = null;
        holder = null;
        resources = null;
        pointItems = points;
        rowInflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = rowInflater.inflate(R.layout.list_item_badge, null);
            holder = new BadgeViewHolder();
            holder.countView = (TextView) view.findViewById(R.id.item_count);
            holder.headerView = (TextView) view.findViewById(R.id.item_header);
            holder.nameView = (TextView) view.findViewById(R.id.item_name);
            holder.infoView = (TextView) view.findViewById(R.id.item_info);
            view.setTag(holder);
        } else {
            holder = (BadgeViewHolder) view.getTag();
        }
        item = (PointItem) pointItems.get(position);
        // The header is hidden on every row.
        holder.headerView.setVisibility(View.GONE);
        int point = item.getPoint();
        // Only strictly positive points are green; zero and negatives are red, e.g. 5 shows "5" in
        // green and 0 shows "0" in red.
        if (point > 0) {
            holder.countView.setText(String.valueOf(point));
            holder.countView.setTextColor(resources.getColor(R.color.base_green_color));
        } else {
            holder.countView.setText(String.valueOf(point));
            holder.countView.setTextColor(resources.getColor(R.color.base_red_color));
        }
        holder.nameView.setText(item.getApproach());
        holder.infoView.setText(item.getDate());
        return view;
    }
}
