/*
 * Draws one stroked ring arc behind an ImageView's own content. setProgress stores how many
 * degrees are used, and each onDraw arcs the rest counter-clockwise from the top in a fixed dark
 * colour before ImageView draws on top. Padding and stroke width are scaled by AppConstants.scale,
 * and the view size is read once, on the first draw.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.aldero.constants.AppConstants;

public class DrawRingFlowrateUseStatus extends ImageView {

    private int ringWidth = 24;              // 圆环的默认宽度
    private float progress = 0f;          //当前进度
    private float startAngle = -90f;               // 起始角度
    private int alpha = 255;               // 画笔颜色
    private int red = 25;               // 画笔颜色
    private int green = 27;               // 画笔颜色
    private int blue = 31;               // 画笔颜色

    private int padding = 7;
    private final Paint paint;
    private RectF rect = null;
    private boolean initialized = false;
    private int viewWidth = 0;
    private int viewHeight = 0;

    public DrawRingFlowrateUseStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint = new Paint();
        paint.setARGB(alpha, red, green, blue);
        paint.setStrokeWidth(ringWidth * AppConstants.scale);
        paint.setAntiAlias(true);//设置画笔的抗锯齿效果
        paint.setStyle(Paint.Style.STROKE);
    }


    // Degrees of the ring already used, 0 to 360.
    public final void setProgress(float degrees) {
        // No redraw is requested here, so the caller must invalidate for the new value to show.
        progress = degrees;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            // padding is multiplied in place, so the initialized flag keeps this block to one run;
            // otherwise padding would be scaled again on every draw. The measured size is also
            // captured only here, so a later resize is not picked up.
            padding = (int) (padding * AppConstants.scale);
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
            paint.setStrokeWidth(ringWidth * AppConstants.scale);
            initialized = true;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setARGB(alpha, red, green, blue);
        paint.setStrokeWidth(ringWidth * AppConstants.scale);

        // The ring stroke is inset by half its width plus padding plus 2 so the stroke stays
        // inside the measured bounds; the canvas is the view's own, so its origin is 0, 0.
        rect = new RectF(
                (ringWidth / 2) + padding + 2,
                (ringWidth / 2) + padding + 2,
                viewWidth - (ringWidth / 2) - padding - 2,
                viewHeight - (ringWidth / 2) - padding - 2);
        // The sweep is negative, so the arc runs counter-clockwise. Progress 90 gives a sweep of
        // -270, leaving the used 90 degrees clockwise from the top empty; progress 360 gives a
        // sweep of 0 and draws nothing.
        canvas.drawArc(rect, startAngle, -(360 - progress), false, paint);
        super.onDraw(canvas);
    }


}
