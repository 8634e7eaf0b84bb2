/*
 * Lets the user buy points. The amount typed in is sent as a JSON order request through an
 * OrderUploader. A payment result delivered back to this activity adds the points to the balance
 * kept in FlowSettings. onCreate wires the views, loads the balance, creates the static handler
 * and reads an optional discount config from Umeng online parameters. Each outcome is posted to
 * that handler as a message carrying extNo and orderNo.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.OrderUploader;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class PageBuyPoint extends Activity implements View.OnClickListener
{
	
	private Button buyButton = null;
	EditText pointInput = null;
	private TextView titleView = null;
	private  TextView backView = null;
	TextView tipView = null;

	
	private ActionBar actionBar = null;
	private boolean useActionBar = false;
	
	
	private FlowSettings pointManager = null;
	
	/**
	 * Balance loaded from pointManager in onCreate; a successful payment adds buyPoints and writes
	 * the sum back.
	 */
	private int totalPoints = 0;
	
	/**
	 * Parsed from the input on confirm and credited later in onActivityResult, so it must still
	 * hold the requested amount when the payment result arrives.
	 */
	int buyPoints = 0;
	String pointText = null;
	
	/**
	 * Static, so it is shared by every instance and replaced by each onCreate; both
	 * sendResultMessage and the OrderUploader go through it.
	 */
	private static BuyPointHandler handler = null;
	
	OrderUploader requester = null;
	
	/**
	 * Stays -1 when the online config is absent or empty; when the JSON lacks the key, optDouble
	 * yields NaN.
	 */
	double discountRate = -1;
	float ratio = 0f;
	
	String tips = null;
	String rateText = null;
	
	
	private  String configJson = null;
	private JSONObject config = null;

	 String extNo = null;
	 String orderNo = null;
	 
	 Bundle resultData = null;
	 JSONObject orderJson = null;
	  
	
	/**
	 * Packs both ids under the keys extNo and orderNo and posts the message with msgId as what,
	 * with zero delay. It depends on onCreate having set the static handler.
	 */
	private static void sendResultMessage(int msgId, String extNo, String orderNo)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("extNo", extNo);
		bundle.putString("orderNo", orderNo);
		msg.what = msgId;
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, 0);
	}

	// 供同包的其他类显示提示
	static void showToast(PageBuyPoint page, String text)
	{
		ToastUtil.show(page, text);
	}
	
	/**
	 * Acts only on request code 93845 with a non-null intent. A resultCode of -1 is
	 * Activity.RESULT_OK and credits the points. Any other code posts -944 and leaves the balance
	 * unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		//检查调用结果
		if (requestCode == 93845 && intent != null)
		{
		  Bundle b = intent.getExtras();
		   // Read before the result is checked, so both success and failure messages carry the
		   // order id.
		   orderNo = b.getString("RES_ORDER_ID");
		  if (resultCode == 0xffffffff)    //支付成功  -1
		  {  
			  //更新积分
			  totalPoints += buyPoints;
			  // Persist the new total, for example 120 held plus 50 bought stores 170.
			  pointManager.setPointsBalance(totalPoints);
			  
			  ToastUtil.show(this, "成功购买"+buyPoints+"积分, 现共"+totalPoints+"积分");
			  
		      sendResultMessage(-945, extNo, orderNo);
			  
		  }
		  else{
			 
			  sendResultMessage(-944, extNo, orderNo);
		  }
		}
		
	}
	
	
	/**
	 * Confirm parses the trimmed input into buyPoints and submits an order request, and an empty
	 * field only shows a prompt. Back closes the screen.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.confirm:
			pointText = pointInput.getText().toString().trim();
			if (!TextUtils.isEmpty(pointText))
			{
				buyPoints = Integer.parseInt(pointText);
				
				//提交给服务器申请订单
				JSONObject params= new JSONObject();   
				try
				{
					// With 50 entered, the payload becomes {"points":50}.
					params.put("points", buyPoints);
				}
				catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				requester.startTask(1, params);
			}else
				ToastUtil.show(this, "请输入要购买的积分");
		break;
		
		case R.id.goback:
			finish();
			break;
		}
	}
	

	/**
	 * Window features must be requested before setContentView, so the theme and action bar come
	 * first. Any failure falls back to the no-title theme.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		useActionBar = DeviceUtil.isActionBarSupported();
		if (useActionBar)
		{
			try
			{
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			}catch(Exception e)
			{
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		}else
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.buy_point);
		
		titleView = (TextView)findViewById(R.id.title);
		titleView.setText("购买积分");
		
		backView = (TextView)findViewById(R.id.goback);
		tipView = (TextView)findViewById(R.id.pointTips);
		tipView.setVisibility(View.INVISIBLE);
		
		buyButton = (Button)findViewById(R.id.confirm);
		pointInput = (EditText)findViewById(R.id.enterPoints);
		
		
		backView.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		pointInput.addTextChangedListener(new BuyPointTextWatcher(this));
		
		if (useActionBar)
			backView.setVisibility(View.GONE);
		
		pointManager = ((MonitorApplication)getApplication()).flowSettings;
		// The handler must exist before the uploader, which takes it at construction.
		handler = new BuyPointHandler(this);
		
		totalPoints = pointManager.getPointsBalance();
		
		requester = new OrderUploader(handler);
		
	    try
		{
			//在线参数格式   {"discountRate":..., "tips":...}
			configJson = MobclickAgent.getConfigParams(getApplicationContext(), "buyPointDiscountRate");
			
			// Empty or malformed online config leaves discountRate at -1 and tips null.
			if (!TextUtils.isEmpty(configJson))
			{
				config = new JSONObject(configJson);
				
			if (config != null)
			{
				discountRate = config.optDouble("discountRate");
				tips = config.optString("tips");
			  }
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// 积分不足时传入的缺少积分数
		int number = getIntent().getIntExtra("number", 0);
		// A positive "number" extra pre-fills the amount, so 30 gives the text "30". Zero or an
		// absent extra leaves the field empty.
		if (number > 0)
			pointInput.setText("" + number);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		try
		{
		MobclickAgent.onPause(this);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		try
		{
			MobclickAgent.onResume(this);
		}catch (Exception e){}
	
	}

}
