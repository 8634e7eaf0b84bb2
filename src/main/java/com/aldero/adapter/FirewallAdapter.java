/*
 * Lists apps with their traffic totals and, outside mode 0, two switches that block or unblock an
 * app on mobile data and on Wi-Fi. getView binds each AppTrafficInfo into a cached
 * FirewallViewHolder and gives the two switches a FirstToggleListener and a SecondToggleListener,
 * which call toggleRule with the row position and 0 or 1. toggleRule checks for root, flips the
 * matching blocked flag on the item, applies the firewall rule and calls notifyDataSetChanged, so
 * the next getView redraws the switch from the new flag.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldero.R;
import com.aldero.bean.AppTrafficInfo;
import com.aldero.firewall.ActivityTracker;
import com.aldero.firewall.FirewallRules;
import com.aldero.firewall.RootUtil;
import com.aldero.traffic.FileSizeFormatter;

public final class FirewallAdapter extends ListAdapterBase {
    private AppTrafficInfo item;
    private LayoutInflater rowInflater;
    private FirewallViewHolder holder;
    private String totalText;
    private String dailyText;
    private String peakText;
    /**
     * Mode 0 shows the monthly figure and hides both switches; any other value shows the switches
     * and hides that figure.
     */
    private int mode;
    Context context;
    /**
     * Result of the latest root request made in toggleRule; false until a toggle has been tried.
     */
    boolean rooted;

    public FirewallAdapter(Context context, Handler handler, int displayMode) {
        super(context, handler);
        item = null;
        rowInflater = null;
        holder = null;
        totalText = null;
        dailyText = null;
        peakText = null;
        mode = 0;
        rooted = false;
        rowInflater = LayoutInflater.from(context);
        this.context = context;
        mode = displayMode;
    }

    // which == 0 toggles the item's first rule, any other value its second rule
    void toggleRule(int position, int which) {
        // Three gates are checked in order: device rooted, root granted for this request, tracker
        // ready. The item's flag changes only when all three pass.
        if (RootUtil.isRooted()) {
            rooted = RootUtil.requestRoot(context);
            if (rooted && ActivityTracker.isReady(context)) {
                if (which == 0) {
                    AppTrafficInfo info = (AppTrafficInfo) getItem(position);
                    if (!info.mobileBlocked) {
                        info.mobileBlocked = true;
                        // The first toggle passes 1 as the third argument and the second toggle
                        // passes 0; the second argument is 0 when the flag is set (the app is blocked
                        // on that network, the row shows the "off" switch) and 1 when it is cleared.
                        FirewallRules.applyRule(context, 0, 1);
                        notifyDataSetChanged();
                    } else {
                        info.mobileBlocked = false;
                        FirewallRules.applyRule(context, 1, 1);
                        notifyDataSetChanged();
                    }
                } else {
                    AppTrafficInfo info = (AppTrafficInfo) getItem(position);
                    if (!info.wifiBlocked) {
                        info.wifiBlocked = true;
                        FirewallRules.applyRule(context, 0, 0);
                        notifyDataSetChanged();
                    } else {
                        info.wifiBlocked = false;
                        FirewallRules.applyRule(context, 1, 0);
                        notifyDataSetChanged();
                    }
                }
            } else {
                // Root denied or tracker not ready: a long toast asks the user to grant root and
                // retry, and FirewallRules.refresh is called; the item is left unchanged.
                showToast("请允许获取root权限后重试");
                FirewallRules.refresh(context);
            }
        } else {
            // Device not rooted: only a toast saying the firewall can't be used is shown; no flag
            // or rule changes.
            showToast("您的手机没有root,不能使用防火墙");
        }
    }

    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = rowInflater.inflate(R.layout.item_apps_daily_flowrate, null);
            holder = new FirewallViewHolder();
            holder.icon = (ImageView) view
                    .findViewById(R.id.iv_app_icon);
            holder.nameView = (TextView) view
                    .findViewById(R.id.tv_app_name);
            holder.totalView = (TextView) view.findViewById(R.id.tv_upload);
            holder.dailyView = (TextView) view
                    .findViewById(R.id.tv_download);
            holder.peakView = (TextView) view.findViewById(R.id.peak_netflow);
            holder.toggleOneView = (ImageView) view
                    .findViewById(R.id.imageview_toggle1);
            holder.toggleTwoView = (ImageView) view
                    .findViewById(R.id.imageview_toggle2);
            view.setTag(holder);
        } else {
            holder = (FirewallViewHolder) view.getTag();
        }
        holder.icon.setImageDrawable(null);
        item = (AppTrafficInfo) getItem(position);
        // Apps without an icon show the v_logo drawable instead.
        if (item.icon != null)
            holder.icon.setImageDrawable(item.icon);
        else
            holder.icon.setImageResource(R.drawable.v_logo);
        // The name falls back from displayName to name and then to "未知" followed by the uid, e.g.
        // uid 10023 with both names empty shows "未知10023".
        if (!TextUtils.isEmpty(item.displayName)) {
            holder.nameView.setText(item.displayName);
        } else if (!TextUtils.isEmpty(item.name)) {
            holder.nameView.setText(item.name);
        } else {
            holder.nameView.setText("未知" + item.uid);
        }
        // All three figures use precision 1. The views with ids tv_upload and tv_download hold the
        // total bytes and today's bytes, and peakView holds this month's bytes.
        totalText = FileSizeFormatter.formatSizeWithPrecision(
                item.totalBytes, 1);
        dailyText = FileSizeFormatter.formatSizeWithPrecision(
                item.todayBytes, 1);
        peakText = FileSizeFormatter.formatSizeWithPrecision(
                item.monthBytes, 1);
        holder.totalView.setText(totalText);
        holder.dailyView.setText(dailyText);
        holder.peakView.setText(peakText);
        if (mode == 0) {
            holder.toggleOneView.setVisibility(View.GONE);
            holder.toggleTwoView.setVisibility(View.GONE);
            holder.peakView.setVisibility(View.VISIBLE);
        } else {
            holder.toggleOneView.setVisibility(View.VISIBLE);
            holder.toggleTwoView.setVisibility(View.VISIBLE);
            holder.peakView.setVisibility(View.GONE);
            if (item.mobileBlocked)
                holder.toggleOneView
                        .setBackgroundResource(R.drawable.assist_switcher_mobile_data_off);
            else
                holder.toggleOneView
                        .setBackgroundResource(R.drawable.assist_switcher_mobile_data_on);
            if (item.wifiBlocked)
                holder.toggleTwoView
                        .setBackgroundResource(R.drawable.assist_switcher_wifi_off);
            else
                holder.toggleTwoView
                        .setBackgroundResource(R.drawable.assist_switcher_wifi_on);
        }
        // Listeners are rebuilt on each bind so that a recycled row's switches act on its current
        // position.
        holder.toggleOneView
                .setOnClickListener(new FirstToggleListener(this, position));
        holder.toggleTwoView.setOnClickListener(new SecondToggleListener(this,
                position));
        return view;
    }
}
