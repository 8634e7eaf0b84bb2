/*
 * Builds one shared detail prompt view from the flow_detail_view layout with a message line, a
 * detail button and a close button. Both buttons end by sending message -972 to the Handler given
 * to the first getInstance call, and the detail button first opens PageAppFlowrateDetail with
 * extra urlFrom set to 2; what -972 triggers is up to that handler.
 */
package com.aldero.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.flowhelper.PageAppFlowrateDetail;
import com.aldero.flowhelper.R;

import java.io.Serializable;

public final class FlowDetailView extends LinearLayout 
implements View.OnClickListener, Serializable {

    private static FlowDetailView        instance         = null;
    /**
     * Context from the first getInstance call; the shared instance keeps it and uses it to start
     * PageAppFlowrateDetail.
     */
    private Context                      context          = null;
    private LayoutInflater               inflater         = null;
    private View                         rootView         = null;
    private LinearLayout                 container        = null;
    private Button                       closeButton      = null;
    private Button                       detailButton     = null;
    private TextView                     messageText      = null;
    /**
     * Supplied by the caller and kept by the shared instance; it must be non-null before a button
     * is clicked.
     */
    private Handler                      handler          = null;
    
    private FlowDetailView(Context context,
                            Handler handler)
    {
        super(context);
        this.context      = context;
        this.handler      = handler;
        this.inflater     = LayoutInflater.from(context);
        this.rootView     = inflater.inflate(R.layout.flow_detail_view, this,true);
        this.container    = (LinearLayout) rootView.findViewById(R.id.appflowrate_dialog_container);
        this.closeButton  = (Button) rootView.findViewById(R.id.appflowrate_dialog_close_button);
        this.detailButton = (Button) rootView.findViewById(R.id.appflowrate_detail_button);
        this.messageText = (TextView) rootView.findViewById(R.id.appflowrate_dialog_alert_message);
        
        // The detail button is forced visible here regardless of its layout default.
        this.detailButton.setVisibility(View.VISIBLE);
        this.closeButton.setOnClickListener(this);
        this.detailButton.setOnClickListener(this);
    }
    
    public static synchronized FlowDetailView getInstance(Context context,
            Handler handler) {

        // Later calls get the existing view; their context and handler are ignored.
        if ( instance != null ) {

            return instance;
        }

        instance = new FlowDetailView(context,
                                      handler);
        return instance;
    }
    
    /**
     * Replaces the container's params with a plain width and height, dropping earlier margins or
     * weights.
     */
    public final void setContainerSize(int width, int height)
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                height);
        container.setLayoutParams(params);
    }
    
    public final void setMessage(String message)
    {
        messageText.setText(message);
    }
    
    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
            
            case R.id.appflowrate_detail_button:
            {
                Intent intent = new Intent(context, PageAppFlowrateDetail.class);
                // NEW_TASK lets the stored context start the activity even when it is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("urlFrom", 2);
                context.startActivity(intent);
                
                // Sent after startActivity, so the handler reacts once the detail page has been
                // requested.
                handler.sendEmptyMessage(-972);
                break;
            }
            case R.id.appflowrate_dialog_close_button:
                handler.sendEmptyMessage(-972);
                break;
        }
    }
}
