/*
 * Asks the user for a flow limit as a whole number and returns it to an ItemActionListener as
 * JSON. The constructor only stores the title, config, listener and source; onCreate builds the
 * views, fills the input from config's idlePackage value and shows config's tips when present.
 * Confirm checks the trimmed input, sends {"idlePackage": limit} with action codes 1 and 0 and the
 * stored source, then falls into the cancel case to dismiss; invalid input shows a toast and keeps
 * the dialog open.
 */
package com.aldero.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.AppConstants;
import com.aldero.flowhelper.R;
import com.aldero.listener.ItemActionListener;
import com.aldero.traffic.ToastUtil;

import org.json.JSONObject;

/**
 * 设置流量限额对话框
 */
public final class FlowLimitDialog extends AlertDialog 
implements android.view.View.OnClickListener
{

    private TextView titleText                 = null;
    private TextView tipText                   = null;
    private Button   confirmButton             = null;
    private Button   cancelButton              = null;
    private LinearLayout container             = null;
    /**
     * Package-private so FourCharLimitWatcher can read its cursor; null until onCreate.
     */
    EditText limitInput                        = null;
    /**
     * Created with this before onCreate, but it only touches limitInput when text changes, after
     * onCreate has set the field.
     */
    private TextWatcher watcher                = new FourCharLimitWatcher(this);
    private Context context                    = null;
    private String title                       = null;
    private ItemActionListener listener        = null;
    
    /**
     * Must be non-null by onCreate, which reads idlePackage and tips from it.
     */
    private JSONObject config                  = null;
    private int limit                          = 0;
    private String tips                        = null;
    private int source                         = 0;
    private String inputText                   = null;
    
    public FlowLimitDialog(Context context, 
                             String title,
                             JSONObject config,
                             ItemActionListener listener,
                             int source)
    {
        super(context);
        this.context  = context;
        this.title    = title;
        this.config   = config;
        this.listener = listener;
        this.source   = source;
    }
    
    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.disconnect_button_confirm:
            {
                inputText = limitInput.getText().toString().trim();
                
                // Empty or whitespace-only input stops here and leaves the dialog open.
                if ( TextUtils.isEmpty(inputText) ) {
                    /*no input*/
                    ToastUtil.show(context, "请您输入流量限额");
                    break;
                }
                
                // Parsed as a decimal int: input " 250 " trims to "250" and gives 250.
                limit = Integer.parseInt(inputText);
                
                // Zero is rejected with the same prompt, so a prefilled "0" must be changed before
                // confirming.
                if ( limit <= 0 ) {
                    
                    ToastUtil.show(context, "请您输入流量限额");
                    break;
                }
                
                JSONObject jsonObject = new JSONObject();
                
                try {
                    jsonObject.put("idlePackage", limit);
                } catch ( Exception e) {}
                
                // No break follows, so control falls into the cancel case and the dialog is
                // dismissed after the listener call.
                listener.onItemAction(1, 0, jsonObject, source);
            }
            case R.id.disconnect_button_cancel:
                dismiss();
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.flow_limit_dialog);
        // AlertDialog windows can carry FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away
        // from the EditText; clearing it lets the keyboard show.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        container = (LinearLayout) findViewById(R.id.disconnect_container);
        
        // Fixed size from AppConstants rather than the layout's own dimensions.
        container.setLayoutParams(new FrameLayout.LayoutParams(AppConstants.layoutWidth,
                                                               AppConstants.layoutHeight));
        titleText     = (TextView) findViewById(R.id.disconnect_title);
        tipText       = (TextView) findViewById(R.id.disconnect_tips);
        confirmButton = (Button) findViewById(R.id.disconnect_button_confirm);
        cancelButton  = (Button) findViewById(R.id.disconnect_button_cancel);
        limitInput = (EditText) findViewById(R.id.disconnect_input);
        
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        limitInput.addTextChangedListener(watcher);
        
        // optInt yields 0 when idlePackage is absent, so the field then shows "0".
        limit = config.optInt("idlePackage");
        tips  = config.optString("tips");
        
        limitInput.setText("" + limit);
        titleText.setText(title);
        
        // optString returns an empty string for a missing key, which hides the tips line.
        if( TextUtils.isEmpty(tips) ) {
            
            tipText.setVisibility(View.GONE);
            
        } else {
            tipText.setText(tips);
            tipText.setVisibility(View.VISIBLE);
        }
    }
}
