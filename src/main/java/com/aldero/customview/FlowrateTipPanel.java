/*
 * Keeps one tip panel for the whole process. getInstance builds it once by inflating the tip
 * layout into this LinearLayout and wiring the acknowledge button back to this view, then returns
 * the same panel on every later call. Callers set the message text and the size of the content
 * area. A tap on the button sends an empty message with what -977 to the Handler given at
 * creation.
 */
package com.aldero.customview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.R;

import java.io.Serializable;

/**
 * 提示信息，单独封装的一个view
 *
 */
public final class FlowrateTipPanel extends LinearLayout implements View.OnClickListener, Serializable {

    private static FlowrateTipPanel instance = null;

    private Context context = null;

    private View rootView = null;//根视图

    private LayoutInflater inflater;

    private LinearLayout contentLayout = null;
    private Button actionButton = null;
    private TextView messageView = null;
    private Handler handler = null;

    /**
     * The unqualified LayoutParams resolves to LinearLayout.LayoutParams, since this class extends
     * LinearLayout; the new params replace the old ones outright.
     */
    public final void setContentSize(final int width, final int height) {
        LayoutParams lp = new LayoutParams(width, height);
        contentLayout.setLayoutParams(lp);
    }

    public final void setMessage(final String msg) {
        messageView.setText(msg);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.buttonHasKnown:
                //点了已知晓，通知handler
                handler.sendEmptyMessage(-977);
                break;
            default:
                break;
        }
    }

    private FlowrateTipPanel(final Context context, final Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);

        this.rootView = this.inflater.inflate(R.layout.panel_tip, this, true);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.main_content);
        actionButton = (Button) rootView.findViewById(R.id.buttonHasKnown);
        messageView = (TextView) rootView.findViewById(R.id.tipMsg);

        actionButton.setOnClickListener(FlowrateTipPanel.this);
    }

    public static synchronized FlowrateTipPanel getInstance(final Context context, final Handler handler) {
        // Once an instance exists, later context and handler arguments are ignored, so the panel
        // keeps the first caller's handler and inflated views.
        if (null != instance) {
            return instance;
        }
        instance = new FlowrateTipPanel(context, handler);
        return instance;
    }

}
