/*
 * Edits the daily data-limit settings: an on/off toggle, a choice between two handling ways and a
 * limit size in MB. onCreate loads the saved values from the "log" SharedPreferences into fields,
 * and clicks change only those fields and redraw through refreshOptionViews. Save writes the flag
 * and way to preferences and to the application-wide FlowSettings. If the limit is disabled, or
 * the size is valid, it then sends command -979 to MonitorService and finishes; an invalid size
 * shows a toast and keeps the screen open.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageDayFlowrateLimitSetting extends Activity implements View.OnClickListener {
	private static DayLimitHandler settingsHandler = null;
	private Button confirmButton = null;
	EditText limitEditText = null;
	private TextView titleText = null, closeButton = null;
	private ImageView enableToggle = null, blockFlowIcon = null, limitSpeedIcon = null;
	private LinearLayout optionsLayout = null;
	private FlowSettings limitConfig = null;
	
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	private boolean dayLimitEnabled = false;
	/**
	 * limitMb only prefills the edit box. handleWay is 0 for the blockflow option and 1 for
	 * limitspeed.
	 */
	private int limitMb = 0, handleWay = 0;
	private final int unusedModeA = 0, unusedModeB = 1;
	
	private ActionBar actionBar = null;
	private boolean useLightTheme = false;
	
	/**
	 * When disabled, every icon shows off and the options are hidden. When enabled, exactly one
	 * option icon shows on: handleWay 1 lights limitspeed and any other value lights blockflow.
	 */
	private void refreshOptionViews() {
		if (dayLimitEnabled) {
			if (handleWay == 1) {
				limitSpeedIcon.setBackgroundResource(R.drawable.setting_on);
				blockFlowIcon.setBackgroundResource(R.drawable.setting_off);
			} else {
				blockFlowIcon.setBackgroundResource(R.drawable.setting_on);
				limitSpeedIcon.setBackgroundResource(R.drawable.setting_off);
			}
			enableToggle.setBackgroundResource(R.drawable.setting_on);
			optionsLayout.setVisibility(View.VISIBLE);	
		} else {
			limitSpeedIcon.setBackgroundResource(R.drawable.setting_off);
			blockFlowIcon.setBackgroundResource(R.drawable.setting_off);
			enableToggle.setBackgroundResource(R.drawable.setting_off);
			optionsLayout.setVisibility(View.GONE);		
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.page_common_back_button:				
			finish();
			break;
		case R.id.flowrate_setting_option_toggle:
			// Only the in-memory state changes; nothing is stored until the save button is
			// pressed.
			dayLimitEnabled = !dayLimitEnabled;
			refreshOptionViews();
			break;
		case R.id.blockflow:			
			handleWay = 0;
			refreshOptionViews();
			break;
		case R.id.limitspeed:			
			handleWay = 1;
			refreshOptionViews();
			break;
		case R.id.daylimitsave:
			// The flag and way are committed and pushed to limitConfig before the size is checked,
			// so a rejected size still leaves them saved.
			prefsEditor.putBoolean("enable_day_limit_flowrate", dayLimitEnabled);
			prefsEditor.putInt("day_limit_flowrate_handle_way", handleWay);			
			prefsEditor.commit();
			limitConfig.setDayLimitWay(handleWay);
			limitConfig.setDayLimitEnabled(dayLimitEnabled);
			// When disabled, the size field is neither checked nor saved.
			if (!dayLimitEnabled) {
				MonitorService.sendCommand(-979);
				finish();
				return;
			}
			String limitText = limitEditText.getText().toString().trim();			
			// Empty input or "0" is turned down here. Text such as "00" reaches parseInt below; text
			// that will not parse as an int reads as 0 and is turned down with it.
			if (limitText == null || limitText.equals("0") || limitText.equals("") || limitText.length() <= 0) {
				ToastUtil.show(this, "\u8bf7\u8f93\u5165\u65e5\u9650\u989d\u5927\u5c0f!");
				break;
			}
			int dayLimitMb;
			try {
				// Text too large for an int, such as "99999999999", throws and becomes 0. A
				// negative value such as "-5" parses fine, and both are rejected just below.
				dayLimitMb = Integer.parseInt(limitText);
			} catch (NumberFormatException e) {
				dayLimitMb = 0;
			}
			if (dayLimitMb <= 0) {
				ToastUtil.show(this, "\u9650\u989d\u5927\u5c0f\u4e0d\u6b63\u786e!");
				break;
			}  else {
				// The 1024L operand makes the product a long, so 3000 MB gives 3,145,728,000
				// bytes, which would overflow an int.
				long limitBytes = dayLimitMb * 1024L * 1024;
				limitConfig.setDayLimitSize(limitBytes);
				// Focus is moved off the edit box to the button before the activity closes.
				limitEditText.clearFocus();
				confirmButton.requestFocus();
				prefsEditor.putLong("day_limit_flowrate_size", limitBytes).commit();
				// The same command is sent on the disable path, after every saved change.
				MonitorService.sendCommand(-979);
				finish();
			}
			break;
		}
	}	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		useLightTheme = DeviceUtil.isActionBarSupported();		
		if (useLightTheme) {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();			
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			} catch(Exception e) {
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}			
		} else 		
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		this.setContentView(R.layout.page_day_flowrate_limit_setting);
		titleText = (TextView)findViewById(R.id.page_common_title_text);
		titleText.setText("\u65e5\u6d41\u91cf\u9650\u989d\u8bbe\u7f6e");		
		closeButton = (TextView) findViewById(R.id.page_common_back_button);	
		confirmButton = (Button)findViewById(R.id.daylimitsave);		
		limitEditText = (EditText) findViewById(R.id.daylimit);
		optionsLayout = (LinearLayout) findViewById(R.id.flowrate_setting_option_layout);
		enableToggle = (ImageView) findViewById(R.id.flowrate_setting_option_toggle);
		blockFlowIcon = (ImageView) findViewById(R.id.blockflow);
		limitSpeedIcon = (ImageView) findViewById(R.id.limitspeed);
		
		closeButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		enableToggle.setOnClickListener(this);
		blockFlowIcon.setOnClickListener(this);
		limitSpeedIcon.setOnClickListener(this);
		limitEditText.addTextChangedListener(new DayLimitTextWatcher(this));
		limitConfig = ((MonitorApplication) getApplication()).flowSettings;
		// This prefill from FlowSettings is replaced below by the value read from preferences.
		limitEditText.setText(Long.toString(limitConfig.getDayLimitSize() / 1048576));
		settingsHandler = new DayLimitHandler(this);
		// A private preferences file named "log" holds the three day-limit keys read and written
		// by this screen.
		prefs = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		dayLimitEnabled = prefs.getBoolean("enable_day_limit_flowrate", false);		
		// Bytes are turned into whole MB by integer division: 5,000,000 bytes gives 4.
		limitMb = (int) (prefs.getLong("day_limit_flowrate_size", 0) / 1024 / 1024);		
		handleWay = prefs.getInt("day_limit_flowrate_handle_way", 0);	
		limitEditText.setText(new StringBuilder(String.valueOf(limitMb)).toString());
		// Redraws only after all three fields are loaded, so the icons match the stored state.
		refreshOptionViews();
		if (useLightTheme) {
			// With the action bar theme the in-layout back button is hidden.
			closeButton.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {		
		super.onPause();	
		try {
			// Analytics calls are wrapped so their exceptions do not stop the pause or resume.
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			MobclickAgent.onResume(this);
		} catch (Exception e) {}
	}
}
