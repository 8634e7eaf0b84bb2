/*
 * ListView that, after each layout pass, scrolls to a queued position held in pendingPosition,
 * where -1 means nothing is queued. A target outside the visible range is placed a third of the
 * view's height from the top. This happens either at once or with a smooth scroll that first jumps
 * near the target so the animation stays short.
 */
package com.aldero.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoScrollListView extends ListView {
    private boolean smoothScroll;
    private int pendingPosition = -1;

    public AutoScrollListView(Context context) {
        super(context);
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();

        if (this.pendingPosition != -1) {

            int pos = this.pendingPosition;
            // Cleared first so that later layout passes, such as the ones the scroll calls below
            // request, do not act on the same position again.
            this.pendingPosition = -1;

            // Starting one past the first visible row means a target equal to that row is still
            // scrolled to.
            int start = this.getFirstVisiblePosition() + 1;
            int end = this.getLastVisiblePosition();

            if (pos < start || pos > end) {

                int distance = (int) (this.getHeight() * 0.33f);

                if (!smoothScroll) {
                    setSelectionFromTop(pos, distance);
                    // Force the scrollTo right now
                    super.layoutChildren();
                } else {

                    // Example: rows 50 to 60 visible give start 51, end 60 and a distance of 18. A
                    // target of 10 first jumps to 28, which is still above start, then
                    // smooth-scrolls the rest. A target within the distance gets no jump.
                    int smoothScrollDistance = (end - start) * 2;

                    if (pos < start) {
                        int selectPos = pos + smoothScrollDistance;

                        if (selectPos >= this.getCount()) {
                            selectPos = this.getCount() - 1;
                        }

                        if (selectPos < start) {
                            setSelection(selectPos);
                            // Force the scrollTo right now
                            super.layoutChildren();
                        }
                    } else {
                        int selectPos = pos - smoothScrollDistance;

                        if (selectPos < 0) {
                            selectPos = 0;
                        }

                        if (selectPos > end) {
                            setSelection(selectPos);
                            // Force the scrollTo right now
                            super.layoutChildren();
                        }
                    }

                    smoothScrollToPositionFromTop(pos, distance);
                }
            }
        }
    }
}
