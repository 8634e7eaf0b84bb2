/*
 * Shows a single floating overlay window with a text label and an icon, placed through the
 * WindowManager and LayoutParams handed to getInstance. onTouchEvent drags the window by adding
 * each pointer step to the layout params, and on release stores the final x and y in FlowSettings.
 * onLongClick compares the down point with the last move point, so a long press opens PageMonitor
 * only when the finger barely moved. FlowSettings also supplies the background colour, text size
 * level, saved height and unmovable flag. A delayed handler message, sent after construction and
 * by resize with mode 1, reads the label's measured height, saves it and sizes the icon to match.
 */
package com.aldero.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.AppConstants;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.R;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.CommonUtil;

import java.io.Serializable;

/**
 * Floating flow monitor view
 * 
 */
public final class FloatingFlowView extends LinearLayout
implements View.OnClickListener, View.OnLongClickListener, Serializable {

    /**
     * Created by the first getInstance call and returned by every later one.
     */
    private static FloatingFlowView      instance           = null;
    private LayoutInflater               inflater           = null;
    private View                         rootView           = null;
    private LinearLayout                 container          = null;
    private ImageView                    icon               = null;
    private ImageView                    defaultBackground  = null;
    TextView                             label              = null;
    private WindowManager                windowManager      = null;
    FlowSettings                         settings           = null;
    private WindowManager.LayoutParams   layoutParams       = null;
    /**
     * Copied from settings at the start of each touch event, so a change to the unmovable setting
     * applies to the next event without recreating the view.
     */
    private boolean                      dragLocked         = false;
    
    /**
     * Raw screen position of the last ACTION_DOWN; onLongClick measures drag distance from here to
     * lastRawX/lastRawY.
     */
    private float                        downRawX           = 0.0f;
    private float                        downRawY           = 0.0f;
    private float                        lastRawX           = 0.0f;
    private float                        lastRawY           = 0.0f;
    /**
     * Raw position of the previous touch event, so each move is applied as the step since that
     * event; cleared to zero on ACTION_UP.
     */
    private float                        touchStartX        = 0.0f;
    private float                        touchStartY        = 0.0f;
    
    /**
     * -1 selects the default drawable background and any other value is used as an ARGB colour, so
     * opaque white, whose int value is also -1, is read as the default.
     */
    private int                          backgroundColor    = -1;
    private int                          textSizeLevel      = 0;
    private float                        textSize           = 10.0f;
    /**
     * Overwritten in the constructor with the saved height; the handler replaces it once the label
     * has a positive measured height.
     */
    int                                  viewHeight         = 40;
    /**
     * Built during construction, so its messages run on the looper of the thread that creates the
     * view.
     */
    private HeightSyncHandler            handler            = new HeightSyncHandler();
    
    private FloatingFlowView(Context context,
                             WindowManager windowManager,
                             WindowManager.LayoutParams layoutParams,
                             FlowSettings settings) {

        super(context);
        this.windowManager     = windowManager;
        this.layoutParams      = layoutParams;
        this.settings          = settings;
        this.inflater          = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout's views under this LinearLayout and
        // returns this view, so the lookups below search this view's children.
        this.rootView          = inflater.inflate(R.layout.floating_view, this, true);
        this.container         = (LinearLayout) rootView.findViewById(R.id.flow_container);
        this.icon              = (ImageView) rootView.findViewById(R.id.flow_icon);
        this.defaultBackground = (ImageView) rootView.findViewById(R.id.flow_default_background);
        this.label             = (TextView) rootView.findViewById(R.id.flow_label);
        this.label.setTextColor(getResources().getColor(R.color.divider_top));
        
        this.backgroundColor = settings.getFloatViewBgColor();
        this.textSizeLevel   = settings.getFloatViewTextSize();
        this.textSize        = AppConstants.baseTextSize + CommonUtil.toQuarter(textSizeLevel);
        
        if( backgroundColor != -1)
        {
            // The resource is cleared before the colour is set, as in setBackgroundStyle, or
            // clearing it would drop the colour drawable too.
            this.container.setBackgroundResource(0);
            this.container.setBackgroundColor(backgroundColor);
            this.defaultBackground.setVisibility(View.GONE);
        }
        else 
        {
            this.container.setBackgroundResource(R.drawable.flow_default_bg);
            this.defaultBackground.setVisibility(View.VISIBLE);
        }
        
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        this.viewHeight = settings.getFloatViewHeight();
        // Sizing the icon waits 100 ms so a layout pass has run; before that label.getHeight() is
        // 0 and the handler falls back to the saved viewHeight.
        handler.sendEmptyMessageDelayed(0, 100);
        setOnLongClickListener(this);
        setOnClickListener(this);
    }
    
    /**
     * Singleton instance.
     */
    public static synchronized FloatingFlowView getInstance(Context context,
                                                            WindowManager windowManager,
                                                            WindowManager.LayoutParams layoutParams,
                                                            FlowSettings settings)
    {
        // An existing instance is returned as is; the context, window manager, params and settings
        // passed on later calls are ignored.
        if( instance != null ) {
            
            return instance;
        }
        
        instance = new FloatingFlowView(context, 
                                        windowManager,
                                        layoutParams,
                                        settings);
        return instance;
    }
    
    /**
     * Move the floating window by the given offset.
     */
    private void moveWindowBy(float x,float y)
    {
        try
        {
            // Compound assignment narrows the float sum to int and drops the fraction: x of 10
            // plus an offset of 3.7 gives 13.
            layoutParams.x += x;
            layoutParams.y += y;
            // Pushes the changed params to the window manager; a failure, such as the view not
            // being attached, is only printed.
            windowManager.updateViewLayout(FloatingFlowView.this, layoutParams);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Applies a new label size in sp, lets the container and window wrap the new content, and with
     * mode 1 schedules another height sync so the icon follows the new label height.
     */
    public final void resize(float size,int mode)
    {
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.setContainerSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(mode == 1){
            this.handler.sendEmptyMessageDelayed(0, 100);
        }
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // A zero move, used only to push the new width and height to the window manager.
        this.moveWindowBy(0, 0);
    }
    
    /**
     * Setup floating icon.
     * 
     * @param iconId drawable resource of the icon
     */
    public final void setIcon(int iconId)
    {
        this.icon.setImageResource(iconId);
    }
    
    /**
     * Set view container width and height size.
     */
    public final void setContainerSize(int width, int height)
    {
        // A fresh params object replaces the container's old one, so any margins or weights set on
        // it before are dropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height);
        container.setLayoutParams(params);
    }
    
    /**
     * Setup display text.
     */
    public final void setText(String text)
    {
        this.label.setText(text);
    }
    
    /**
     * Same rule as the constructor: -1 restores the default drawable and shows defaultBackground,
     * any other value becomes a flat colour and hides it.
     */
    public final void setBackgroundStyle(int color)
    {
        if( color != -1)
        {
            this.container.setBackgroundResource(0);
            this.container.setBackgroundColor(color);
            this.defaultBackground.setVisibility(View.GONE);
        }
        else 
        {
            this.container.setBackgroundResource(R.drawable.flow_default_bg);
            this.defaultBackground.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Set the icon to a square of the given side with a left margin.
     */
    public final void setIconLayout(int size,int margin)
    {
        // Both sides of the square are set to size; the callers pass the label height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
        // LayoutParams margins are in pixels; the height handler passes 2.
        params.leftMargin = margin;
        this.icon.setLayoutParams(params);
    }

    /**
     * Taps do nothing; only long press and drag have an effect.
     */
    @Override
    public final void onClick(View view)
    {
    }

    @Override
    public final boolean onLongClick(View view)
    {
        // A move of more than 5 px on either axis counts as a drag: down at (100, 200) with a last
        // move at (106, 200) consumes the long press without opening anything, while (104, 200)
        // opens PageMonitor.
        if( Math.abs(lastRawX - downRawX) > 5.0f ||
            Math.abs(lastRawY - downRawY) > 5.0f )
        {
                return true;
        }
        
        Intent intent = new Intent(view.getContext(),PageMonitor.class);
        // NEW_TASK lets the activity start from a context that is not an Activity; SINGLE_TOP
        // reuses a PageMonitor already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 
                      | Intent.FLAG_ACTIVITY_SINGLE_TOP 
                      | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return true;
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        dragLocked = settings.isFloatUnmovable();
        
        /**
         *  Data has reached warning level
         */
        if( dragLocked )
        {
            // When locked, nothing moves and no positions are recorded, while the base View still
            // handles clicks and long presses.
            return super.onTouchEvent(event);
        }
        
        // Every case breaks to the final super call, so the View's own long-press timing keeps
        // running during a drag and onLongClick filters drags by distance.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {   
              this.touchStartX = event.getRawX();
              this.touchStartY = event.getRawY();
              
              downRawX = event.getRawX();
              downRawY = event.getRawY();
              lastRawX = downRawX;
              lastRawY = downRawY;
              break;
            }
            
            case MotionEvent.ACTION_MOVE:
            {   
                // Offset since the previous event, not since the down point: a pointer at 300
                // after 290 moves the window 10 px.
                float offsetX = event.getRawX() - this.touchStartX;
                float offsetY = event.getRawY() - this.touchStartY;
                moveWindowBy(offsetX,offsetY);

                this.touchStartX = event.getRawX();
                this.touchStartY = event.getRawY();
                
                // lastRaw starts at the down point, so only this touch's drag blocks its long press.
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
             
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                float offsetX = event.getRawX() - this.touchStartX;
                float offsetY = event.getRawY() - this.touchStartY;
                
                try
                {
                    layoutParams.x += offsetX;
                    layoutParams.y += offsetY;
                    windowManager.updateViewLayout(FloatingFlowView.this, layoutParams);
                    // Reached only if updateViewLayout did not throw, so a failed update leaves
                    // the stored position unchanged.
                    settings.setFloatViewX(layoutParams.x);
                    settings.setFloatViewY(layoutParams.y);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                
                // Zeroed so the next gesture starts from its own ACTION_DOWN values.
                this.touchStartX = 0.0f;
                this.touchStartY = 0.0f;
                
                break;
            }
        }
        
        return super.onTouchEvent(event);
    }
    
    /**
     * Shared by the constructor and resize with mode 1; any exception inside is dropped without
     * logging.
     */
    private final class HeightSyncHandler extends Handler
    {
        @Override
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                // A zero height means the label is not laid out yet, so the previous viewHeight is
                // kept rather than saving 0.
                if(label.getHeight()>0)
                {
                    viewHeight = label.getHeight();
                    settings.setFloatViewHeight(viewHeight);
                }
                
                // The icon is resized even without a new measurement, using the saved or previous
                // height, with a 2 px left margin.
                setIconLayout(viewHeight, 2);
            }
            catch(Exception ex)
            {
                    
            }
        }
    }
}
