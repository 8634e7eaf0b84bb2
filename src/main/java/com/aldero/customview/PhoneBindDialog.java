package com.aldero.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.ToastUtil;

/**
 * Dialog for binding a phone number, with input typed twice; confirm reports it with action 1,
 * cancel with action 2.
 */
public final class PhoneBindDialog extends AlertDialog 
implements View.OnClickListener
{

    private TextView mTitle             = null;
    private Button   confirmButton      = null;
    private Button   cancelButton       = null;
    private EditText phoneInput         = null;
    private EditText mConfirmPhone      = null;
    private LinearLayout mContainer     = null;
    private Button mClearPhone          = null;
    private Button mClearConfirmPhone   = null;
    
    private Context context             = null;
    private String  title               = null;
    private String  initialPhone        = null;
    private ItemActionListener listener = null;
    /**
     * Always 0; it is passed through to the listener as is.
     */
    private int source = 0;
    private boolean hideCancel = false;
    /**
     * The constructor sets this to true, so Back always closes the dialog.
     */
    private boolean cancelable = false;
    
    private String errorTip = null;
    
    public PhoneBindDialog(Context context, 
                           String title, 
                           String phoneNumber,
                           ItemActionListener listener)
    {
        super(context);
        this.context  = context;
        this.title    = title;
        this.initialPhone = phoneNumber;
        this.listener = listener;
        this.hideCancel = false;
        this.cancelable = true;
    }
    
    private void showToast(String msg){
        ToastUtil.show(context, msg);
    }

    @Override
    public final void onClick(View view) {
        
        switch(view.getId()) {
            
            case R.id.phone_button_confirm:
            {
                String phone      = phoneInput.getText().toString().trim();
                String confirmPhone = mConfirmPhone.getText().toString().trim();
                
                // The confirmation field is checked only after the first number is valid, so
                // errors show one at a time.
                if( !TextUtils.isEmpty(phone) && CommonUtil.isValidPhoneNumber(phone) ){
                    
                    if( TextUtils.isEmpty(confirmPhone) ){
                        
                        errorTip = "请再次输入手机号码";
                        mConfirmPhone.requestFocus();
                        mConfirmPhone.setError(errorTip);
                        showToast(errorTip);
                        break;
                    }
                    
                    // The comparison is on trimmed text, so surrounding spaces do not count.
                    if( !phone.equals(confirmPhone) ){
                        
                        errorTip = "两次的手机号码不一致";
                        mConfirmPhone.requestFocus();
                        mConfirmPhone.setError(errorTip);
                        showToast(errorTip);
                        break;
                    }
                    
                    
                    listener.onItemAction(1, 1, phone, source);
                    dismiss();
                    break;
                    
                } else {
                    errorTip = "请输入正确的手机号码";
                    phoneInput.requestFocus();
                    phoneInput.setError(errorTip);
                    showToast(errorTip);
                    break;
                }
            }
            case R.id.phone_button_cancel:
            {
                // Cancel reports to the listener before closing, with null data.
                listener.onItemAction(2, 0, null, source);
                dismiss();
                break;
            }
            
            case R.id.disconnect_number_clear:
            {
                phoneInput.setText("");
                break;
            }
            
            case R.id.disconnect_confirm_number_clear:
            {
                mConfirmPhone.setText("");
                break;
            }
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sets the theme on the caller's context, not on the dialog.
        context.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setContentView(R.layout.phone_bind_dialog);
        // Clearing this flag lets the keyboard show for the EditTexts in this AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        mContainer = (LinearLayout) findViewById(R.id.phone_container);
        
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(AppConstants.layoutWidth,
                                                                AppConstants.layoutHeight));
        mTitle            = (TextView) findViewById(R.id.disconnect_title);
        phoneInput        = (EditText) findViewById(R.id.disconnect_number);
        mConfirmPhone     = (EditText) findViewById(R.id.disconnect_confirm_number);
        confirmButton     = (Button) findViewById(R.id.phone_button_confirm);
        cancelButton      = (Button) findViewById(R.id.phone_button_cancel);
        mClearPhone        = (Button) findViewById(R.id.disconnect_number_clear);
        mClearConfirmPhone = (Button) findViewById(R.id.disconnect_confirm_number_clear);
        
        if( hideCancel )
        {
            cancelButton.setVisibility(View.GONE);
        }
        
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        mClearPhone.setOnClickListener(this);
        mClearConfirmPhone.setOnClickListener(this);
        
        mTitle.setText(title);
        
        // Fills both fields so a number already saved can be confirmed without typing it again.
        if( !TextUtils.isEmpty(initialPhone) ){
            
            phoneInput.setText(initialPhone);
            mConfirmPhone.setText(initialPhone);
        }
    }
    
    @Override
    public final boolean onKeyDown( int keyCode, 
                             KeyEvent event){
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            
            if ( cancelable == true ) {
                
                return super.onKeyDown(keyCode, event);
            }
            
            // Returning true consumes Back so the dialog stays open.
            return true;
            
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
