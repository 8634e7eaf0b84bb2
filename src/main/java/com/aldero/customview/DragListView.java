/*
 * ListView for dragging rows. It consumes every touch event without the base list, and it measures
 * with an unbounded height so it grows to fit all rows. A floating ImageView in the window follows
 * the drag through updateDragPosition, which also scrolls the list near upperBound or lowerBound.
 * stopDrag removes that image and resets the adapter, which must be a ProgressListAdapter.
 * releaseParentScroll lets an enclosing ScrollView intercept touches again.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.aldero.adapter.ProgressListAdapter;
import com.aldero.bean.PackageRecord;

public class DragListView extends ListView {

    private final String tag = "DragListView";

    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ViewGroup containerView;

    private boolean dragging = false;
    private boolean canDrag = false;

    private int state = ListView.OnScrollListener.SCROLL_STATE_IDLE;

    private int touchOffsetY;
    private int dragBaseY;

    private int dragPosition;

    private int upperBound;
    private int lowerBound;
    private int scrollSpeed;

    private boolean isLocked = false;

    private ScrollView scrollParent = null;

    Handler handler = new DragListHandler(this);

    long downTime = 0;
    long lastTime = 0;
    long lastScrollTime = 0;

    private boolean scrollAllowed = true;
    private int pendingPosition = -1;

    private PackageRecord packageRecord;

    private boolean enabled = true;
    private boolean autoScrolling = false;
    private int touchSlop;

    @SuppressLint("NewApi")
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Software layers are set only from API level 11, where setLayerType exists.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        packageRecord = new PackageRecord();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

    }

    public final void releaseParentScroll() {
        if (scrollParent != null) {
            scrollParent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public final void updateDragPosition(int locationY) {
        // The floating image moves only while its top stays within the list's height less its own
        // height; otherwise it stays put.
        if (dragView != null && (locationY - (touchOffsetY) >= 0)
                && ((locationY - (touchOffsetY)) <= getHeight() - (dragView.getHeight()))) {
            layoutParams.alpha = 1.0f;
            layoutParams.y = (locationY - touchOffsetY) + dragBaseY;
            windowManager.updateViewLayout(dragView, layoutParams);
        }

        // Example: upperBound 100 and a touch at 40 give speed 60 / 10 + 1 = 7; lowerBound 500 and
        // a touch at 559 give -(60) / 10 = -6.
        if (locationY < upperBound) {
            // scroll the list up a bit
            scrollSpeed = (upperBound - locationY) / 10 + 1;
        } else if (locationY > lowerBound) {
            // scroll the list down a bit
            scrollSpeed = -(locationY - lowerBound + 1) / 10;
        } else {
            autoScrolling = false;
            scrollSpeed = 0;
        }

        // Shifting the dragged row's top by scrollSpeed scrolls the list that far. The row at
        // dragPosition must be on screen, since getChildAt returns null otherwise.
        View dragPositionView = getChildAt(dragPosition - getFirstVisiblePosition());
        int selectTop = dragPositionView.getTop() + scrollSpeed;
        setSelectionFromTop(dragPosition, selectTop);
    }

    // Moves the dragged row's place to the given position and brings it into view.
    final void dragTo(int position) {
        dragPosition = position;
        setSelection(position);
    }

    public final void setScrollParent(ScrollView view) {
        scrollParent = view;
    }

    public final void stopDrag() {
        dragging = false;
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }

        scrollAllowed = true;
        pendingPosition = -1;
        // pendingPosition is reset to -1 before it is passed, so the adapter always receives -1 as
        // its direction.
        ProgressListAdapter adapter = (ProgressListAdapter) getAdapter();
        adapter.setDirection(pendingPosition);
        adapter.rebuildItems();

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning true without calling super consumes every touch, so the base list neither
        // scrolls nor reports clicks from them.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 with AT_MOST lets the list measure to the full height of its rows
        // instead of the height offered by its parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }

}
