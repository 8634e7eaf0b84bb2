/*
 * Shows one data package passed in the intent as a ProductOrder and lets the user order it.
 * onCreate copies its fields into text views, turns numeric codes into fixed labels, keeps the
 * codes the order needs and prefills the phone field. Tapping the code button or submit runs
 * validatePhone, shows the shared progress dialog and starts codeTask or submitTask. Each task
 * field doubles as a guard, so a second tap does nothing until clearCodeTask or clearSubmitTask
 * sets it back to null. dismissProgressDialog closes the dialog.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.bean.ProductOrder;
import com.aldero.model.HttpResult;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageUnicomFlowratePackageDetail extends Activity implements View.OnClickListener {	
	/** 左侧返回按钮 */
	private TextView backButton = null;
	/** 标题*/
	private TextView titleView = null;
	
	/** 流量包详情列表 */
	private TextView priceView = null;
	private TextView nameView =null;
	private TextView paymentTypeView = null;
	private TextView networkTypeView = null;
	private TextView effectiveTimeView = null;
	private TextView descriptionView = null;
	private TextView detailsView = null;
	private TextView extraView = null;
	
	/** 输入项 */
	private TextView rememberLabel = null;
	private EditText phoneEdit = null;
	private EditText codeEdit = null;
	private Button getCodeButton = null;
	private Button submitButton = null;
	private ImageView rememberCheck = null;

	
	/** 详情布局 */
	private LinearLayout detailLayout = null;
	/** 付款类型布局 */
	private LinearLayout paymentLayout = null;
	 
	
	/** "记住此号码" */
	private SharedPreferences prefs = null;
	/**
	 * Created in onCreate from the "log" preferences and used to commit the remember flag.
	 */
	SharedPreferences.Editor prefsEditor = null;
	
	private ActionBar actionBar = null;
	private boolean actionBarSupported = false;
	
	/**
	 * Non-null while a request may be running; onClick starts a new one only when the field is
	 * null.
	 */
	UnicomOrderTask submitTask = null;
	UnicomVerifyCodeTask codeTask = null;
	HttpResult packageHelper = null;
	
	
	/** 页面传递参数 */
	private String phoneNumber = null;
	/** 请求验证码 UnicomVerifyCodeTask */
	String inputPhone = null;
	/** 验证码 */
	String verifyCode = null;
	String extraParam = null;
	/**
	 * Built on submit just before submitTask starts, from inputPhone, verifyCode and the package
	 * fields below.
	 */
	String requestSign = null;
	/**
	 * First part of the string concatenated into requestSign.
	 */
	private String appKey = "APP_SIGN_KEY_PLACEHOLDER";
	private String packageId = null;
	private String extraCode = null;
	private String extraCodeTwo = null;
	private String detailText = null;
	/**
	 * These keep their defaults when the intent carries no ProductOrder.
	 */
	private long packageSize = 0;
	private String packageCode = null;
	private int effectiveType = 0;       //生效时间类型
	private int paymentType = 0;         //付款类型
	private int modeType = 0;	
	
	boolean rememberPhone = false;
	
	private Intent intent = null;
	private ProductOrder packageBean = null;
	
	ProgressDialog progressDialog = null;
	
	/** 更新记住电话号码图标 */
	private void updateRememberIcon(){
		if (rememberPhone) {
			rememberCheck.setImageResource(R.drawable.toggle_on);
		}else {
			rememberCheck.setImageResource(R.drawable.toggle_off);
		}
	}
	
	static void showTipDialog(PageUnicomFlowratePackageDetail detail, String message) {
		// Alert with a fixed title and the given message.
		Dialogs.showAlert(detail, "\u63d0\u793a", message);
	}
	
	static void showMessage(PageUnicomFlowratePackageDetail detail, String message) {
		ToastUtil.show(detail, message);
	}
	
	/**
	 * The trimmed input is stored in inputPhone and checked in order: empty first, then the
	 * CommonUtil number check. Each failure focuses the field and sets an error, and the result is
	 * true only when both checks pass.
	 */
	private boolean validatePhone(){
		boolean valid = false;
		inputPhone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(inputPhone)) {  //不能为空
			phoneEdit.requestFocus();
			phoneEdit.setError("\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
		}else if (!CommonUtil.isUnicomNumber(inputPhone)) {   //不是联通号段
			phoneEdit.requestFocus();
			phoneEdit.setError("\u8bf7\u8f93\u5165\u6b63\u786e\u8054\u901a\u624b\u673a\u53f7");
		}else {
			valid = true;
		}
		return valid;
	}
	
	/** 提交订单之前提示dialog*/
	private void showProgressDialog(){
		// The dialog is created once and reused by both buttons; being cancelable, it can be
		// dismissed with back.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(PageUnicomFlowratePackageDetail.this);
			progressDialog.setMessage("\u6b63\u5728\u63d0\u4ea4...");
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
	}
	
	static void clearSubmitTask(PageUnicomFlowratePackageDetail detail) {
		detail.submitTask = null;
	}
	
	static void dismissProgressDialog(PageUnicomFlowratePackageDetail detail) {
		// Does nothing if the dialog was never created.
		if (detail.progressDialog != null) {
			detail.progressDialog.dismiss();
		}
	}
	
	static void clearCodeTask(PageUnicomFlowratePackageDetail detail) {
		detail.codeTask = null;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn :                       //左侧返回按钮				 
		    	finish();
		    	break;	
			case R.id.remember_label://记住号码文字
			case R.id.remember_check://记住号码图标
				// The flag is committed at once under "remenberPhone", the same key onCreate
				// reads, so both spellings must stay identical.
				rememberPhone = !rememberPhone;
				prefsEditor.putBoolean("remenberPhone", rememberPhone).commit();
				updateRememberIcon();				
				break ;
			case R.id.submit_btn :	//提交按钮
				// The code field is checked before the phone field, so with both empty only the
				// code field shows an error.
				if (submitTask == null) {
					verifyCode = codeEdit.getText().toString().trim();
					if (TextUtils.isEmpty(verifyCode)) {
						codeEdit.requestFocus();
						codeEdit.setError("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
					}else {
						if (validatePhone()) {
							// Plain string concatenation in this fixed order; any null field
							// becomes the text "null" and effectiveType adds its decimal digits,
							// for example type 2 adds "2".
							requestSign = appKey + packageCode + packageId + extraCode + inputPhone + effectiveType + verifyCode;
							showProgressDialog();
							// packageBean is passed as read from the intent and is null when the
							// extra was missing.
							submitTask = new UnicomOrderTask(PageUnicomFlowratePackageDetail.this, packageBean);
							if (Build.VERSION.SDK_INT > 10) {
								// new Void[1] and new Void[]{null} both pass a single null
								// parameter.
								submitTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[1]);
							}else {
								submitTask.execute(new Void[]{null});
							}
						}
					}
				}		
				break ;	
			case R.id.get_code_btn ://"获取验证码"按钮
				if (codeTask == null) {
					if (validatePhone()) {
						showProgressDialog();
						// Focus moves to the code field so the user can type the code once it
						// arrives.
						codeEdit.requestFocus();
						codeTask = new UnicomVerifyCodeTask(PageUnicomFlowratePackageDetail.this, inputPhone);
						if (Build.VERSION.SDK_INT > 10) {
							codeTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
						}else {
							codeTask.execute(new Void[]{null});
						}
					}
				}			
				break ;				
				
			default :	
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarSupported = DeviceUtil.isActionBarSupported();
    	boolean useActionBar = false;
    	if (actionBarSupported) {
    		try{
    			// The action bar must be requested before setContentView. Any failure here falls
    			// back to the plain theme below.
    			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
    			setTheme(android.R.style.Theme_DeviceDefault_Light);
    			actionBar = getActionBar();
    			DeviceUtil.setupActionBar(actionBar);
    			// Display options of 0 turn off every action bar display flag, such as title and
    			// home.
    			actionBar.setDisplayOptions(0);
    			useActionBar = true;			
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// This path is reached when the action bar is not supported or its setup threw an
    	// exception.
    	if (!useActionBar) {
    		setTheme(android.R.style.Theme_Black_NoTitleBar);
    	}
        setContentView(R.layout.activity_unicom_package_detail);
        
        backButton = (TextView) findViewById(R.id.back_btn);
        
        titleView = (TextView)findViewById(R.id.title_view);
        titleView.setText("\u6d41\u91cf\u8d2d\u4e70");
        
        detailLayout = (LinearLayout) findViewById(R.id.package_detail_layout);
        paymentLayout = (LinearLayout) findViewById(R.id.payment_layout);
        
        priceView = (TextView) findViewById(R.id.price);
        nameView = (TextView) findViewById(R.id.name);
        paymentTypeView = (TextView) findViewById(R.id.paymen_type);
        networkTypeView = (TextView) findViewById(R.id.network_type);
        effectiveTimeView = (TextView) findViewById(R.id.effective_time);
        
        descriptionView = (TextView) findViewById(R.id.description);
        detailsView = (TextView) findViewById(R.id.details);        
        extraView = (TextView) findViewById(R.id.extra);
        
        rememberLabel = (TextView) findViewById(R.id.remember_label);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        getCodeButton = (Button) findViewById(R.id.get_code_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);
        rememberCheck = (ImageView) findViewById(R.id.remember_check);     
        
        // Initial focus goes to the submit button rather than an input field.
        submitButton.requestFocus();
        backButton.setOnClickListener(this);
        	
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        rememberCheck.setOnClickListener(this);
        rememberLabel.setOnClickListener(this);
        
        // The back control is hidden whenever the device reports action-bar support.
        if (actionBarSupported) {
        	backButton.setVisibility(View.GONE);        	
        }       
        intent = getIntent();
        // A number passed in the intent takes precedence over a saved one.
        phoneNumber = intent.getStringExtra("phoneNum");
        prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		rememberPhone = prefs.getBoolean("remenberPhone", false);
        // The phone field is prefilled from the intent extra, else, with the remember flag on, from
        // the number saved after a code request or an order.
        if (TextUtils.isEmpty(phoneNumber) && rememberPhone) {
        	phoneNumber = prefs.getString("phoneNum", null);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
        	phoneEdit.setText(phoneNumber);
        }
        updateRememberIcon();
        // When this extra is missing the block below is skipped, the views keep their layout text
        // and the order fields stay null or 0.
        packageBean = (ProductOrder) intent.getSerializableExtra("unicomFlowratePackageBean");
        
        if (packageBean != null) {    
            // Values 2 and 3 pick one of two fixed labels; any other value leaves the view as the
            // layout set it.
            effectiveType = packageBean.getQuantity();
            nameView.setText(packageBean.getProductPrice());
            if (effectiveType == 2) {
            	effectiveTimeView.setText("\u6b21\u6708\u751f\u6548");
            }else if (effectiveType == 3) {
            	effectiveTimeView.setText("24\u5c0f\u65f6\u5185\u751f\u6548");
            }  
            paymentType = packageBean.getSales();
            // Values 2 and 3 pick a label; anything else hides the whole payment row.
            if (paymentType == 2) {
            	paymentTypeView.setText("\u9884\u4ed8\u8d39");
            }else if (paymentType == 3) {
            	paymentTypeView.setText("\u540e\u4ed8\u8d39");
            }else {
            	paymentLayout.setVisibility(View.GONE);
            }	         
           	
            // 2 shows "2G", 3 shows "3G", and any other value shows "2G/3G".
            if (packageBean.getStock() == 2) {
            	networkTypeView.setText("2G");
            }else if (packageBean.getStock() == 3) {
            	networkTypeView.setText("3G");
            }else {
            	networkTypeView.setText("2G/3G");
            }
            
            detailText = packageBean.getUnit();
            // The literal text "null" is treated like an empty value and hides the row; otherwise
            // each "<br>" becomes a tab.
            if (TextUtils.isEmpty(detailText)|| detailText.equals("null")) {
            	detailLayout.setVisibility(View.GONE);
			}else {
				detailsView.setText((packageBean.getUnit()).replace("<br>", "\t"));				
				detailLayout.setVisibility(View.VISIBLE);
			}                   
            priceView.setText(packageBean.getName());
            descriptionView.setText((packageBean.getBrand()).replace("<br>", "\t"));
            extraView.setText(packageBean.getOrigin());
            // These codes are not displayed; packageCode, packageId and extraCode feed
            // requestSign.
            packageId=packageBean.getCode();
            extraCode = packageBean.getAlias();
			extraCodeTwo = packageBean.getBarcode();
			modeType = packageBean.getWeight();
			packageSize = packageBean.getSerial();
			packageCode = packageBean.getStatus();
        }                                                
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items, leaving the default menu behaviour.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {	
		super.onDestroy();
	}	
    
	@Override
	protected void onPause() {		
		super.onPause();
		// Analytics failures are printed and otherwise ignored.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// Failures here are ignored without logging.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
