/*
 * Lists the traffic packages that can be bought by SMS for the saved province and carrier.
 * onCreate binds a CustomListView to a SectionedAdapter and reads provinceCode and operatorCode
 * from the "log" preferences. It then fills the packages list from the DAO that matches the
 * carrier and posts message 1006 to the BuyFlowrateHandler, the same handler the adapter was
 * given. Loading runs inside onCreate itself; only the list update goes through the handler.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.SectionedAdapter;
import com.aldero.cache.db.MobileFlowrateDao;
import com.aldero.cache.db.TelecomFlowrateDao;
import com.aldero.customview.CustomListView;
import com.aldero.listener.ItemClickListener;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageNormalSmsBuyFlowratePackage extends Activity implements View.OnClickListener, ItemClickListener {
	/**
	 * The field is static; each onCreate replaces it, and both the adapter and message 1006 use
	 * the instance created there.
	 */
	private static BuyFlowrateHandler uiHandler = null;
	// 返回按钮
	private TextView backButton = null;
	// 标题控件
	private TextView titleView = null;
	// 列表底部控件
	TextView footerView = null;
	// 当前的省份
	private static int provinceCode = -1;
	// 当前的运营商
	private static int operatorCode = -1;
	// 空提示栏
	TextView emptyHint;
	// 整块空提示，默认隐藏
	LinearLayout emptyPanel;
	public CustomListView flowList = null;
	SectionedAdapter listAdapter = null;
	/**
	 * This is the same list object that is passed to setData and then filled in place by the DAO
	 * call.
	 */
	ArrayList packages = null;
	private final int loadMessageWhat = 1006;
	private SharedPreferences prefs = null;
	// Actionbar对象
	private ActionBar actionBar = null;
	// 是否使用Actionbar样式的主题
	private boolean useActionBar = false;

	@Override
	public final void onItemClick(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_category_item_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Actionbar对象
		useActionBar = DeviceUtil.isActionBarSupported();
		// The theme and action bar are set up before setContentView, as requestFeature requires;
		// any exception falls back to the untitled dark theme.
		try {
			if (useActionBar) {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = this.getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			} else {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		// 设置布局文件
		setContentView(R.layout.page_normal_sms_buy_flowrate_package);
		backButton = (TextView) findViewById(R.id.id_category_item_back);
		titleView = (TextView) findViewById(R.id.setting_title_bar_title);
		titleView.setText("流量购买");
		emptyHint = (TextView) findViewById(R.id.id_category_item_empty_hint);
		emptyPanel = (LinearLayout) findViewById(R.id.id_category_item_empty_panel);
		// The empty-state panel starts hidden, and onCreate never shows it.
		emptyPanel.setVisibility(View.GONE);
		flowList = (CustomListView) findViewById(R.id.id_category_item_flow_list);
		footerView = (TextView) findViewById(R.id.id_category_item_list_footer);
		backButton.setOnClickListener(this);
		if (useActionBar) {
			backButton.setVisibility(View.GONE);
		}

		uiHandler = new BuyFlowrateHandler(this);
		// 实例化包列表适配器
		packages = new ArrayList();
		listAdapter = new SectionedAdapter(this, uiHandler);
		// setData only records the visible rows; the loaded packages are bound by the handler (1006).
		listAdapter.setData(packages);
		// 将自定义的listview同自己实例化的适配器进行绑定，同时设置列表的监听器
		flowList.setItemClickListener(this);
		flowList.setAdapter(listAdapter);
		listAdapter.notifyDataChanged();
		flowList.setOnScrollListener(new BuyFlowrateScrollListener(this));
		prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		// When nothing is saved, the defaults are province 10 and operator 0, which takes the
		// mobile DAO branch.
		provinceCode = prefs.getInt("provinceCode", 10);
		operatorCode = prefs.getInt("operatorCode", 0);
		// 按运营商通过数据库读取函数加载流量包列表并更新ui
		packages.clear();
		// Only operator codes 0 and 2 load anything. Any other code, such as 1, leaves the list
		// empty when message 1006 is sent.
		if (operatorCode == 0) {
			MobileFlowrateDao.getInstance().loadFlowRates(provinceCode, packages);
		} else if (operatorCode == 2) {
			TelecomFlowrateDao.getInstance().loadTelecomPackages(provinceCode, packages);
		}
		// The message is sent after loading so the handler sees the filled list.
		uiHandler.sendEmptyMessage(loadMessageWhat);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session pause; exceptions are caught so the pause still completes.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// This pairs with MobclickAgent.onPause, and any exception is ignored without logging.
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
