/*
 * Lets the user configure the floating view. Each on/off option is drawn as a toggle image.
 * Tapping one flips a boolean, writes it to the application's FlowSettings or to shared
 * preferences, and usually sends a numeric command to MonitorService. onCreate binds the views and
 * reads only the main show flag, from the "FLOW_OPTION" preferences. onResume then opens the
 * application preferences, reloads the other values and redraws every option, so the preference
 * editor used in onClick exists only after onResume. The color, text-size and interval rows open
 * dialogs whose results return through onColorPicked and onItemAction, which store the choice and
 * send command -950.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.colorpanel.ColorPanelDialog;
import com.aldero.colorpanel.ColorPickerListener;
import com.aldero.constants.AppConstants;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.Dialogs;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageSpeedFloatVeiwSetting extends Activity implements View.OnClickListener, ColorPickerListener, ItemActionListener{
	/**
	 * Static, so a single reference is shared by every instance of this screen; each onCreate
	 * replaces it with a handler built around the newest activity.
	 */
	private static FloatViewSettingHandler handler = null;
	/** 不可移动面板 */
	private LinearLayout unmovableLayout = null;
	/** 无网络自动隐藏 */
	private LinearLayout noNetHideLayout = null;
	/** 应用后台自动隐藏 */
	private LinearLayout hideInAppLayout = null;
	/** 标题栏 */
	private TextView titleView = null;
	/**
	 * Finishes the activity when tapped, and is hidden in onCreate when the action-bar theme is
	 * applied.
	 */
	private TextView backButton = null;
	
	/**
	 * Each toggle image shows toggle_on or toggle_off from its matching boolean and is also the
	 * click target that flips that boolean in onClick.
	 */
	private ImageView showFloatSwitch = null;
	private ImageView unmovableSwitch = null;	
	private ImageView noNetHideSwitch = null;
	private ImageView hideInAppSwitch = null;
	/**
	 * Row around moreOptionsSwitch, shown only while showFloat is true.
	 */
	private LinearLayout moreOptionsLayout = null;
	private ImageView moreOptionsSwitch = null;
	
	private LinearLayout colorLayout = null;    //  悬浮窗背景颜色布局
	private LinearLayout textSizeLayout = null; //  悬浮窗字体大小
	private LinearLayout intervalLayout = null; //  悬浮窗刷新间隔布局
	
	
	/*浮动窗口 更多选项，缓存配置*/
	private SharedPreferences prefs = null;
	/**
	 * Created once in onResume and reused for every commit in onClick, so the no-network and
	 * unmovable toggles depend on onResume having run first.
	 */
	private SharedPreferences.Editor prefsEditor = null;	
	/**
	 * These starting values are replaced before any toggle is drawn: showFloat in onCreate and the
	 * other four in onResume.
	 */
	private boolean showFloat = true;	
	private boolean unmovableFloatView = false;
	private boolean noNetAutoHide = false;
	private boolean hideInApp = false;
	/**
	 * Stored through setOnlySpeedFloatViewOnHome and drawn on moreOptionsSwitch.
	 */
	private boolean alwaysShowEnabled = true;
	

	private FlowSettings settings = null;
	/**
	 * Chosen by DeviceUtil in onCreate; true applies DeviceUtil's theme and hides the back button,
	 * false uses the plain no-title theme.
	 */
	private boolean useActionBar = false;	
	
	//悬浮窗背景颜色，字体大小，刷新间隔
	private ColorPanelDialog colorPanel = null;
	/**
	 * Opaque black until onResume loads the stored color; it is the initial color handed to each
	 * new ColorPanelDialog.
	 */
	private  int floatColor = 0xff000000;
	/**
	 * Zero is also the value the clear action in onItemAction stores, together with the default
	 * flag.
	 */
	private  int textSize  = 0;
	/**
	 * Kept in milliseconds as FlowSettings returns it; onResume derives intervalSeconds by integer
	 * division, so 4500 ms shows as 4 seconds, and the seconds value is what the interval dialog
	 * edits.
	 */
	private  int intervalMs = AppConstants.DEFAULT_REFRESH_TIME;
	private  int intervalSeconds = 4;		
	
	/** 更新UI  选项 */
	private void updateMainSwitch(){
		// Only the color and text-size rows follow the main switch here; the other option rows are
		// shown or hidden by their own update methods.
		if (showFloat) {
			showFloatSwitch.setBackgroundResource(R.drawable.toggle_on);
			colorLayout.setVisibility(View.VISIBLE);
			textSizeLayout.setVisibility(View.VISIBLE);				
		}else{
			showFloatSwitch.setBackgroundResource(R.drawable.toggle_off);
			colorLayout.setVisibility(View.GONE);
			textSizeLayout.setVisibility(View.GONE);	
		}		
	}
	/**通过开关，更新 更多选项*/
	private void updateMoreOptions(){
		// Visibility follows showFloat while the image follows alwaysShowEnabled, so the stored
		// choice survives while the row is hidden.
		if(showFloat){
			 moreOptionsLayout.setVisibility(View.VISIBLE);
		}else{
			moreOptionsLayout.setVisibility(View.GONE);
		}
		if(alwaysShowEnabled){	
	    	moreOptionsSwitch.setBackgroundResource(R.drawable.toggle_on);
		}else{
			 moreOptionsSwitch.setBackgroundResource(R.drawable.toggle_off);
		}
	}
	/**更新hideInApp*/
	private void updateHideInAppSwitch(){
		// Writes the flag to settings on every call, including from onResume, where the value was
		// just read back from settings.
		settings.setMoveToStatusbar(hideInApp);
		if(showFloat){
			hideInAppLayout.setVisibility(View.VISIBLE);
		}else{
			hideInAppLayout.setVisibility(View.GONE);
		}
		if(hideInApp){
			hideInAppSwitch.setBackgroundResource(R.drawable.toggle_on);
		}else{
			hideInAppSwitch.setBackgroundResource(R.drawable.toggle_off);
		}								
	}
	/** 可移动开关更新 */
	private void updateUnmovableSwitch(){	
		// The unmovable flag is stored through setFloatUnmovable, in addition to the
		// "unmoveable_float_view" preference written in onClick.
		settings.setFloatUnmovable(unmovableFloatView);
		// Hiding the row leaves unmovableFloatView and its stored value untouched, so turning the
		// main switch back on shows the earlier choice again.
		if(showFloat){
			unmovableLayout.setVisibility(View.VISIBLE);			
		}else{
			unmovableLayout.setVisibility(View.GONE);
		}
		if (unmovableFloatView) {
			unmovableSwitch.setBackgroundResource(R.drawable.toggle_on);
		}else{
			unmovableSwitch.setBackgroundResource(R.drawable.toggle_off);
		}
	}	
	/** 无网络自动隐藏布局-开关 更新 */
	private void updateNoNetHideSwitch(){
		// The no-network-hide flag is stored through setHideFloatNoNet, in addition to the
		// "no_net_auto_hide_float" preference written in onClick.
		settings.setHideFloatNoNet(noNetAutoHide);
		if(showFloat){
			noNetHideLayout.setVisibility(View.VISIBLE);
		}else{
			noNetHideLayout.setVisibility(View.GONE);
		}
		if (noNetAutoHide) {
			noNetHideSwitch.setBackgroundResource(R.drawable.toggle_on);
		}else {
			noNetHideSwitch.setBackgroundResource(R.drawable.toggle_off);
		}
	}	
	
	/**  "Color panel" */
	@Override
	public final void onColorPicked(int panelId, int color) {
		// panelId 1 is a picked color: it is stored and the default flag cleared. panelId 2 stores
		// white as the background and sets the default flag, while floatColor takes the color
		// passed in until onResume reloads it. Any other id changes nothing and sends no command.
		switch (panelId) {
		     //背景颜色设定
			case 1 :
				floatColor= color;
				settings.setFloatViewBgColor(color);
				settings.setFloatViewBgColorDefault(false);
				MonitorService.sendCommand(-950);					
				break ;
			//默认颜色设定
			case 2: 
				floatColor = color;
				settings.setFloatViewBgColor(Color.WHITE);
				settings.setFloatViewBgColorDefault(true);
				MonitorService.sendCommand(-950);					
				break ;					
			default :
		}
	}
	
	
	/** 
	 * * "字体大小"和"刷新时间"的列表选项 
	 */
	@Override
	public final void onItemAction(int which, int what, Object tag, int id) {
		// The id is the one passed to Dialogs.showFontSizeDialog in onClick: 993 for text size,
		// 992 for the refresh interval. which 1 applies the chosen value and which 3 resets to the
		// default; any other which value leaves everything unchanged.
		switch (id) {
			case 993 :
				if (which == 1) {   //确定
					textSize = what;
					settings.setFloatViewTextSize(textSize);
					settings.setFloatViewTextSizeDefault(false);	
					MonitorService.sendCommand(-950);						
				}else if (which == 3) {  //清空					
					textSize = 0;
					settings.setFloatViewTextSize(0);
					settings.setFloatViewTextSizeDefault(true);
					MonitorService.sendCommand(-950);	
				}
				
				break ;
			           
			case 992 :
				if (which == 1) {  //确定
					intervalSeconds = what;
					// The dialog works in seconds and FlowSettings in milliseconds, so choosing 5
					// stores 5000.
					settings.setFloatViewRefreshTime(intervalSeconds * 1000);
					settings.setFloatViewRefreshTimeDefault(false);
					MonitorService.sendCommand(-950);						
				}else if(which == 3){	   		//清空
			    	// Integer division turns the millisecond default into the whole seconds the
			    	// dialog edits.
			    	intervalSeconds = AppConstants.DEFAULT_REFRESH_TIME / 1000;
			    	settings.setFloatViewRefreshTime(AppConstants.DEFAULT_REFRESH_TIME);					
					settings.setFloatViewRefreshTimeDefault(true);
					MonitorService.sendCommand(-950);	
				}
				
				break ;
								
			default :
		}
	}
	
	/**
	 * 悬浮窗布局中点击侦听
	 * @param v : View
	 */
	@Override
	public void onClick(View v) {		
		// Each toggle case flips its flag first and then redraws, so the update methods always
		// read the new value.
		switch (v.getId()) {
		    case R.id.back_btn :   //返回按钮
		    	finish();
		    	break;		    
			case R.id.become_foreground_switch :  //显示浮动窗
				// Turning the main switch on sends command 2 and turning it off sends 1. All the
				// update methods then run because every option row's visibility depends on
				// showFloat, and three of them also write their flags into settings again.
				showFloat = !showFloat;	
				settings.setShowFloat(showFloat);
				MonitorService.sendCommand(showFloat ? 2 : 1);				
				updateMainSwitch();
				updateUnmovableSwitch();
				updateNoNetHideSwitch();	
				updateHideInAppSwitch();
				//更多选项更新
				updateMoreOptions();
				break ;
			case R.id.not_only_speed_view_switch :	//更多选项总开关
				 alwaysShowEnabled = !alwaysShowEnabled;
				 // Written to settings before the redraw and before command -953 is sent.
				 settings.setOnlySpeedFloatViewOnHome(alwaysShowEnabled);
			     updateMoreOptions();		   
			     MonitorService.sendCommand(-953);
				 break;  
			case R.id.no_net_auto_hide_switch : //无网络自动隐藏
				// updateNoNetHideSwitch writes the new flag to settings before command -985 is
				// sent; the same value is then committed to the preferences that onResume reads.
				noNetAutoHide = !noNetAutoHide;
				updateNoNetHideSwitch();
				MonitorService.sendCommand(-985);
				prefsEditor.putBoolean("no_net_auto_hide_float", noNetAutoHide);
				prefsEditor.commit();					
				break ;
			case R.id.hide_in_app_switch : //程序后台时隐藏
				hideInApp = !hideInApp;
				// Only settings hold this flag; no preference is written, and onResume reads it
				// back through isMoveToStatusbar.
				settings.setMoveToStatusbar(hideInApp);
				updateHideInAppSwitch();				
				MonitorService.sendCommand(-960);
				break ;				
			case R.id.unmovable_switch :   //悬浮窗不可移动	
				// No command is sent for this toggle; the new value reaches settings through
				// updateUnmovableSwitch and the preference that onResume reads.
				unmovableFloatView = !unmovableFloatView;	
				updateUnmovableSwitch();
				prefsEditor.putBoolean("unmoveable_float_view", unmovableFloatView);
				prefsEditor.commit();				
				break ;				
				
		    case R.id.float_window_style://悬浮窗背景颜色
		    	// A new dialog is built on each tap, starting from the current floatColor; its
		    	// result comes back through onColorPicked.
		    	colorPanel = new ColorPanelDialog(this, floatColor);
		    	colorPanel.setColorPickerListener(this);	
		    	colorPanel.show();
		    	break ;
		    case R.id.threshold_layout://悬浮窗字体大小
		    	// Text size and interval share the same dialog helper; the current value is the
		    	// starting choice and the last argument is the id onItemAction switches on.
		    	Dialogs.showFontSizeDialog(this, textSize, this, 993);
		    	break ;
		    case R.id.refresh_time_layout://悬浮窗刷新频率
		    	Dialogs.showFontSizeDialog(this, intervalSeconds, this, 992);		    	
		    	break ;
			default :
			}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
	
		// The theme has to be chosen before setContentView so that the inflated layout uses it.
		useActionBar = DeviceUtil.isActionBarSupported();//判断主题
		if (useActionBar) {
			DeviceUtil.applyTheme(this);				
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		setContentView(R.layout.activity_float_view_set);
		
		titleView = (TextView)findViewById(R.id.title_view);
		titleView.setText("\u60ac\u6d6e\u7a97\u8bbe\u7f6e");
		
		backButton = (TextView) findViewById(R.id.back_btn);
		showFloatSwitch = (ImageView) findViewById(R.id.become_foreground_switch);		
		hideInAppLayout = (LinearLayout)findViewById(R.id.hide_in_app_layout);
		hideInAppSwitch = (ImageView)findViewById(R.id.hide_in_app_switch);
		
		moreOptionsLayout = (LinearLayout)findViewById(R.id.more_options_switch_layout);
		moreOptionsSwitch = (ImageView) findViewById(R.id.not_only_speed_view_switch);	
		
		unmovableLayout= (LinearLayout)findViewById(R.id.unmovable_switch_layout);
		unmovableSwitch = (ImageView)findViewById(R.id.unmovable_switch);
		
		noNetHideLayout    = (LinearLayout)findViewById(R.id.no_net_auto_hide);
		noNetHideSwitch = (ImageView) findViewById(R.id.no_net_auto_hide_switch);	
		
		colorLayout = (LinearLayout)findViewById(R.id.float_window_style);		
        textSizeLayout = (LinearLayout)findViewById(R.id.threshold_layout);
	    intervalLayout  = (LinearLayout)findViewById(R.id.refresh_time_layout);
		
	    settings = ((MonitorApplication)getApplication()).flowSettings;
		handler = new FloatViewSettingHandler(PageSpeedFloatVeiwSetting.this);
		// The main flag comes from the "FLOW_OPTION" preferences with a default of true, not from
		// FlowSettings, and only updateMainSwitch runs here; the other rows are drawn in onResume.
		showFloat = getSharedPreferences("FLOW_OPTION", MODE_PRIVATE).getBoolean("showFloat", true);
		updateMainSwitch();		
	
		backButton.setOnClickListener(this);
		showFloatSwitch.setOnClickListener(this);
		hideInAppSwitch.setOnClickListener(this);
		moreOptionsSwitch.setOnClickListener(this);
		unmovableSwitch.setOnClickListener(this);
		noNetHideSwitch.setOnClickListener(this);
		
		
		colorLayout.setOnClickListener(this);
		textSizeLayout.setOnClickListener(this);
		intervalLayout.setOnClickListener(this);
       
		if (useActionBar) {
			backButton.setVisibility(View.GONE);		
		}
	}
	
	@Override
	protected void onPause() {		
		super.onPause();
		// Analytics failures are printed and otherwise ignored so they cannot interrupt the pause.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		// The preferences and editor are fetched only on the first resume and kept afterwards.
		if (prefs == null) {
			prefs = MonitorApplication.getInstance().sharedPreferences;
			prefsEditor = prefs.edit();
		}
		//获取背景颜色，字体大小，刷新频率
		floatColor = settings.getFloatViewBgColor();
		// Values are reloaded on each resume, so changes made elsewhere while this screen was
		// paused show up when it returns.
		textSize = settings.getFloatViewTextSize();
		intervalMs = settings.getFloatViewRefreshTime();		
		intervalSeconds = intervalMs / 1000;		

		unmovableFloatView = prefs.getBoolean("unmoveable_float_view", false);
		noNetAutoHide = prefs.getBoolean("no_net_auto_hide_float", false);	
		hideInApp = settings.isMoveToStatusbar();		
		alwaysShowEnabled = settings.isOnlySpeedFloatViewOnHome();
				
		// Besides redrawing, these three calls write the just-loaded flags back into settings.
		updateUnmovableSwitch();  //不可移动状态更新
		updateNoNetHideSwitch(); //无网络时隐藏 状态更新
		updateHideInAppSwitch();//当程序在后台时隐藏
		
		updateMoreOptions();
		// Analytics failures are ignored here without logging.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
