/*
 * A scratch card view. The prize text is drawn on the view, and an off-screen mask bitmap, filled
 * grey and covered with an image, is drawn over it. Touch moves extend a path that onDraw erases
 * from the mask with DST_OUT, so the text shows through. The first real move calls the result
 * listener once. Each finger lift starts a ScratchChecker thread, and after a real scratch it also
 * queues message 2 two seconds later. setResult resets the card, and revealed set to true stops
 * the mask from being drawn.
 */
package com.aldero.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.aldero.R;
import com.aldero.listener.JsonCallback;

import org.json.JSONObject;

/**
 * 刮刮卡view
 */
@SuppressLint("DrawAllocation")
public class ScratchCardView extends View {

    /**
     * Backs maskBitmap; both are recreated on every onMeasure, which throws away any scratching
     * done so far.
     */
    private Canvas maskCanvas;

    private Paint scratchPaint = new Paint();

    private Path scratchPath = new Path();

    /**
     * Limits the result listener to one call per round; setResult clears it.
     */
    private boolean callbackSent = false;

    private Paint textPaint = new Paint();

    /**
     * Holds the bounds of prizeText at textPaint's size. They are refreshed whenever prizeText
     * changes, so onDraw can centre the text.
     */
    private Rect textBounds = new Rect();

    private String prizeText = "0积分";
    int pointsWon = 0;
    int moneyWon = 0;
    /**
     * 1 is a points prize and 2 a money prize, read from resultType in setResult.
     */
    int resultType = 1;
    private JSONObject resultJson = null;
    private String orderNo = null;
    String toastText = null;


    Context context = null;
    Bitmap maskBitmap;
    boolean revealed;

    // 上一次手指所在位置
    private int lastX;
    private int lastY;

    private int viewWidth = 0;
    private int viewHeight = 0;

    ScratchHandler handler = null;

    // 状态机，从开始到抽奖到显示奖品的状态
    private final int stateIdle = 1;
    private final int stateScratching = 2;
    private final int stateDone = 3;


    public ScratchCardView(Context context) {
        this(context, null);
        this.context = context;
        initPaints();
    }

    public ScratchCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaints();
    }

    public ScratchCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        scratchPath = new Path();
        scratchPaint.setColor(Color.parseColor("#c0c0c0"));
        scratchPaint.setAntiAlias(true);// 设置画笔为抗锯齿
        scratchPaint.setDither(true);// 设置画笔为防抖动
        scratchPaint.setStyle(Paint.Style.FILL);
        scratchPaint.setStrokeJoin(Paint.Join.ROUND);// 设置连接的形状
        scratchPaint.setStrokeCap(Paint.Cap.ROUND);// 设置画笔的形状
        // Width 100 sets how wide each scratch line clears. The style is FILL here, and onDraw
        // switches it to STROKE.
        scratchPaint.setStrokeWidth(100); // 笔触宽度

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextScaleX(2);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(32);
        textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
        handler = new ScratchHandler(this);
    }

    final void revealAll() {
        reveal(this);
    }

    final void notifyResult() {
        showPrizeToast(this);
    }

    public final void showPrize(JSONObject result) {
        setResult(result);
    }

    static void reveal(ScratchCardView view) {
        view.revealed = true;
    }

    static void showPrizeToast(ScratchCardView view) {
        if (view.resultType == 2) {
            view.toastText = "恭喜您获得" + view.moneyWon + "话费";
        } else {
            view.toastText = "恭喜您获得" + view.pointsWon + "积分";
        }
        Toast.makeText(view.context, view.toastText, Toast.LENGTH_LONG).show();
    }

    /**
     * 根据错误码改变刮刮卡状态文字
     *
     * @param error
     */
    public final void showError(final int error) {
        // Error code 9 gets its own text and every other code a generic failure text. The bounds
        // are then remeasured and message 3 is sent to the handler.
        if (error == 9) {
            // 积分不够
            prizeText = "呃,积分不足";
        } else {
            // 发生了其他的错误
            prizeText = "生成奖品失败";
        }
        textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
        handler.sendEmptyMessage(3);
    }

    /**
     * 开始刮开时的回调
     */
    private JsonCallback resultListener = null;

    public final void setResultListener(final JsonCallback listener) {
        resultListener = listener;
    }

    /**
     * 设置刮刮卡状态
     *
     * @param result
     */
    public final void setResult(final JSONObject result) {

        // A null result keeps the previous prize text and values but still resets the card.
        if (null != result) {
            resultJson = result;
            try {
                resultType = result.optInt("resultType");
                // resultType 1 with availablePoints 50 sets pointsWon to 50 and prizeText to 50
                // plus the points suffix. A type other than 1 or 2 keeps the old prizeText.
                if (resultType == 1) {
                    pointsWon = result.optInt("availablePoints");
                    prizeText = pointsWon + "积分";
                    textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
                } else if (resultType == 2) {
                    moneyWon = result.optInt("availableMoneys");
                    prizeText = moneyWon + "元话费";
                    textPaint.getTextBounds(prizeText, 0, prizeText.length(), textBounds);
                }
                orderNo = result.optString("orderNo");

            } catch (final Exception e) {
                // 解析json失败
            }
        }
        revealed = false;
        callbackSent = false;

        // maskCanvas is created in onMeasure, so the view must have been measured before this
        // runs.
        scratchPath.reset();
        maskCanvas.save();
        maskCanvas.restore();
        // initPaints puts the paint back to FILL after onDraw switched it to STROKE, so the grey
        // rectangle below is filled.
        initPaints();
        // 将画笔设置为清除模式，并且将整个画布给擦除
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskCanvas.drawPaint(scratchPaint);
        // 将画笔设置为SRC模式重新绘制
        scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // 填充为灰色
        maskCanvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), scratchPaint);
        // 绘制遮罩图片
        Bitmap sb = BitmapFactory.decodeResource(this.getResources(), R.drawable.dzp_llb);
        maskCanvas.drawBitmap(sb, null, new RectF(0, 0, viewWidth, viewHeight), null);
        maskCanvas.drawPath(scratchPath, scratchPaint);
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Centres the text from its measured bounds. x is half the view width minus half the text
        // width, and the baseline y is half the height plus half the text height.
        canvas.drawText(prizeText, (getWidth() / 2) - (textBounds.width() / 2),
                (getHeight() / 2) + (textBounds.height() / 2), textPaint);
        if (!revealed) {
            // 用DST_OUT模式把刮过的路径从遮罩上擦除
            scratchPaint.setStyle(Paint.Style.STROKE);
            scratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The whole path is erased again on every draw; repeating DST_OUT over pixels that are
            // already cleared changes nothing.
            maskCanvas.drawPath(scratchPath, scratchPaint);
            canvas.drawBitmap(maskBitmap, 0, 0, null);
        }
        // The size is stored after drawing, so setResult gets a real size only once one draw has
        // happened.
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 获取View的宽和高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This can run on every measure pass, and each run allocates a new mask of the measured
        // size. A width or height of 0 makes createBitmap throw.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // 初始化遮罩位图
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawRect(new RectF(0, 0, width, height), scratchPaint);
        // 绘制遮罩图片
        try {
            final Bitmap maskIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.dzp_llb);
            maskCanvas.drawBitmap(maskIcon, null, new RectF(0, 0, width, height), null);
        } catch (final Exception e) {

        }

    }

    /*
     *
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        int curX = (int) event.getX();
        int curY = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 当手指按下时，我们就把绘制路线的起点放在当前坐标
                lastX = curX;
                lastY = curY;
                // 移动到该位置
                scratchPath.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a move of more than 3 pixels on either axis extends the path and counts as
                // scratching. lastX and lastY advance on every move, so the threshold compares
                // against the previous event, not the last point on the path.
                int dx = Math.abs(curX - lastX);
                int dy = Math.abs(curY - lastY);

                if (dx > 3 || dy > 3) {
                    scratchPath.lineTo(curX, curY);
                    if (!callbackSent) {
                        if (null != resultListener) {
                            // 触发回调
                            resultListener.onJsonLoaded(resultJson);
                            callbackSent = true;
                        }
                    }
                }
                // 新的起点
                lastX = curX;
                lastY = curY;
                break;
            case MotionEvent.ACTION_UP:
                // Every lift starts a new thread running the same ScratchChecker instance.
                new Thread(scratchTask).start();
                // 涂抹完之后延时2秒发送消息
                if (callbackSent && !revealed) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 2000);
                }
                break;
            default:
                break;
        }
        // Redrawing on every event shows the erased path as the finger moves.
        invalidate();
        // 返回true表示事件已经被处理
        return true;
    }

    private Runnable scratchTask = new ScratchChecker(this);


}
