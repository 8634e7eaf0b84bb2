/*
 * Settings screen for the data-usage monitor. onCreate binds the views and registers this activity
 * as their click listener. onResume reloads plan, operator, idle, other-flow and toggle state into
 * those views each time the page returns to the front. onClick either flips a toggle (redraw icon,
 * notify MonitorService, persist) or opens a sub-settings page. State comes from two
 * SharedPreferences sources plus the application's FlowSettings and TrafficPrefs objects; a static
 * handler lets outside code push remaining-data updates, and the clear-data answer returns through
 * onItemAction.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.bean.AreaEntry;
import com.aldero.database.SmsDatabaseManager;
import com.aldero.cache.db.InstructionDao;
import com.aldero.cache.db.NotificationDao;
import com.aldero.constants.AppConstants;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.service.MonitorService;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FileDownloader;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.FlowRateAdjuster;
import com.aldero.traffic.IntentUtil;
import com.aldero.traffic.ToastUtil;
import com.aldero.traffic.TrafficPrefs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

/**
 * Serves as the click listener for every view wired in onCreate and as the ItemActionListener
 * handed to the clear-data confirm dialog.
 */
@SuppressLint("NewApi")
public class PageSetting extends Activity implements View.OnClickListener,ItemActionListener{

	/**
	 * Static so the static sendLeftDataMessage can reach a page; it is assigned in each onCreate,
	 * so it refers to the most recently created instance and stays null before the first one.
	 */
	private static SettingHandler handler = null;
	
	
	private LinearLayout feedbackLayout = null;
	private LinearLayout helpLayout = null;
	/**
	 * onResume writes the remaining or overrun package size here, and a click on it opens the
	 * remaining-flow page with selector 1.
	 */
	TextView leftFlowrateValueText = null;
	
	private TextView titleText = null;
	private TextView backText = null;
	private TextView feedbackText = null;
	
	private Button closeButton = null;
	private Button clearDataButton = null;
	private Button planButton = null;
	private Button feedbackButton = null;
	private Button dailyFlowrateButton = null;

	private ImageView autoAdjustSwitch = null;
	private ImageView watchdogSwitch = null;
	private ImageView smsDeleteSwitch = null;
	
	private LinearLayout idleDiscountLayout = null;
	
	private LinearLayout idleFlowrateLayout = null;
	private LinearLayout idlePackageLayout = null;	
	private ImageView idleFlowrateIcon = null;
	
	private LinearLayout otherFlowrateLayout = null;
	private LinearLayout otherFlowrateTitleLayout = null;
	private TextView otherFlowrateTitle;
	private TextView otherFlowrateText = null;
	private ImageView otherFlowrateIcon = null;
	private LinearLayout watchdogLayout = null;
	private LinearLayout floatViewLayout = null;
	
	/**
	 * 保存用户数据
	 */
	private SharedPreferences prefs = null;
	/*
	 * 用户数据的编辑器
	 */
	private SharedPreferences.Editor prefsEditor = null;
	/**
	 * Fetched again from the "traffic_setting" file on each onResume; it holds the month usage
	 * counters, while prefs holds the user's settings.
	 */
	private SharedPreferences trafficPrefs = null;
	private FlowRateAdjuster planHelper = null;
	/**
	 * Copied from FlowSettings on each resume; do_plan treats zero or less as no package set.
	 */
	private long packageTotal = 0;
	private int settlementDay = 1;
	
	private String cityName = null;
	private String cardName = null;
	/**
	 * onResume defaults cityCode to 0 and cardCode to -1, so do_plan treats cityCode <= 0 or
	 * cardCode < 0 as no operator chosen.
	 */
	private int cityCode = -1;
	private int cardCode = -1;
	
	private boolean autoAdjust = true;
	// 是否开启看门狗
	private boolean watchdogEnabled = false;
	// 是否开启自动删除短信
	private boolean autoDeleteSms = false;
	// 流量监控数据表存储对象
	private FlowSettings monitorData = null;
	// 流量监控偏好设置对象
	private TrafficPrefs trafficMonitor = null;
	
	// 闲时流量设置
	private boolean idleStatEnabled = false;
	private int flowrateWay = 0;
	private TextView packageStatusText;
	TextView idleRemainValueText;
	private TextView idleRemainText;
	private TextView discountModeText;
	private TextView operatorText;
	TextView remainFlowrateText;
	private TextView flowrateDateText;
	private TextView cityOperatorText;
	private TextView packageNameText;
	
	private ImageView flowratePackageIcon;
	private ImageView cityOperatorIcon;
	private ImageView leftFlowrateIcon;

	/**
	 * Zero default shared by the usage counters and the cityCode read.
	 */
	private final int baseValue = 0;
	private LinearLayout flowratePackageLayout;
	private LinearLayout cityOperatorLayout;
	private LinearLayout leftFlowrateLayout;
	private long idlePackageTotal;
	private long monthTotalGprs = baseValue;
	private long monthUsedGprs = baseValue;

	private long monthIdleUsed = baseValue;
	long idleRemain = baseValue;

	private TextView watchdogText;
	private ImageView watchdogIcon;
	/**
	 * Reused by the three remaining-flow entries; the extra "which_flowrate_remain_setting" is 1
	 * for the package, 0 for idle flow and 2 for other flow.
	 */
	private Intent remainIntent = null;
	
	private boolean useActionBar = false;
	
	private NotificationDao notificationDao = null;
	
	// 其他流量
	private long otherPackageTotal = baseValue;
	private long otherRemain= baseValue;
	private long otherMonthUsed = baseValue;
	private boolean otherEnabled = false;
	
	/**
	 * Result of looking up the (cityCode, cardCode) pair; its instruction text is appended to the
	 * operator line only when the lookup succeeds.
	 */
	private AreaEntry cityOperatorInfo = null;

	// 第二张卡增加
	private LinearLayout doubleCardLayout = null;
	private LinearLayout doubleCardDetailLayout = null;
	private ImageView doubleCardSwitch = null;
	private ImageView tabIndicator = null; // 引入变量（指示图片）
	private TextView tab1Text = null; // 引入变量（顶部按钮）
	private TextView tab2Text = null; // 引入变量（顶部按钮）

	private final int tabIndexFirst = 0;
	private final int tabIndexSecond = 1;
	/**
	 * Compared only against tabIndexFirst in switchTab, so any other value takes the second-tab
	 * branch.
	 */
	private int selectedTab = 0;

	private Resources resources = null;
	private Animation tabAnimation = null; // 引入动画

	private boolean doubleCardEnabled = false; // 是否开启第二张卡

	/**
	 * 更新自动校准按钮的图标
	 */
	private void updateAutoAdjustIcon() {

		if (autoAdjust) {
			autoAdjustSwitch
					.setBackgroundResource(R.drawable.toggle_enable);
		} else {
			autoAdjustSwitch
					.setBackgroundResource(R.drawable.toggle_disable);
		}
	}

	// 发送流量更新的消息
	public static void sendLeftDataMessage(long leftData, int what) {
		// Messages are dropped while no page has been created; otherwise the value travels in the
		// bundle under "left_data" and what selects the handler case.
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			Bundle bundle = new Bundle();
			bundle.putLong("left_data", leftData);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * 更新按钮的图标
	 */
	private void updateWatchdogIcon() {

		if (watchdogEnabled) {
			watchdogSwitch
					.setBackgroundResource(R.drawable.toggle_enable);
		} else {
			watchdogSwitch
					.setBackgroundResource(R.drawable.toggle_disable);
		}
	}

	/**
	 * 自动删除短信图标更新 Updates the icon for auto delete sms icon.
	 */
	private void updateSmsDeleteIcon() {
		// Mirrors the flag into the shared FlowSettings before drawing, so both the click path and
		// onResume keep FlowSettings in step with prefs.
		monitorData.setAutoDeleteSms(autoDeleteSms);
		if (autoDeleteSms) {
			smsDeleteSwitch
					.setBackgroundResource(R.drawable.toggle_enable);
		} else {
			smsDeleteSwitch
					.setBackgroundResource(R.drawable.toggle_disable);
		}
	}

	/**
	 * 显示或隐藏双卡设置
	 */
	private void updateDoubleCardVisibility() {
		// The tab header and the detail block are shown or hidden together; GONE rather than
		// INVISIBLE, so hidden blocks take no space.
		if (doubleCardEnabled) {
			doubleCardLayout.setVisibility(View.VISIBLE);
			doubleCardDetailLayout.setVisibility(View.VISIBLE);
		} else {
			doubleCardLayout.setVisibility(View.GONE);
			doubleCardDetailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Switch tab
	 */
	private void switchTab() {
		// Each branch recolours the two tab labels, retitles five rows with a 卡1 or 卡2 prefix and
		// builds a horizontal slide for the indicator; with a 720 px wide screen the first tab
		// slides it from x 360 to 0 and the second from 0 to 360.
		if (selectedTab == tabIndexFirst) {
			tab2Text.setTextColor(resources.getColor(R.color.text_blue));
			tab1Text.setTextColor(resources.getColor(R.color.common_black_color));
			tabAnimation = new TranslateAnimation(AppConstants.screenWidth / 2, 0, 0, 0);
			// 修改下面各项的标题
			packageNameText.setText("卡1流量套餐/结算日");
			discountModeText.setText("卡1闲时优惠方式");
			operatorText.setText("卡1省市与运营商");
			remainFlowrateText.setText("卡1套餐剩余流量");
			idleRemainText.setText("卡1闲时套餐剩余流量");
		} else {
			tab1Text.setTextColor(resources.getColor(R.color.text_blue));
			tab2Text.setTextColor(resources.getColor(R.color.common_black_color));
			tabAnimation = new TranslateAnimation(0, AppConstants.screenWidth / 2, 0, 0);
			packageNameText.setText("卡2流量套餐/结算日");
			discountModeText.setText("卡2闲时优惠方式");
			operatorText.setText("卡2省市与运营商");
			remainFlowrateText.setText("卡2套餐剩余流量");
			idleRemainText.setText("卡2闲时套餐剩余流量");
		}
		if (tabAnimation != null) {
			tabAnimation.setFillAfter(true); // True:图片停在动画结束位置
			tabAnimation.setDuration(100); // 动画持续时间
			tabIndicator.startAnimation(tabAnimation); // 是用ImageView来显示动画的
		}
	}

	/**
	 * 确认对话框的回调
	 */
	@Override
	public final void onItemAction(int target, int flag, Object value, int type) {
		
		// type is the request code passed to Dialogs.showConfirm; 999 is the clear-data dialog and
		// other codes are ignored.
		switch (type) {
		// 清空流量数据的确认对话框
		case 999:
			// Only a target of 1 resets; the counters are cleared first, then the service and the
			// monitor page are notified so they redraw from the empty state.
			if (target == 1) {
				trafficMonitor.resetAll();
				MonitorService
						.sendCommand(8);
				PageMonitor.notifyHandler(7);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on view id; several ids share a case so a row's label, value and icon all open
	 * the same page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_back_img:
			this.finish();
			break;
		case R.id.clear_data:
			// The dialog answers through onItemAction with type 999, so nothing is cleared at this
			// point.
			Dialogs.showConfirm(this, "清空流量数据",
					"所有流量统计数据将会清空，是否继续?", this,
					999);
			break;
		case R.id.close_this_page:
			this.finish();
			break;
		case R.id.flowrate_daily_statistics:
			Intent intent = new Intent(this, PageDailyFlowrate.class);
			intent.putExtra("urlFrom", 1);
			startActivity(intent);

			break;
		case R.id.do_plan:
			// 1.判断是否设置了流量套餐
			if (packageTotal <= 0) {
				ToastUtil.show(this, "您还没有进行套餐设置,请您先设置");
				IntentUtil.start(this, PageFlowratePackageSetting.class);
				break;
			}
			// 2.判断当前设置的运营商以及省市信息是否已获取
			if (cityCode <= 0 || cardCode < 0) {
				ToastUtil.show(this, "您还没有进行运营商设置,请您先设置");
				IntentUtil.start(this, PageCityOperatorSetting.class);
				break;
			} else {

				planHelper.sendCalibrationSms();
			}
			break;
		case R.id.auto_flowrate_plan:
			// Flip, redraw, tell the service, then persist under "isAutoAdjust", which onResume
			// reads back with a default of true.
			autoAdjust = !autoAdjust;
			updateAutoAdjustIcon();
			if (autoAdjust) {
				MonitorService
						.sendCommand(4);
			} else {
				MonitorService
						.sendCommand(5);
			}

			prefsEditor.putBoolean("isAutoAdjust",
					autoAdjust);
			prefsEditor.commit();
			break;
		case R.id.enable_watchdog:
			// The watchdog state is saved through CommonUtil, not prefs. onResume reads it back from
			// there.
			watchdogEnabled = !watchdogEnabled;
			updateWatchdogIcon();
			CommonUtil.saveBooleanFlag(this.getApplicationContext(),
					watchdogEnabled);        
			// The service command and the notification show status follow the new value, 1 when on
			// and 0 when off.
			if (watchdogEnabled) {
				MonitorService
						.sendCommand(8);
				notificationDao
						.setShowStatus(1);
			} else {
				MonitorService
						.sendCommand(9);
				notificationDao
						.setShowStatus(0);
			}
			break;
		case R.id.enable_watchdog_title:
		case R.id.enable_watchdog_detail:
		case R.id.watchdog_detail:
		case R.id.enable_watchdog_value:
			IntentUtil.start(this,
					PageFlowrateWatchdogSetting.class);
			break;
		case R.id.enable_floatview:
			IntentUtil.start(this,
					PageSpeedFloatVeiwSetting.class);
			break;
		case R.id.flowrate_package_name:
		case R.id.flowrate_package_planed:
		case R.id.flowrate_package_detail:
		case R.id.flowrate_package_icon:
			IntentUtil.start(this,
					PageFlowratePackageSetting.class);
			break;
		case R.id.city_operator_name:
		case R.id.city_operator_planned:
		case R.id.city_operator_detail:
		case R.id.city_operator_icon:
			IntentUtil.start(this,
					PageCityOperatorSetting.class);
			break;
		case R.id.left_flowrate_name:
		case R.id.left_flowrate_detail:
		case R.id.left_flowrate_value:
		case R.id.left_flowrate_icon:
			remainIntent = new Intent(this,
					PageLeftFlowrateSetting.class);
			remainIntent.putExtra("which_flowrate_remain_setting", 1);
			startActivity(remainIntent);
			break;
		case R.id.auto_delete_sms:
			// Persisted under "isAutoDeleteSms"; onResume reads it with a default of true, so an
			// unset key shows the switch on.
			autoDeleteSms = !autoDeleteSms;

			updateSmsDeleteIcon();
			prefsEditor.putBoolean(
					"isAutoDeleteSms",
					autoDeleteSms);
			prefsEditor.commit();

			break;
		case R.id.idle_favorable_name:
		case R.id.idle_favorable_mode:
		case R.id.idle_favorable_limit:
			IntentUtil.start(this, PageIdleFavorableSetting.class);
			break;
		case R.id.idle_favorable_flowrate_remain_name:
		case R.id.idle_favorable_flowrate_remain_detail:
		case R.id.idle_favorable_flowrate_remain_valule:
		case R.id.idle_favorable_flowrate_remain_value:
		case R.id.idle_favorable_flowrate_remain_icon:
			remainIntent = new Intent(this,
					PageLeftFlowrateSetting.class);
			remainIntent.putExtra("which_flowrate_remain_setting", 0);
			startActivity(remainIntent);
			break;
		case R.id.other_flowrate_remain_name:
		case R.id.other_flowrate_remain_title:
		case R.id.other_flowrate_remain_detail:
		case R.id.other_flowrate_remain_valule:
		case R.id.other_flowrate_remain_icon:
			remainIntent = new Intent(this,
					PageLeftFlowrateSetting.class);
			remainIntent.putExtra("which_flowrate_remain_setting",
					2);
			startActivity(remainIntent);
			break;
		case R.id.doubleCard:
			// putBoolean returns the editor, so commit chains onto it; onResume restores the value
			// with a default of false.
			doubleCardEnabled = !doubleCardEnabled;
			updateDoubleCardVisibility();
			prefsEditor.putBoolean("double_card_enable", doubleCardEnabled)
					.commit();
			break;

		case R.id.user_feedback:
		case R.id.user_help:
		case R.id.close_feedback_page:
		case R.id.user_feedback_detail:

			// A network type of 0 is treated as offline and sends the user to wireless settings
			// instead of the feedback screen; a failure while starting feedback is only printed.
			if (CommonUtil.getNetworkType(this) == 0) {
				ToastUtil.show(this, "没有网络,请您先打开网络.");
				Intent wifiSettingIntent = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(wifiSettingIntent);
			} else {
				try {
					FeedbackAgent agent = new FeedbackAgent(this);
					agent.startFeedbackActivity();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// 添加切换标签
		case R.id.tab1Text:
			// Setting selectedTab before switchTab matters, because switchTab reads it to pick
			// colours, titles and slide direction.
			selectedTab = tabIndexFirst;
			switchTab();
			break;
		case R.id.tab2Text:
			selectedTab = tabIndexSecond;
			switchTab();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme is applied before setContentView so the layout inflates with it.
		useActionBar = DeviceUtil.isActionBarSupported();
		if (this.useActionBar) {
			DeviceUtil.applyTheme(this);
		} else {
			this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}

		setContentView(R.layout.ui_page_setting_ours);
		 //custom title bar
		titleText = (TextView) this.findViewById(R.id.titlebar_title);
		titleText.setText("设置");
		
		backText = (TextView) this.findViewById(R.id.titlebar_back_img);
		
		// header
		leftFlowrateValueText = (TextView) findViewById(R.id.left_flowrate_value);
		clearDataButton = (Button) findViewById(R.id.clear_data);
		closeButton = (Button) findViewById(R.id.close_this_page);
		planButton = (Button) findViewById(R.id.do_plan);
		autoAdjustSwitch = (ImageView) findViewById(R.id.auto_flowrate_plan);
		// body主体
		// 流量套餐设置层(流量/日)
		flowratePackageLayout = (LinearLayout) findViewById(R.id.flowrate_package_name);
		flowrateDateText = (TextView) findViewById(R.id.flowrate_package_detail);
		packageNameText = (TextView) findViewById(R.id.flowrate_package_planed);
		flowratePackageIcon = (ImageView) findViewById(R.id.flowrate_package_icon);
		// 省市与运营商(省市 运营商)
		cityOperatorLayout =  (LinearLayout) findViewById(R.id.city_operator_name);
		cityOperatorText = (TextView) findViewById(R.id.city_operator_detail);
		operatorText = (TextView) findViewById(R.id.city_operator_planned);
		cityOperatorIcon = (ImageView) findViewById(R.id.city_operator_icon);
		// 套餐剩余流量
		leftFlowrateLayout =  (LinearLayout) findViewById(R.id.left_flowrate_name);
		remainFlowrateText = (TextView) findViewById(R.id.left_flowrate_detail);
		leftFlowrateIcon = (ImageView) findViewById(R.id.left_flowrate_icon);
		watchdogSwitch = (ImageView) findViewById(R.id.enable_watchdog);
		floatViewLayout = (LinearLayout) findViewById(R.id.enable_floatview);
		idleDiscountLayout = (LinearLayout) findViewById(R.id.idle_favorable_name);
		discountModeText = (TextView) findViewById(R.id.idle_favorable_mode);
		packageStatusText = (TextView) findViewById(R.id.idle_favorable_limit);
		idleFlowrateLayout = (LinearLayout) findViewById(R.id.idle_favorable_flowrate_remain_name);
		idlePackageLayout = (LinearLayout) findViewById(R.id.idle_favorable_flowrate_remain_detail);
		idleRemainText = (TextView) findViewById(R.id.idle_favorable_flowrate_remain_valule);
		idleRemainValueText = (TextView) findViewById(R.id.idle_favorable_flowrate_remain_value);
		idleFlowrateIcon = (ImageView) findViewById(R.id.idle_favorable_flowrate_remain_icon);
		smsDeleteSwitch = (ImageView) findViewById(R.id.auto_delete_sms);
		feedbackLayout = (LinearLayout) findViewById(R.id.user_feedback);
		helpLayout = (LinearLayout) findViewById(R.id.user_help);
		feedbackText = (TextView) findViewById(R.id.user_feedback_detail);
		feedbackButton = (Button) findViewById(R.id.close_feedback_page);
		dailyFlowrateButton = (Button) findViewById(R.id.flowrate_daily_statistics);
		watchdogLayout = (LinearLayout) findViewById(R.id.enable_watchdog_title);
		watchdogText = (TextView) findViewById(R.id.enable_watchdog_detail);
		watchdogIcon = (ImageView) findViewById(R.id.enable_watchdog_value);

		otherFlowrateLayout = (LinearLayout) findViewById(R.id.other_flowrate_remain_name);
		otherFlowrateTitleLayout = (LinearLayout) findViewById(R.id.other_flowrate_remain_title);
		otherFlowrateTitle = (TextView) findViewById(R.id.other_flowrate_remain_detail);
		otherFlowrateText = (TextView) findViewById(R.id.other_flowrate_remain_valule);
		otherFlowrateIcon = (ImageView) findViewById(R.id.other_flowrate_remain_icon);

		// 双卡选项
		doubleCardLayout = (LinearLayout) findViewById(R.id.doubleCardLayout);
		doubleCardDetailLayout = (LinearLayout) findViewById(R.id.doubleCardDetail);
		doubleCardSwitch = (ImageView) findViewById(R.id.doubleCard);
		tabIndicator = (ImageView) findViewById(R.id.indicator); // 获取指示图片控件
		tab1Text = (TextView) findViewById(R.id.tab1Text); // 获取按钮控件
		tab2Text = (TextView) findViewById(R.id.tab2Text); // 获取按钮控件

		// Shared application objects: FlowSettings supplies package size and flags, and
		// TrafficPrefs is what clear-data resets.
		monitorData = ((MonitorApplication) getApplication()).flowSettings;
		trafficMonitor = ((MonitorApplication) getApplication()).trafficPrefs;
		planHelper = new FlowRateAdjuster(this);
		// Publishes this instance to the static handler used by sendLeftDataMessage.
		handler = new SettingHandler(this);
		resources = getResources();
		
		// Only views registered here report to onClick; an id handled in onClick whose view is not
		// registered would never be reached.
		backText.setOnClickListener(this);
		clearDataButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		planButton.setOnClickListener(this);
		autoAdjustSwitch.setOnClickListener(this);

		leftFlowrateValueText.setOnClickListener(this);
		
		flowratePackageLayout.setOnClickListener(this);
		cityOperatorLayout.setOnClickListener(this);
		leftFlowrateLayout.setOnClickListener(this);
		cityOperatorText.setOnClickListener(this);
		operatorText.setOnClickListener(this);
		leftFlowrateIcon.setOnClickListener(this);
		flowrateDateText.setOnClickListener(this);
		packageNameText.setOnClickListener(this);
		flowratePackageIcon.setOnClickListener(this);
		remainFlowrateText.setOnClickListener(this);
		cityOperatorIcon.setOnClickListener(this);
		watchdogSwitch.setOnClickListener(this);

		idleDiscountLayout.setOnClickListener(this);
		discountModeText.setOnClickListener(this);
		packageStatusText.setOnClickListener(this);

		idleFlowrateLayout.setOnClickListener(this);
		idlePackageLayout.setOnClickListener(this);
		idleRemainText.setOnClickListener(this);
		idleRemainValueText.setOnClickListener(this);
		idleFlowrateIcon.setOnClickListener(this);
		smsDeleteSwitch.setOnClickListener(this);

		feedbackButton.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		dailyFlowrateButton.setOnClickListener(this);

		otherFlowrateLayout.setOnClickListener(this);
		otherFlowrateTitleLayout.setOnClickListener(this);
		otherFlowrateTitle.setOnClickListener(this);
		otherFlowrateText.setOnClickListener(this);
		otherFlowrateIcon.setOnClickListener(this);

		// 添加事件监听 卡号1和卡号2的选择
		doubleCardSwitch.setOnClickListener(this);
		tab1Text.setOnClickListener(this);
		tab2Text.setOnClickListener(this);
		
		watchdogLayout.setOnClickListener(this);
		watchdogText.setOnClickListener(this);
		watchdogIcon.setOnClickListener(this);
		floatViewLayout.setOnClickListener(this);

		// With an action bar the custom back text is hidden, and close_this_page still finishes
		// the page.
		if (useActionBar) {
			backText.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The analytics pause call is guarded so a library failure cannot break the lifecycle.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Taken once from the application instance; later resumes reuse the same prefs and editor.
		if(prefs == null){
			prefs = MonitorApplication.getInstance().sharedPreferences;
			prefsEditor = prefs.edit();
		}
		trafficPrefs = getApplicationContext().getSharedPreferences(
				"traffic_setting",
				Context.MODE_PRIVATE);

		// Everything from here on is reloaded on each resume, so changes made in the sub-pages
		// opened from onClick appear on return.
		autoAdjust = prefs.getBoolean(
				"isAutoAdjust", true);

		watchdogEnabled = CommonUtil
				.readBooleanFlag(getApplicationContext());

		autoDeleteSms = prefs.getBoolean(
				"isAutoDeleteSms", true);
		
		updateAutoAdjustIcon();
		
		updateWatchdogIcon();
		
		// Besides drawing, this writes the loaded SMS flag into FlowSettings.
		updateSmsDeleteIcon();

		cityName = prefs.getString(
				"cityName", null);

		cardName = prefs.getString(
				"cardName", null);

		// The defaults 0 and -1 read here are the values do_plan treats as unset.
		cityCode = prefs.getInt(
				"cityCode", baseValue);

		cardCode = prefs.getInt(
				"cardCode", -1);

		// 数据套餐设置部分(流量、日)
		packageTotal = monitorData.getTotalDataAmount();	
		settlementDay = monitorData.getDataStartDay();
		cityOperatorInfo = InstructionDao.getInstance()
				.getInstruction(cityCode,
						cardCode);
		//防止数据被清空的情况
		if(null == cityOperatorInfo){
			FileDownloader.deleteFileOrDir(SmsDatabaseManager.smsDbPath);
			SmsDatabaseManager.getInstance().prepareDatabase();
			cityOperatorInfo = InstructionDao.getInstance()
					.getInstruction(cityCode,
							cardCode);			
		}
		// 设置流量与结算日
		if (packageTotal == 0) {
			flowrateDateText.setText("未设置");
		} else {
			flowrateDateText.setText(FileSizeFormatter
					.formatSizeWithPrecision(packageTotal, 2)
					+ "  " + settlementDay + "日");
		}

		// 省市与运营商设置部分
		if (cityName == null || cityName.equals("")) {
			cityOperatorText.setText("未设置");
		} else {
			if (cityOperatorInfo != null) {
				cityOperatorText.setText(cityName + "  " + cardName
						+ "  " + cityOperatorInfo.instruction);
			} else {
				cityOperatorText.setText(cityName + "  " + cardName);
			}
		}

		// 闲时优惠方式部分
		idleStatEnabled = prefs.getBoolean(
				"statistics_idleh_ours_flowrate", false);

		// With idle stats disabled the idle-remaining row is hidden; mode 0 (half-price) also
		// hides it and shows only the label.
		if (idleStatEnabled) {
			flowrateWay = prefs.getInt(
					"flowrate_way", 0); 

			if (flowrateWay == 0) { // 折半方式
				packageStatusText.setText("折半流量包");
				idleFlowrateLayout.setVisibility(View.GONE);
			} else {
				idlePackageTotal = prefs.getLong(
						"idle_flowrate_package", 0);

				monthIdleUsed = trafficPrefs.getLong(
						"month_gprs_all_idle", baseValue);
				// Remaining is the idle package minus this month's idle use, e.g. 500 MB minus 120
				// MB gives 380 MB.
				idleRemain = idlePackageTotal - monthIdleUsed;
				
				idleRemainValueText.setText(FileSizeFormatter
						.formatSizeWithPrecision(idleRemain, 2));

				packageStatusText
						.setText("闲时流量包 "
								+ FileSizeFormatter
										.formatSizeWithPrecision(idlePackageTotal,
												2));
				idleFlowrateLayout.setVisibility(View.VISIBLE);
			}
		} else {
			packageStatusText.setText("未启用");
			idleFlowrateLayout.setVisibility(View.GONE);
		}
		
		// 本月已使用的数据
		monthTotalGprs = monitorData.getTotalDataAmount();
		monthUsedGprs = trafficPrefs.getLong(
				"month_gprs_all", baseValue);

		// 显示流量数据
		long leftFlowrate = monthTotalGprs - monthUsedGprs;
		// An overrun is shown as its absolute size under the overrun label, as SettingHandler
		// does; e.g. -120 MB displays as 120 MB under "流量超出使用".
		if (leftFlowrate >= 0) {
			leftFlowrateValueText.setText(FileSizeFormatter
					.formatSizeWithPrecision(leftFlowrate, 2));
			remainFlowrateText.setText("套餐剩余流量");
		} else {
			leftFlowrateValueText
					.setText(FileSizeFormatter
							.formatSizeWithPrecision(-leftFlowrate, 2));
			remainFlowrateText.setText("流量超出使用");
		}

		otherEnabled = monitorData
				.isOtherFlowrateEnabled();

		// The other-flow row is visible only when enabled; its remaining is the configured size
		// minus "other_flowrate_month", e.g. 1024 MB minus 300 MB gives 724 MB.
		if (otherEnabled) {
			otherFlowrateLayout.setVisibility(View.VISIBLE);
			otherPackageTotal = monitorData
					.getOtherFlowrateSize();
			otherMonthUsed = trafficPrefs.getLong(
					"other_flowrate_month",
					baseValue);
			otherRemain = otherPackageTotal - otherMonthUsed;
			otherFlowrateText.setText(FileSizeFormatter
					.formatSizeWithPrecision(otherRemain, 2));
		} else {
			otherFlowrateLayout.setVisibility(View.GONE);
		}

		// notificationDao is obtained on every resume; the watchdog click relies on it having been
		// set here before any click.
		notificationDao = NotificationDao
				.getInstance(this);

		// Restored with a default of false, then applied to both double-card layouts.
		doubleCardEnabled = prefs.getBoolean("double_card_enable",
				false);
		updateDoubleCardVisibility();

		// A failure in the analytics resume call is swallowed without printing anything.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
