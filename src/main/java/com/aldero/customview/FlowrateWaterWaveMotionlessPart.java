/*
 * Draws a static circular gauge. A full circle is filled in the back colour first. Then, clipped
 * to the same circle, a flat rectangle is drawn in the current state colour from the water line
 * down to the bottom margin. The setters only change fields, and size and geometry are recomputed
 * from getWidth and getHeight on every draw.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 流量剩余水位view（波浪不动）
 */
@SuppressLint("NewApi")
public class FlowrateWaterWaveMotionlessPart extends View {

    private float baseY = 0;
    private final Paint paint = new Paint();
    private float waterLevel = 0.5f; // 水位高度，默认水位高度一半
    private float amplitude = 4f; // 波浪振幅
    private int currentColor = Color.parseColor("#ff4caf50"); // 当前水位颜色
    private int normalColor = Color.parseColor("#ff4caf50"); // 水位颜色
    private int warningColor = Color.parseColor("#ffcd40");  // 警告颜色
    private int dangerColor = Color.parseColor("#ff7043"); // 危险颜色

    private float radius = 1f;        // 圆半径
    private int backColor = Color.parseColor("#41545e"); // 后面未到达的液体颜色
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int margin = 10; // 外边距
    private float waveY = 0f;

    private Path wavePath;

    public FlowrateWaterWaveMotionlessPart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlowrateWaterWaveMotionlessPart(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint.setStrokeWidth(1);
        paint.setColor(currentColor);
        wavePath = new Path();
    }

    /**
     * 使用普通状态颜色
     */
    public final void useNormalColor() {
        currentColor = normalColor;
    }

    /**
     * 设置水位高度
     *
     * @param level 水位高度(0~1)之间
     */
    public final void setWaterLevel(final float level) {
        waterLevel = level;
    }

    /**
     * 使用警告状态颜色
     */
    public final void useWarningColor() {
        currentColor = warningColor;
    }

    /**
     * 使用危险状态颜色
     */
    public final void useDangerColor() {
        currentColor = dangerColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.save();
        viewWidth = getWidth();
        viewHeight = getHeight();
        radius = viewHeight / 2 - margin; // 半径设置成高度的一半减去外边距
        // 根据水位计算液面高度，以底部viewHeight处为基点
        baseY = viewHeight * (1 - waterLevel) - amplitude;
        // Adding the amplitude back cancels it, so the surface sits at exactly
        // viewHeight*(1-level). Height 200 and level 0.25 put it at 150, and the rectangle top
        // adds margin, giving 160.
        waveY = baseY + amplitude;
        wavePath.reset();
        // 绘制背景颜色，表示未到达的流量部分的背景
        paint.setColor(backColor);
        // The background circle is drawn before any clip, so it covers the whole circle regardless
        // of the level.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
        // 绘制液体部分
        wavePath.addCircle(viewWidth / 2, viewHeight / 2, radius, Path.Direction.CCW);
        // Newer Android versions throw on Region.Op.REPLACE, so the catch falls back to the
        // default intersect clip.
        try {
            canvas.clipPath(wavePath, Region.Op.REPLACE);
        } catch (Exception e) {
            canvas.clipPath(wavePath);
        }
        paint.setColor(currentColor);
        // Left, right and bottom are inset by margin, and the circular clip trims the corners.
        canvas.drawRect(margin, waveY + margin, viewWidth - margin, viewHeight - margin, paint);
        // Restoring the canvas drops the clip, so later drawing on this canvas is no longer
        // confined to the circle.
        canvas.restore();
    }


}
