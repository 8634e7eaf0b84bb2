package com.aldero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.bean.PackageRecord;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.traffic.FileSizeFormatter;

import java.util.ArrayList;

/**
 * Lists PackageRecord quotas with used and remaining sizes, a percentage bar, a mark on the
 * selected type, and optional slide animations.
 */
public final class ProgressListAdapter extends BaseAdapter {
    private int slideDistance;
    private Resources resources;
    private FlowratePackageDao downloadManager;
    private boolean scrolling;
    private int selectedId;
    private int lastPosition;
    private boolean animateEnabled;
    private boolean hideCurrent;
    private ArrayList items;
    private ArrayList sourceItems;
    private boolean enabled;
    private int direction;
    private int lastClicked;
    Context context;

    public ProgressListAdapter(Context context, ArrayList arraylist) {
        resources = null;
        downloadManager = null;
        scrolling = false;
        selectedId = 0;
        lastPosition = -1;
        animateEnabled = true;
        hideCurrent = false;
        sourceItems = new ArrayList();
        enabled = true;
        direction = -1;
        lastClicked = -1;
        this.context = context;
        items = arraylist;
        resources = context.getResources();
        downloadManager = FlowratePackageDao.getInstance(context);
    }

    /**
     * Moves only vertically, from 0 to i absolute pixels; the x values use relative type 1 with a
     * zero delta.
     */
    private static Animation createSlideAnimation(int i) {
        float f = 0.0F;
        TranslateAnimation translateanimation = new TranslateAnimation(1, f,
                0, f, 1, f, 0, i);
        translateanimation
                .setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the view at its end offset once the 100 ms run is over.
        translateanimation.setFillAfter(true);
        translateanimation.setDuration(100L);
        // This replaces the accelerate-decelerate interpolator set above, so only acceleration
        // applies.
        translateanimation.setInterpolator(new AccelerateInterpolator());
        return translateanimation;
    }

    public final void hideSelection() {
        hideCurrent = true;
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
     * A new row is inflated every time and convertView is ignored, so recycled rows never keep
     * animation or visibility state.
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        view = LayoutInflater.from(context).inflate(
                R.layout.charges_dialog_clickableitem, null);
        LinearLayout linearlayout = (LinearLayout) view
                .findViewById(R.id.itemline);
        TextView textview = (TextView) view.findViewById(R.id.quota_name);
        TextView textview1 = (TextView) view.findViewById(R.id.usageData);
        TextView textview2 = (TextView) view.findViewById(R.id.counter);
        TextView textview3 = (TextView) view.findViewById(R.id.remain);
        TextView textview4 = (TextView) view.findViewById(R.id.counter_left);
        TextView textview5 = (TextView) view.findViewById(R.id.progress);
        ProgressBar progressbar = (ProgressBar) view
                .findViewById(R.id.progress_bar);
        ImageView imageview = (ImageView) view.findViewById(R.id.isCurrent);
        PackageRecord packagerecord = (PackageRecord) items.get(i);
        long l = packagerecord.getTotal();
        long l1 = packagerecord.getRemain();
        // The percentage shown is the remaining share of the total. For example total 2000 and
        // remain 500 give 100*500/2000 = 25, shown as "25%". The value is truncated by integer
        // division.
        long l2 = 100L * l1;
        long l3 = l - l1;
        int k;
        // A zero or negative total shows 0% instead of dividing by zero.
        if (l > 0L)
            k = (int) (l2 / l);
        else
            k = 0;
        textview.setText(packagerecord.getName());
        textview1.setText(FileSizeFormatter.formatSizeCompact(l3));
        textview2.setText(FileSizeFormatter.getUnitShort(l3));
        textview3.setText(FileSizeFormatter.formatSizeCompact(l1));
        textview4.setText(FileSizeFormatter.getUnitShort(l1));
        textview5.setText((new StringBuilder(String.valueOf(k))).append("%")
                .toString());
        // 50 and above uses progressbar05, 20 to 49 uses progressbar01, and below 20 uses
        // progressbar03.
        if (k >= 50)
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar05));
        else if (k >= 20)
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar01));
        else
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar03));
        progressbar.setProgress(k);
        // Matches on the record's type rather than its id or position.
        if (packagerecord.getType() == selectedId)
            imageview.setVisibility(View.VISIBLE);
        else
            imageview.setVisibility(View.GONE);
        if (animateEnabled) {
            // The row at lastPosition is drawn blank unless hideSelection has been called.
            if (i == lastPosition && !hideCurrent) {
                textview.setVisibility(View.INVISIBLE);
                textview3.setVisibility(View.INVISIBLE);
                linearlayout.setVisibility(View.INVISIBLE);
            }
            // Direction 1 slides rows after lastPosition up by slideDistance, 0 slides rows before
            // it down, and -1 disables sliding.
            if (direction != -1)
                if (direction == 1) {
                    if (i > lastPosition)
                        view.startAnimation(createSlideAnimation(-slideDistance));
                } else if (direction == 0 && i < lastPosition)
                    view.startAnimation(createSlideAnimation(slideDistance));
        }
        return view;
    }

    public final void setSelectedId(int i) {
        selectedId = i;
    }

    /**
     * The new list replaces the old one directly, so the null check has no lasting effect.
     */
    public final void setItems(ArrayList arraylist) {
        if (items == null)
            items = new ArrayList();
        items = arraylist;
    }

    public final void clearLastPosition() {
        lastPosition = -1;
    }

    public final void setDirection(int i) {
        direction = i;
    }

    /**
     * Refills items from sourceItems, a copy of the items shown, in order and saves each record's
     * index as its stored position.
     */
    public final void rebuildItems() {
        sourceItems = new ArrayList(items);
        items.clear();
        java.util.Iterator iterator = sourceItems.iterator();
        do {
            if (!iterator.hasNext())
                break;
            PackageRecord packagerecord = (PackageRecord) iterator.next();
            items.add(packagerecord);
            int l = packagerecord.getId();
            // indexOf returns the first equal element, so duplicate records all receive the
            // position of the first one.
            int i = sourceItems.indexOf(packagerecord);
            downloadManager.updatePosition(l, i);
        } while (true);
    }
}
