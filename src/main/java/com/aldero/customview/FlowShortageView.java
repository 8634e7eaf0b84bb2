/*
 * Builds one shared low-flow prompt from the flow_shortage_view layout with a fixed title, a
 * message and buy and cancel buttons. showRemainingFlow puts the remaining amount into the message
 * as HTML, shown large, bold and red. Buy sends a broadcast with a fixed action, opens PageMonitor
 * with extra intent_from 0 and then sends -980 to the Handler from the first getInstance call;
 * cancel only sends -980.
 */
package com.aldero.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.R;

import java.io.Serializable;

/**
 * Flow shortage alert view
 * 
 */
public final class FlowShortageView extends LinearLayout
implements View.OnClickListener, Serializable {

    private static FlowShortageView      instance         = null;
    /**
     * Context of the first getInstance call; it sends the broadcast and starts PageMonitor.
     */
    private Context                      context          = null;
    private LayoutInflater               inflater         = null;
    private View                         rootView         = null;  
    private LinearLayout                 container        = null;
    private Button                       buyButton        = null;
    private Button                       cancelButton     = null;
    private TextView                     titleText        = null;
    private TextView                     detailText       = null;
    /**
     * Gets -980 from either button, so it must be non-null once the view can be clicked.
     */
    private Handler                      handler          = null;
    
    private FlowShortageView(Context context,
                             Handler handler) {
        super(context);
        
        this.context      = context;
        this.handler      = handler;
        this.inflater     = LayoutInflater.from(context);
        this.rootView     = inflater.inflate(R.layout.flow_shortage_view, this,true);
        this.container    = (LinearLayout) rootView.findViewById(R.id.dialog_container);
        this.buyButton    = (Button) rootView.findViewById(R.id.dialog_buy_button);
        this.cancelButton = (Button) rootView.findViewById(R.id.dialog_cancel_button);
        this.titleText    = (TextView) rootView.findViewById(R.id.dialog_title);
        this.detailText   = (TextView) rootView.findViewById(R.id.dialog_alert_message);
        
        // Title colour and text are fixed here; only the message changes later.
        this.titleText.setTextColor(getResources().getColor(R.color.divider_top));
        this.titleText.setText("流量不足");
        this.buyButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }
    
    public static synchronized FlowShortageView getInstance(Context context,
                                                            Handler handler) {
        
        // Later calls return the existing view and ignore their context and handler.
        if( instance != null ) {
            
            return instance;
        }
        
        instance = new FlowShortageView(context,
                                        handler);
        return instance;
    }
    
    /**
     * Replaces the container's params, dropping any margins or weights it had.
     */
    public final void setContainerSize(int width, int height)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, height);
        container.setLayoutParams(params);
    }
    
    /**
     * Notification for remaining flow
     */
    public final void showRemainingFlow(String remaining)
    {
        // The remaining value sits inside big, b and font tags with colour #ee2222 between the
        // fixed prefix and the closing question; it is inserted unescaped, so any markup it
        // contains is parsed as well.
        StringBuilder sb = new StringBuilder();
        sb.append("您的流量只剩余");
        sb.append("<big><b><font size=\"22\" color=\"");
        sb.append("#ee2222");
        sb.append("\">");
        sb.append(remaining);
        sb.append("</font></b></big>");
        sb.append(", 是否马上购买 ?");
        
        // Html.fromHtml turns the string into styled text before it reaches the TextView.
        detailText.setText(Html.fromHtml(sb.toString()));
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
            
            case R.id.dialog_buy_button:
            {
                // The broadcast goes out before PageMonitor starts and before the handler is told
                // to close the prompt.
                context.sendBroadcast(new Intent("com.idiantech.flowhelper.action.low.flowrate.buy"));
                
                Intent intent = new Intent(context, PageMonitor.class);
                // setFlags replaces any flags with NEW_TASK alone, which lets the stored context
                // start the activity when it is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_from", 0);
                context.startActivity(intent);
                
                handler.sendEmptyMessage(-980);
                
                break;
            }
            case R.id.dialog_cancel_button:
                handler.sendEmptyMessage(-980);
                break;
        }
    }
}
