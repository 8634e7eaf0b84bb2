/*
 * Hosts a flow package purchase screen. The phone number comes from the launching intent's
 * phoneNum extra. The province code comes from the "log" preferences, which ProvinceDao maps to a
 * package id. Both go, with a fixed channel id, into a SubTitleFragment added to the subtitle
 * container.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldero.cache.db.ProvinceDao;
import com.aldero.myfragment.SubTitleFragment;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageBuyUnicomFlowratePackage extends FragmentActivity implements View.OnClickListener
{
	private TextView backView = null;
	private TextView titleView = null;
	private SharedPreferences prefs = null;
	
	private ActionBar actionBar = null;
	private boolean useActionBar = false;
	
	/**
	 * Static, so shared across instances and overwritten on each onCreate.
	 */
	private static int provinceCode = -1;
	private static int packageCode = -1;
	
	/**
	 * Fixed channel id handed to the fragment.
	 */
	private String channelId = "1844";
	private String phoneNum = null;
	
	private Intent intent = null;
	
	private FragmentManager fragmentManager = null;
	private FragmentTransaction transaction = null;
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		
		case R.id.goback:
			  finish();
			break;
		}
		
	}

	/**
	 * Theme and action bar are chosen before setContentView because window features must be
	 * requested first, with the no-title theme as fallback on failure.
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
		
		setContentView(R.layout.buy_unicom_flowrate_package);
		
		backView = (TextView)findViewById(R.id.goback);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("流量购买");
		backView.setOnClickListener(this);
		
		if (useActionBar)
			backView.setVisibility(View.GONE);
		
		intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		
		// PageCityOperatorSetting writes this provinceCode key on confirm. Before any save it
		// reads 0, and that value is still passed to ProvinceDao for the package id.
		provinceCode = prefs.getInt("provinceCode", 0);  //日志中取得省份号，并转化为流量包ID
		packageCode = ProvinceDao.getInstance().getProvinceWoId(provinceCode);
		
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();

		// The fragment gets the channel id, the intent's phoneNum (null when the extra is absent)
		// and the mapped package id.
		transaction.add(R.id.subtitle, SubTitleFragment.newInstance(channelId, phoneNum, packageCode));

		// The transaction is committed right away, so the fragment is attached as part of
		// onCreate.
		transaction.commit();
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		return super.onCreateOptionsMenu(menu);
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
		} catch (Exception e)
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
