/*
 * Shows per-app traffic rows with this month's, today's and burst byte counts. getView inflates
 * item_apps_flowrate_detail for new rows, caches their views in a TrafficViewHolder tag, and binds
 * each AppTrafficInfo with an icon, a name taken from a fallback chain and three labelled sizes.
 */
package com.aldero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.AppTrafficInfo;
import com.aldero.traffic.FileSizeFormatter;

import java.util.ArrayList;

public final class TrafficAdapter extends BaseAdapter {
    private ArrayList items;
    private Context context;
    /**
     * This and the scratch fields below it (holder and the three texts) are overwritten by each
     * getView call, so they hold only the last row bound.
     */
    private AppTrafficInfo item;
    private LayoutInflater inflater;
    private TrafficViewHolder holder;
    private String monthText;
    private String todayText;
    private String burstText;

    public TrafficAdapter(Context context, ArrayList list) {
        items = null;
        this.context = null;
        item = null;
        inflater = null;
        holder = null;
        monthText = null;
        todayText = null;
        burstText = null;
        items = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public final int getCount() {
        // A null list is replaced here by an empty one, so a null list gives a count of 0 rather
        // than an exception.
        if (items == null)
            items = new ArrayList();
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
            view = inflater.inflate(R.layout.item_apps_flowrate_detail, null);
            holder = new TrafficViewHolder();
            holder.icon = (ImageView) view
                    .findViewById(R.id.iv_app_icon);
            holder.titleView = (TextView) view
                    .findViewById(R.id.tv_app_name);
            holder.monthView = (TextView) view.findViewById(R.id.peak_netflow);
            holder.todayView = (TextView) view
                    .findViewById(R.id.tv_total_day);
            holder.burstView = (TextView) view.findViewById(R.id.tv_total_minute);
            view.setTag(holder);
        } else {
            holder = (TrafficViewHolder) view.getTag();
        }
        holder.icon.setImageDrawable(null);
        item = (AppTrafficInfo) items.get(position);
        // Apps without an icon show the v_logo drawable.
        if (item.icon != null)
            holder.icon.setImageDrawable(item.icon);
        else
            holder.icon.setImageResource(R.drawable.v_logo);
        // The name falls back from displayName to name and then to "未知" plus the uid, e.g. uid
        // 1000 with no names shows "未知1000".
        if (!TextUtils.isEmpty(item.displayName)) {
            holder.titleView.setText(item.displayName);
        } else if (!TextUtils.isEmpty(item.name)) {
            holder.titleView.setText(item.name);
        } else {
            holder.titleView.setText("未知" + item.uid);
        }
        // Month and today are formatted with precision 1 and burst with precision 2.
        monthText = FileSizeFormatter.formatSizeWithPrecision(
                item.monthBytes, 1);
        todayText = FileSizeFormatter.formatSizeWithPrecision(
                item.todayBytes, 1);
        burstText = FileSizeFormatter.formatSizeWithPrecision(
                item.burstBytes, 2);
        // Each size gets a fixed label prefix followed by a space: "本月" for month, "今天" for today
        // and "突发" for burst.
        holder.monthView.setText("本月 " + monthText);
        holder.todayView.setText("今天 " + todayText);
        holder.burstView.setText("突发 " + burstText);
        return view;
    }
}
