/*
 * Abstract list with a pull-down header and a load-more footer, both added around the adapter's
 * rows during construction. Touches at the top move the header through DONE, BELOW_THRESHOLD,
 * ABOVE_THRESHOLD and LOADING by changing its top padding. The footer button starts a load that
 * stays in LOADING until setNoMoreData is called. When scrolling stops, the visible data indices
 * go to an adapter implementing ListDataSink, directly or inside a HeaderViewListAdapter. Item
 * clicks are forwarded to the subclass through dispatchItemClick.
 */
package com.aldero.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.listener.ItemClickListener;
import com.aldero.listener.ListDataSink;
import com.aldero.listener.LoadMoreListener;
import com.aldero.listener.Pageable;
import com.aldero.traffic.CommonUtil;

import java.util.ArrayList;

public abstract class BasicListView extends AutoScrollListView implements
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * State codes shared by header and footer. For the footer, BELOW_THRESHOLD means its text and
     * progress are both hidden, the no-more-data look.
     */
    private static final int DONE = 0;
    private static final int BELOW_THRESHOLD = 1;
    private static final int ABOVE_THRESHOLD = 2;
    private static final int LOADING = 3;

    private View headerView;
    private View footerView;
    private View footerButton;
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    private TextView headerTipText;
    private TextView footerText;
    private TextView headerTimeText;
    private View footerProgress;
    /**
     * Header state drives the touch handling, while footer state gates loadMore, which only runs
     * from DONE.
     */
    private int headerState;
    private int footerState;

    private RotateAnimation rotateUpAnim;
    private RotateAnimation rotateDownAnim;

    private LoadMoreListener loadMoreListener;
    private Pageable refreshListener;
    private ItemClickListener itemClickListener;

    /**
     * Set when the header falls back from ABOVE_THRESHOLD to BELOW_THRESHOLD, so the arrow plays
     * its rotate-down animation only on that transition.
     */
    private boolean pulling = false;

    /**
     * True from the first DOWN or MOVE seen while the first row is at the top until the next UP.
     * startY is the touch y at that moment.
     */
    private boolean dragging = false;

    private int startY = 0;
    /**
     * Last first-visible index reported by onScroll; a drag only starts while it is 0.
     */
    private int firstVisibleIndex = -1;
    private int currentY = 0;
    /**
     * Measured header height, used both as the hidden offset and as the pull distance that arms a
     * refresh.
     */
    private int headerHeight;

    public BasicListView(Context context) {

        super(context);

        headerState = DONE;
        footerState = DONE;
        itemClickListener = null;
        initHeader(context);

    }

    public BasicListView(Context context, AttributeSet attrs) {

        super(context, attrs);

        headerState = DONE;
        footerState = DONE;
        itemClickListener = null;
        initHeader(context);

    }

    public BasicListView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        headerState = DONE;
        footerState = DONE;
        itemClickListener = null;
        initHeader(context);

    }

    /**
     * Updates arrow, progress and tip text for the new header state and records it. An unknown
     * state returns before headerState changes.
     */
    private void updateHeaderState(int state) {

        switch (state) {
        case DONE:
            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.listview_arrow);
            break;

        case BELOW_THRESHOLD:
            headerProgress.setVisibility(ProgressBar.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            headerTipText.setText("下拉可以刷新");
            arrowImage.clearAnimation();

            // Only a drop back from ABOVE_THRESHOLD sets pulling, so the arrow rotates back down
            // then and not when entering from DONE.
            if (pulling) {
                pulling = false;
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateDownAnim);
            }

            break;

        case ABOVE_THRESHOLD:
            headerProgress.setVisibility(ProgressBar.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            headerTipText.setText("松开获取更多");
            arrowImage.clearAnimation();
            // Rotates the arrow from 0 to -180 degrees; fill-after keeps it pointing up until
            // cleared.
            arrowImage.startAnimation(rotateUpAnim);
            break;

        case LOADING:
            headerProgress.setVisibility(ProgressBar.VISIBLE);
            arrowImage.clearAnimation();
            arrowImage.setVisibility(View.GONE);
            headerTipText.setText("正在加载");
            break;

        default:
            return;

        }

        headerState = state;
    }

    private void initHeader(Context context) {

        headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);

        arrowImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
        arrowImage.setMinimumWidth(60);

        headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
        headerTipText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        headerTimeText = (TextView) headerView.findViewById(R.id.pull_to_refresh_update_time);

        CommonUtil.measureView(headerView);

        // Taken from the measureView pass, as the inflated header has not been laid out yet.
        headerHeight = headerView.getMeasuredHeight();

        // hide the header above the list until it is pulled down
        headerView.setPadding(0, headerHeight * -1, 0, 0);

        headerView.invalidate();

        // Added as a non-selectable header, which shifts every data row's list position by one.
        addHeaderView(headerView, null, false);

        rotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setInterpolator(new LinearInterpolator());
        rotateUpAnim.setDuration(250);
        rotateUpAnim.setFillAfter(true);

        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setInterpolator(new LinearInterpolator());
        rotateDownAnim.setDuration(200);
        rotateDownAnim.setFillAfter(true);

        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);

        footerButton = footerView.findViewById(R.id.loadMoreButton);
        footerText = (TextView) footerView.findViewById(R.id.loadMoreText);
        footerProgress = footerView.findViewById(R.id.loadMoreProgress);
        footerButton.setOnClickListener(this);

        addFooterView(footerView);

        // Registers this view as its own scroll and item-click listener. A listener set from
        // outside would replace it, stopping the idle-time data updates, the firstVisibleIndex
        // tracking and the item dispatch.
        setOnScrollListener(this);
        setOnItemClickListener(this);
    }

    /**
     * Maps a footer state to its views and records it. Any other value is still stored in
     * footerState, though no view changes.
     */
    private void updateFooterState(int state) {
        switch (state) {

        case DONE:
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("查看更多");
            break;

        case LOADING:
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
            break;

        case BELOW_THRESHOLD:
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            break;
        default:
            break;
        }

        footerState = state;
    }

    /** The data index of the last visible row, the header subtracted; a visible footer row is left out. */
    public final int getLastVisibleDataIndex() {
        // Example: one header, ten data rows and a footer give a count of 12. With the footer
        // visible at position 11, the min picks 10, giving data index 9.
        return Math.min(getLastVisiblePosition(), getCount() - getFooterViewsCount() - 1) - getHeaderViewsCount();
    }

    /**
     * Runs only with a listener and a DONE footer, so clicks while loading or after no-more-data
     * are ignored. The footer stays LOADING until setNoMoreData is called.
     */
    public final void loadMore() {

        if (loadMoreListener != null && footerState == DONE) {

            updateFooterState(LOADING);
            loadMoreListener.loadMore();

        }

    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    abstract void dispatchItemClick(ItemClickListener listener, int position);

    /**
     * true hides the footer's text and progress; false returns it to DONE so loadMore works again.
     */
    public final void setNoMoreData(boolean noMoreData) {
        if (noMoreData) {
            updateFooterState(BELOW_THRESHOLD);
        } else {
            updateFooterState(DONE);
        }
    }

    public final void removeFooter() {
        if (footerView != null) {
            removeFooterView(footerView);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // An IndexOutOfBoundsException thrown while drawing children is printed and dropped, so
        // the rest of that pass is skipped instead of the exception propagating.
        try {

            super.dispatchDraw(canvas);

        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.loadMoreButton:
            loadMore();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        dispatchItemClick(itemClickListener, position);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        firstVisibleIndex = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        switch (scrollState) {

        case OnScrollListener.SCROLL_STATE_IDLE:

            // Data indices of the rows on screen. With the header showing, startIndex is -1, and
            // the loop below skips it.
            int startIndex = getFirstVisiblePosition() - getHeaderViewsCount();
            int endIndex = getLastVisibleDataIndex();
            final ArrayList<Integer> dataSet = new ArrayList<Integer>();

            for (int i = startIndex; i <= endIndex; i++) {
                if (i >= 0) {
                    dataSet.add(i);
                }

            }

            // With a header added, the list wraps the adapter in a HeaderViewListAdapter, so the
            // sink is looked for inside it first, then a plain adapter is checked.
            if (getAdapter() instanceof HeaderViewListAdapter) {

                HeaderViewListAdapter adapter = (HeaderViewListAdapter) getAdapter();

                if (adapter.getWrappedAdapter() instanceof ListDataSink) {
                    ((ListDataSink) adapter.getWrappedAdapter()).setData(dataSet);
                    ((ListDataSink) adapter.getWrappedAdapter()).notifyDataChanged();
                }

            } else if (getAdapter() instanceof ListDataSink) {
                ((ListDataSink) getAdapter()).setData(dataSet);
                ((ListDataSink) getAdapter()).notifyDataChanged();
            }

            break;
        default:
            break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Pull handling runs only with a refresh listener and the first row showing.
        // super.onTouchEvent still gets every event, so normal scrolling continues.
        if (refreshListener != null && getFirstVisiblePosition() == 0) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // startY comes from the first DOWN or MOVE seen at the top, so a scroll that
                // reaches the top mid-gesture measures from there.
                if (!dragging && firstVisibleIndex == 0) {
                    startY = (int) event.getY();
                    dragging = true;
                }

                break;

            case MotionEvent.ACTION_UP:

                dragging = false;
                pulling = false;

                // A header that is already LOADING stays expanded on release.
                if (headerState == LOADING) {
                    break;
                }

                switch (headerState) {

                case BELOW_THRESHOLD:
                    headerView.setPadding(0, headerHeight * -1, 0, 0); // hide the header
                    updateHeaderState(DONE);
                    break;

                case ABOVE_THRESHOLD:
                    headerView.setPadding(0, 0, 0, 0);
                    updateHeaderState(LOADING);
                    break;

                default:
                    break;

                }
                break;

            case MotionEvent.ACTION_MOVE:

                currentY = (int) event.getY();

                if (!dragging && firstVisibleIndex == 0) {
                    startY = (int) event.getY();
                    dragging = true;
                }

                // 当状态不在LOADING,且为Drag操作时候
                if (dragging && headerState != LOADING) {
                    // 计算当前Y轴Move移动的距离
                    int ydiff = currentY - startY;
                    // The finger distance is halved. Example: headerHeight 80 and a 200 px drag
                    // give ydiff 100, top padding 20 and ABOVE_THRESHOLD. Moving back to 140 px
                    // gives ydiff 70, not above 80, so the state drops to BELOW_THRESHOLD and
                    // pulling is set.
                    ydiff = ydiff / 2;

                    switch (headerState) {

                    case DONE:

                        // Only a downward drag leaves DONE; an upward one keeps the header hidden.
                        if (ydiff > 0) {
                            headerView.setPadding(0, ydiff - headerHeight, 0, 0);
                            updateHeaderState(BELOW_THRESHOLD);
                        }
                        break;

                    case BELOW_THRESHOLD:

                        headerView.setPadding(0, ydiff - headerHeight, 0, 0);
                        // Dragging above the start point returns to DONE; passing headerHeight
                        // arms the refresh.
                        if (ydiff < 0) {
                            updateHeaderState(DONE);
                        } else if (ydiff > headerHeight) {
                            updateHeaderState(ABOVE_THRESHOLD);
                        }

                        break;

                    case ABOVE_THRESHOLD:

                        headerView.setPadding(0, ydiff - headerHeight, 0, 0);

                        if (ydiff < 0) {
                            updateHeaderState(DONE);
                        } else if (ydiff <= headerHeight) {
                            pulling = true;
                            updateHeaderState(BELOW_THRESHOLD);
                        }

                        break;

                    default:
                        break;

                    }
                }

                break;
            }
        }

        return super.onTouchEvent(event);
    }

}
