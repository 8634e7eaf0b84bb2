/*
 * Shows data packages as rows with used and remaining amounts, a remaining-percentage bar and a
 * mark for the selected package type, and can slide rows up or down. getView inflates a fresh
 * charges_dialog_clickableitem view on every call. It reads selectedId, lastPosition, hideCurrent,
 * animateEnabled and direction, which setSelectedId, clearLastPosition, hideSelection and
 * setDirection change. rebuildItems rewrites the item list in its current order and saves each
 * record's index through FlowratePackageDao.
 */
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

public final class ProgressListAdapter extends BaseAdapter {
    private int slideDistance;
    private Resources resources;
    private FlowratePackageDao packageDao;
    private boolean scrolling;
    /**
     * Package type whose row gets the current mark; 0 until setSelectedId is called.
     */
    private int selectedId;
    /**
     * Row that is hidden and from which slides are measured; -1 matches no position.
     */
    private int lastPosition;
    private boolean animateEnabled;
    /**
     * Once hideSelection sets this, nothing in this class clears it, so from then on the row at
     * lastPosition stays visible.
     */
    private boolean hideCurrent;
    private ArrayList items;
    private ArrayList sourceItems;
    private boolean enabled;
    /**
     * -1 turns sliding off; 1 slides rows after lastPosition by minus slideDistance, and 0 slides
     * rows before it by plus slideDistance.
     */
    private int direction;
    private int lastClicked;
    Context context;

    public ProgressListAdapter(Context context, ArrayList list) {
        resources = null;
        packageDao = null;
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
        items = list;
        resources = context.getResources();
        packageDao = FlowratePackageDao.getInstance(context);
    }

    /**
     * Moves only vertically, from 0 to distance absolute pixels; x stays at 0.
     */
    private static Animation createSlideAnimation(int distance) {
        TranslateAnimation translateanimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, distance);
        translateanimation
                .setInterpolator(new AccelerateDecelerateInterpolator());
        // Fill-after keeps the row at its end offset after the 100 ms run; the
        // AccelerateInterpolator set last replaces the earlier interpolator.
        translateanimation.setFillAfter(true);
        translateanimation.setDuration(100L);
        translateanimation.setInterpolator(new AccelerateInterpolator());
        return translateanimation;
    }

    public final void hideSelection() {
        hideCurrent = true;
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
        // No view recycling happens here: a new row is inflated on each call, so per-row
        // visibility and animation always start fresh.
        view = LayoutInflater.from(context).inflate(
                R.layout.charges_dialog_clickableitem, null);
        LinearLayout progressLine = (LinearLayout) view
                .findViewById(R.id.itemline);
        TextView nameView = (TextView) view.findViewById(R.id.quota_name);
        TextView usedView = (TextView) view.findViewById(R.id.usageData);
        TextView usedUnitView = (TextView) view.findViewById(R.id.counter);
        TextView remainView = (TextView) view.findViewById(R.id.remain);
        TextView remainUnitView = (TextView) view.findViewById(R.id.counter_left);
        TextView percentView = (TextView) view.findViewById(R.id.progress);
        ProgressBar progressbar = (ProgressBar) view
                .findViewById(R.id.progress_bar);
        ImageView currentMark = (ImageView) view.findViewById(R.id.isCurrent);
        PackageRecord record = (PackageRecord) items.get(position);
        long total = record.getTotal();
        long remain = record.getRemain();
        // The percent is the remaining share, truncated: total 1000 and remain 437 give 43700 /
        // 1000 = 43, shown as "43%". A total of 0 or less gives 0, which avoids dividing by zero.
        long remainTimes100 = 100L * remain;
        long used = total - remain;
        int percent;
        if (total > 0L)
            percent = (int) (remainTimes100 / total);
        else
            percent = 0;
        nameView.setText(record.getName());
        usedView.setText(FileSizeFormatter.formatSizeCompact(used));
        usedUnitView.setText(FileSizeFormatter.getUnitShort(used));
        remainView.setText(FileSizeFormatter.formatSizeCompact(remain));
        remainUnitView.setText(FileSizeFormatter.getUnitShort(remain));
        percentView.setText(percent + "%");
        // The bar drawable follows the remaining percent: 50 and up uses progressbar05, 20 to 49
        // uses progressbar01, and below 20 uses progressbar03; 43 picks progressbar01.
        if (percent >= 50)
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar05));
        else if (percent >= 20)
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar01));
        else
            progressbar.setProgressDrawable(resources
                    .getDrawable(R.drawable.progressbar03));
        progressbar.setProgress(percent);
        if (record.getType() == selectedId)
            currentMark.setVisibility(View.VISIBLE);
        else
            currentMark.setVisibility(View.GONE);
        if (animateEnabled) {
            // Hides the name, remaining amount and bar line of the row at lastPosition, unless
            // hideSelection was called.
            if (position == lastPosition && !hideCurrent) {
                nameView.setVisibility(View.INVISIBLE);
                remainView.setVisibility(View.INVISIBLE);
                progressLine.setVisibility(View.INVISIBLE);
            }
            if (direction != -1)
                if (direction == 1) {
                    if (position > lastPosition)
                        view.startAnimation(createSlideAnimation(-slideDistance));
                } else if (direction == 0 && position < lastPosition)
                    view.startAnimation(createSlideAnimation(slideDistance));
        }
        return view;
    }

    public final void setSelectedId(int id) {
        selectedId = id;
    }

    /**
     * The passed list is kept by reference and not copied, so later changes the caller makes to it
     * appear on the next getView.
     */
    public final void setItems(ArrayList list) {
        if (items == null)
            items = new ArrayList();
        items = list;
    }

    public final void clearLastPosition() {
        lastPosition = -1;
    }

    public final void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Refills items from sourceItems, a copy of the items shown, in order and saves each record's
     * index as its stored position.
     */
    public final void rebuildItems() {
        // The snapshot is taken first because items is the caller's list, and it is cleared in
        // place below.
        sourceItems = new ArrayList(items);
        items.clear();
        java.util.Iterator iterator = sourceItems.iterator();
        do {
            if (!iterator.hasNext())
                break;
            PackageRecord record = (PackageRecord) iterator.next();
            items.add(record);
            int id = record.getId();
            // indexOf returns the first equal record, so duplicate records all store the index of
            // the first one; e.g. A, B, A stores 0, 1, 0.
            int position = sourceItems.indexOf(record);
            packageDao.updatePosition(id, position);
        } while (true);
    }
}
