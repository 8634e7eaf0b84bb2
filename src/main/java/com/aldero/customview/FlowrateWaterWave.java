/*
 * Animates a circular water gauge. Two phase-shifted waves are drawn column by column inside a
 * circular clip: a front wave in the primary colour and a back wave in the back colour. start and
 * stop post or remove message 0 on a WaveHandler built from this view. Each onDraw bumps
 * frameCount, which shifts the wave phase. The level, amplitude and colour setters only change
 * fields and show on the next draw.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波动画效果view
 */
@SuppressLint("NewApi")
public class FlowrateWaterWave extends View {
    /**
     * The first wave's wavelength equals viewWidth, and each frame shifts it by viewWidth*0.033
     * pixels, which is about one full wavelength every 30 frames.
     */
    private final float waveFactor = 0.033f;

    private int primaryColor = Color.parseColor("#bc327835");
    private int primaryColorAlt = Color.parseColor("#bc327835");
    private int warningColor = Color.parseColor("#d3a112");
    private int dangerColor = Color.parseColor("#b65031");

    private final Paint paint = new Paint();
    private float waterLevel = 0.5f;
    private float amplitude = 4f;

    private int backColor = Color.parseColor("#ff4caf50");
    private int backColorAlt = Color.parseColor("#ff4caf50");
    private int warningBackColor = Color.parseColor("#ffcd40");
    private int dangerBackColor = Color.parseColor("#ff7043");

    private float radius = 1f;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int margin = 10;

    private float wave1Y = 0f;
    private float wave2Y = 0f;
    private int index = 0;
    private float bottomY = 0f;
    private boolean firstDraw = true;

    private long frameCount = 0;

    private float baseY = 0;

    private Path wavePath;

    public FlowrateWaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlowrateWaterWave(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        paint.setStrokeWidth(1);
        paint.setColor(primaryColor);

        wavePath = new Path();

        // The view is not laid out yet at construction, so onDraw rereads the real size on its
        // first call.
        viewWidth = getWidth();
        viewHeight = getHeight();
        handler = new WaveHandler(this);
    }

    Handler handler;

    boolean running = false;


    /**
     * 水波纹波动
     */
    public final void start() {
        if (!running) {
            frameCount = 0;
            running = true;
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
            invalidate();
        }
    }

    public final void setAmplitude(float amp) {
        amplitude = amp;
    }

    /**
     * 停止水波纹
     */
    public final void stop() {
        if (running) {
            frameCount = 0;
            running = false;
            handler.removeMessages(0);
        }
    }

    /**
     * 设置水位高度
     *
     * @param level
     */
    public final void setWaterLevel(final float level) {
        waterLevel = level;
    }

    /**
     * 使用普通状态颜色
     */
    public final void useNormalColor() {
        primaryColor = primaryColorAlt;
        backColor = backColorAlt;
    }

    /**
     * 使用警告状态颜色
     */
    public final void useWarningColor() {
        primaryColor = warningColor;
        backColor = warningBackColor;
    }

    /**
     * 使用危险状态颜色
     */
    public final void useDangerColor() {
        primaryColor = dangerColor;
        backColor = dangerBackColor;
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

        if (firstDraw) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            // Integer division halves the height before the margin is taken off. A height of 201
            // gives 100 - 10 = 90.
            radius = viewHeight / 2 - margin;
        }
        // Resetting at 8388607 bounds frameCount, and with it the phase term
        // frameCount*viewWidth*waveFactor.
        if (frameCount >= 8388607L) {
            frameCount = 0;
        }
        frameCount++;

        // With level 0.5, height 200 and amplitude 4, baseY is 96 and bottomY is 100, the still
        // water line.
        baseY = viewHeight * (1 - waterLevel) - amplitude;
        bottomY = baseY + amplitude;

        wavePath.reset();
        wavePath.addCircle(viewWidth / 2, viewHeight / 2, radius, Path.Direction.CCW);

        // Newer Android versions throw when clipPath gets Region.Op.REPLACE; the fallback clips
        // with the default intersect op.
        try {
            canvas.clipPath(wavePath, Region.Op.REPLACE);
        } catch (Exception e) {
            canvas.clipPath(wavePath);
        }

        for (index = 0; index < viewWidth; index++) {
            // Each column draws a 1-pixel line from the wave height down to margin pixels below
            // the still line.
            wave1Y = (float) (baseY - amplitude * Math.sin((index + frameCount * viewWidth * waveFactor) * 2.0f * Math.PI / viewWidth));

            paint.setColor(primaryColor);
            canvas.drawLine(index, wave1Y, index, bottomY + margin, paint);

            // The back wave uses cosine and shifts 1.5 times as far per frame. It is drawn after
            // the front wave in the same column, so it covers the front wave wherever it is
            // higher.
            wave2Y = (float) (baseY - amplitude * Math.cos((index + frameCount * (viewWidth + viewWidth / 2) * waveFactor) * 2.0f * Math.PI / viewWidth));

            paint.setColor(backColor);
            canvas.drawLine(index, wave2Y, index, bottomY + margin, paint);
        }

        canvas.restore();
        firstDraw = false;
    }


}
