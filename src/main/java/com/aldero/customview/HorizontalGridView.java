/*
 * Stores the column width and horizontal spacing handed to its setters and returns them from the
 * getters, while still passing each value on to GridView.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 记录列宽和水平间距的GridView
 *
 */
public class HorizontalGridView extends GridView {
    private int itemWidth;
    private int spWidth;

    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalGridView(Context context) {
        super(context);
    }

    @Override
    public int getColumnWidth() {
        // This is the last value given to setColumnWidth, not any width GridView computes for
        // itself.
        return this.itemWidth;
    }

    @Override
    public int getHorizontalSpacing() {
        return this.spWidth;
    }

    @Override
    public void setColumnWidth(int itemWidth) {
        super.setColumnWidth(itemWidth);
        this.itemWidth = itemWidth;
    }

    @Override
    public void setHorizontalSpacing(int spWidth) {
        super.setHorizontalSpacing(spWidth);
        this.spWidth = spWidth;
    }
}
