/*
 * Lets the user switch a per-minute traffic limit on or off, pick megabytes or kilobytes, and
 * enter a size. onCreate reads the saved switch, unit and byte size from the "log" preferences and
 * shows the size converted into the saved unit. The switch control only changes the in-memory flag
 * and the panel's visibility. Nothing is stored until confirm, which writes the preferences,
 * updates the FlowSettings object held by the application, sends command -974 to MonitorService
 * and closes the page.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageMinuteFlowrateLimitSetting extends Activity implements View.OnClickListener {

	// 限额大小设置确认按钮
	private Button confirmButton = null;
	// 自定义限额大小输入框
	EditText sizeInput = null;
	// 限额设置页面的标题显示
	private TextView titleView = null;
	// 返回键
	private TextView backView = null;
	// 设置开关
	private ImageView enableSwitch = null;
	// 限额设置栏，根据设置开关的状态而隐藏或显示
	private LinearLayout limitPanel = null;
	// 单位
	private RadioGroup unitGroup = null;
	// 兆字节单位控件
	RadioButton megabyteButton = null;
	// 千字节单位控件
	private RadioButton kilobyteButton = null;
	// 限额设置的管理器
	private FlowSettings limitManager = null;
	/**
	 * This is the same private "log" preferences file that the other pages in this package open.
	 */
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	// 限额设置是否启用
	private boolean enabled = false;
	// 当前限额大小,默认为MB
	private int currentSize = 0;
	// 当前的单位，默认为MB
	int unitIndex = 0;
	/**
	 * A stored unit index equal to this value means megabytes; onCreate treats any other stored
	 * value as kilobytes.
	 */
	int megabyteUnitCode = 0;
	int kilobyteUnitCode = 1;
	/**
	 * The field is static, so each onCreate replaces the handler that is shared by every instance
	 * of this page.
	 */
	private static MinuteLimitHandler handler = null;
	// Actionbar对象
	private ActionBar actionBar = null;
	// 是否使用Actionbar样式的主题
	private boolean useActionBar = false;

	/**
	 * 根据启用/禁用状态来刷新设置界面
	 */
	private void refreshEnableState() {
		if (enabled) {
			enableSwitch.setBackgroundResource(R.drawable.ic_checkbox_enable);

			limitPanel.setVisibility(View.VISIBLE);
		} else {
			enableSwitch.setBackgroundResource(R.drawable.ic_checkbox_enable_disabled);
			// GONE, unlike INVISIBLE, also gives up the panel's layout space while the limit is
			// off.
			limitPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.id_category_item_back:
				finish();
				break;
			// 确认限额设置，如果限额大小合法的话，保存并通知后台服务，否则提示用户输入正确的数值
			case R.id.id_minute_limit_confirm:
				// 将单位和开关状态保存到preference中
				prefsEditor.putBoolean("enable_minute_limit_flowrate", enabled);
				// These writes happen before the size is checked, so a rejected size still leaves
				// the new switch state and unit saved.
				prefsEditor.putInt("minute_limit_flowrate_unit", unitIndex);
				prefsEditor.commit();
				// FlowSettings is told the enable state even when the size entered below later
				// fails validation.
				limitManager.setMinuteLimitEnabled(enabled);
				if (!enabled) {
					// 如果用户关闭限额设置，则通知后台服务后直接退出
					MonitorService.sendCommand(-974);
					finish();
					return;
				}
				String sizeStr = sizeInput.getText().toString().trim();
				// Empty input and the literal "0" get the prompt here. Other non-positive forms,
				// and text that will not parse as an int (read as 0), are caught by the check below.
				if (sizeStr == null || sizeStr.equals("0") || sizeStr.equals("")|| sizeStr.length()<=0) {
					ToastUtil.show(PageMinuteFlowrateLimitSetting.this, "请输入日限额大小!");
					return;
				}
				int targetSize;
				try {
					targetSize = Integer.parseInt(sizeStr);
				} catch (NumberFormatException e) {
					targetSize = 0;
				}
				if (targetSize <= 0) {
					ToastUtil.show(PageMinuteFlowrateLimitSetting.this, "限额大小不正确!");
					return;
				}
				long actualSize = 0;
				// The checked radio button picks the multiplier, not unitIndex. The long literals
				// make the product a long, so 4096 MB gives 4294967296 bytes rather than
				// overflowing int. For example, 5 in kilobytes becomes 5120 bytes.
				if (megabyteButton.isChecked()) {
					// 以兆字节为单位，将之换算为字节
					actualSize = targetSize * 1048576L;
				} else {
					actualSize = targetSize * 1024L;
				}
				limitManager.setMinuteLimitSize(actualSize);
				sizeInput.clearFocus();
				confirmButton.requestFocus();
				// The byte count is stored in preferences as well as in FlowSettings, and onCreate
				// rebuilds the displayed number from this preference value.
				prefsEditor.putLong("minute_limit_flowrate_size", actualSize).commit();
				MonitorService.sendCommand(-974);
				finish();
				break;
			// 切换限额设置的启用状态
			case R.id.id_minute_limit_enable_switch:
				// Only the flag and the panel change here; the new state is saved when confirm is
				// pressed.
				enabled = !enabled;
				refreshEnableState();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Actionbar对象
		useActionBar = DeviceUtil.isActionBarSupported();
		// requestFeature has to run before setContentView, so the theme and action bar are set up
		// first. Any exception falls back to the untitled dark theme.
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
		setContentView(R.layout.page_minute_flowrate_limit_setting);
		titleView = (TextView) findViewById(R.id.setting_title_bar_title);
		titleView.setText("突发高消耗流量设置");
		backView = (TextView) findViewById(R.id.id_category_item_back);
		confirmButton = (Button) findViewById(R.id.id_minute_limit_confirm);
		// 初始化限额设置控件
		sizeInput = (EditText) findViewById(R.id.id_minute_limit_size_input);
		limitPanel = (LinearLayout) findViewById(R.id.id_minute_limit_panel);
		enableSwitch = (ImageView) findViewById(R.id.id_minute_limit_enable_switch);
		unitGroup = (RadioGroup) findViewById(R.id.id_minute_limit_unit_group);
		megabyteButton = (RadioButton) findViewById(R.id.id_ic_minute_flowrate_radio_megabyte);
		kilobyteButton = (RadioButton) findViewById(R.id.id_ic_minute_flowrate_radio_kilobyte);
		backView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		enableSwitch.setOnClickListener(this);
		sizeInput.addTextChangedListener(new MinuteLimitInputWatcher(this));
		unitGroup.setOnCheckedChangeListener(new MinuteLimitCheckListener(this));
		limitManager = ((MonitorApplication) getApplication()).flowSettings;
		// 按兆字节显示当前的限额大小
		sizeInput.setText(Long.toString(limitManager.getMinuteLimitSize() / 1048576L));
		handler = new MinuteLimitHandler(this);
		// 首选项读写
		prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// 设置设置项的启用状态
		enabled = prefs.getBoolean("enable_minute_limit_flowrate", false);
		// 默认是按兆字节为单位的
		unitIndex = prefs.getInt("minute_limit_flowrate_unit", 0);
		// With a stored size of 5242880 bytes, unit 0 shows 5 and unit 1 shows 5120. With no
		// stored size, both show 0.
		if (unitIndex == megabyteUnitCode) {
			// 兆字节为单位的情况
			currentSize = (int) prefs.getLong("minute_limit_flowrate_size", 0) / 1024 / 1024;
			megabyteButton.setChecked(true);
			kilobyteButton.setChecked(false);
		} else {
			// 千字节为单位的情况
			currentSize = (int) prefs.getLong("minute_limit_flowrate_size", 0) / 1024;
			megabyteButton.setChecked(false);
			kilobyteButton.setChecked(true);
		}
		sizeInput.setText(currentSize + "");
		refreshEnableState();
		// When the action bar theme is in use, the back control inside the layout is hidden.
		if (useActionBar) {
			backView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics session tracking; any exception from it is caught so the pause still
		// completes.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with MobclickAgent.onPause, and exceptions here are ignored without logging.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
