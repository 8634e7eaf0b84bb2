package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.adapter.ItemListAdapter;
import com.aldero.adapter.ProgressListAdapter;
import com.aldero.broadcast.ModifyAppBroadcast;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.CustomHorizontalScrollView;
import com.aldero.customview.DragListView;
import com.aldero.customview.DrawRingFlowrateUseStatus;
import com.aldero.customview.FlowrateWaterWave;
import com.aldero.customview.FlowrateWaterWaveMotionlessPart;
import com.aldero.customview.HorizontalGridView;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.GameStateListener;
import com.aldero.listener.Refreshable;
import com.aldero.model.Game;
import com.aldero.service.MonitorService;
import com.aldero.action.ItemLauncher;
import com.aldero.traffic.AlarmScheduler;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.FlagStore;
import com.aldero.traffic.FlowRateAdjuster;
import com.aldero.traffic.IntentUtil;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Map;

/**
 * The main screen: this month's and today's mobile and Wi-Fi use, the package remaining as a
 * water wave and a ring, the days to the settle day, the sub-package list, and the recommended
 * games and apps. It also does the start-up work: the monitor service, the update check, the
 * shortcut, the restart alarm and push.
 */
@SuppressLint("NewApi")
public class PageMonitor extends Activity implements View.OnClickListener, GameStateListener, Refreshable {

	// One handler for the page; other pages, the SMS parser and the tasks reach it through
	// notifyHandler, which does nothing while no page exists.
	static MonitorHandler handler = null;

	ArrayList<Game> monitoredItems = new ArrayList<Game>();
	ArrayList<Game> gameList = new ArrayList<Game>();
	ArrayList<Game> pointList = new ArrayList<Game>();
	ItemListAdapter listAdapter = null;
	TextView countView = null;

	// The user's saved state is the "log" preferences; message -990 reloads it.
	Map userInfo = null;

	/**
	 * Reads every entry of prefs, so loadPreferences must have run first.
	 */
	final Map getUserInfo() {
		return prefs.getAll();
	}

	SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;
	private SharedPreferences trafficPrefs = null;
	private SharedPreferences totalPrefs = null;
	private FlowSettings settings = null;

	View adLayout = null;
	View secondAdLayout = null;
	long trafficBytes = 0L;
	TextView remainText = null;
	TextView remainUnitText = null;
	private TextView remainTip = null;
	View packagePanel = null;
	ProgressListAdapter packageAdapter = null;
	ArrayList packageItems = new ArrayList();

	String cleanerItemName = null;
	String conveyItemName = null;
	Game cleanerGame = null;
	Game conveyGame = null;
	String cleanerAppName = null;
	String conveyAppName = null;

	Runnable tickRunnable = null;
	/**
	 * The tick period in milliseconds; the first tick is posted this long after onCreate.
	 */
	long tickInterval = 4000L;
	boolean isLoading = false;
	int adCount = 0;
	int initialAdCount = 0;

	private FlowrateWaterWave waterWave = null;
	private FlowrateWaterWaveMotionlessPart waterWaveBack = null;
	private DrawRingFlowrateUseStatus ringView = null;
	private TextView mobileMonthText, mobileMonthUnit, mobileTodayText, mobileTodayUnit;
	private TextView wifiMonthText, wifiMonthUnit, wifiTodayText, wifiTodayUnit;
	private TextView leftDayText = null;
	private Button cleanerButton = null;
	private Button conveyButton = null;
	private ProgressBar cleanerProgress = null;
	private ProgressBar gameProgress = null;
	private HorizontalGridView gameGrid = null;

	public static void notifyHandler(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	// Marks each game 1 installed, 2 apk downloaded or 0, which colours its name.
	static void refreshInstallState(PageMonitor pm) {
		for (Game game : pm.gameList) {
			game.setTag(CommonUtil.getInstallStatus(CommonUtil.getSavePath(pm) + game.getApkName(), game.getPackageName()));
		}
	}

	/**
	 * Needs a live handler; -993 is queued after the list is swapped in.
	 */
	static void refreshMonitorList(PageMonitor pm) {
		pm.listAdapter.setItems(pm.gameList);
		handler.sendEmptyMessage(-993);
	}

	static void updateCount(TextView view, int count) {
		// Shows the count with the 款 suffix, e.g. 12 becomes "12款".
		view.setText(count + "款");
	}

	static void resetViews(PageMonitor pm) {
		pm.waterWave.stop();
		pm.trafficBytes = 0L;
		pm.remainText.setText("");
		pm.remainUnitText.setText("");
	}

	/**
	 * Must run before the card set-up and startDuties in onCreate, which read prefs and use
	 * prefsEditor.
	 */
	static void loadPreferences(PageMonitor pm) {
		pm.prefs = MonitorApplication.getInstance().preferences;
		pm.prefsEditor = pm.prefs.edit();
		pm.trafficPrefs = pm.getSharedPreferences("traffic_setting", MODE_PRIVATE);
		pm.totalPrefs = pm.getSharedPreferences("total_traffic", MODE_PRIVATE);
		pm.settings = MonitorApplication.getInstance().flowSettings;
		pm.cleanerAppName = pm.prefs.getString("cleaner_app_name", null);
		pm.conveyAppName = pm.prefs.getString("conveyhelper_app_name", null);
		pm.cleanerItemName = pm.cleanerAppName;
		pm.conveyItemName = pm.conveyAppName;
		pm.cleanerGame = savedGame(pm.prefs, "cleaner_");
		pm.conveyGame = savedGame(pm.prefs, "conveyhelper_");
	}

	/**
	 * The key is a prefix, e.g. "cleaner_" + "apk_name"; absent keys give null fields, but the
	 * Game itself is never null, so callers test its fields.
	 */
	private static Game savedGame(SharedPreferences prefs, String key) {
		Game game = new Game();
		game.setGameName(prefs.getString(key + "app_name", null));
		game.setApkName(prefs.getString(key + "apk_name", null));
		game.setPackageName(prefs.getString(key + "pkg_name", null));
		game.setDownloadUrl(prefs.getString(key + "download_url", null));
		game.setGameId(prefs.getString(key + "app_id", null));
		return game;
	}

	/**
	 * isLoading keeps a second recommend load from starting while one runs.
	 */
	static void loadMoreItems(PageMonitor pm) {
		if (!pm.isLoading) {
			pm.gameProgress.setVisibility(View.VISIBLE);
			new RecommendAppLoadTask(pm, 80013).execute();
		}
	}

	static void hideCleanerLoading(PageMonitor pm) {
		pm.cleanerProgress.setVisibility(View.GONE);
	}

	static void showCleanerCard(PageMonitor pm) {
		pm.cleanerItemName = pm.cleanerAppName;
		pm.cleanerGame = savedGame(pm.prefs, "cleaner_");
		pm.secondAdLayout.setVisibility(View.VISIBLE);
		pm.cleanerButton.setVisibility(View.VISIBLE);
	}

	static void showConveyCard(PageMonitor pm) {
		pm.conveyItemName = pm.conveyAppName;
		pm.conveyGame = savedGame(pm.prefs, "conveyhelper_");
		pm.secondAdLayout.setVisibility(View.VISIBLE);
		pm.conveyButton.setVisibility(View.VISIBLE);
	}

	static void hideGameLoading(PageMonitor pm) {
		pm.gameProgress.setVisibility(View.GONE);
	}

	// Package remaining, today and month figures, from what the service's TrafficMonitor stores.
	final void refreshStatus() {
		long total = settings.getTotalDataAmount();
		// A negative left means the month's use passed the package: total 1000, used 1200 gives
		// left -200, shown as 200 with the 本月超出 tip.
		long left = total - trafficPrefs.getLong("month_gprs_all", 0L);
		trafficBytes = Math.abs(left);
		remainTip.setText(left < 0 ? "本月超出" : getString(R.string.monitor_remain));
		handler.sendEmptyMessage(6);
		// Remaining share clamped to 0..1, e.g. total 1000 and used 250 give 0.75; a package of 0
		// or less shows empty.
		float level = total > 0 ? Math.max(0f, Math.min(1f, (float) left / total)) : 0f;
		waterWave.setWaterLevel(level);
		waterWaveBack.setWaterLevel(level);
		// Above 20% normal colour, above 10% warning, else danger; 0.15 is a warning.
		if (level > 0.2f) {
			waterWave.useNormalColor();
			waterWaveBack.useNormalColor();
		} else if (level > 0.1f) {
			waterWave.useWarningColor();
			waterWaveBack.useWarningColor();
		} else {
			waterWave.useDangerColor();
			waterWaveBack.useDangerColor();
		}
		// The ring shows the used share in degrees: level 0.75 gives 90.
		ringView.setProgress(360f * (1f - level));
		ringView.invalidate();
		// Started after level and colours are set; onPause stops it again.
		waterWave.start();
	}

	final void refreshMonitor() {
		showSize(mobileTodayText, mobileTodayUnit, totalPrefs.getLong("gprs_today", 0L));
		showSize(mobileMonthText, mobileMonthUnit, trafficPrefs.getLong("month_gprs_all", 0L));
		// Today's Wi-Fi figure is sent plus received bytes.
		showSize(wifiTodayText, wifiTodayUnit, totalPrefs.getLong("wifi_send", 0L) + totalPrefs.getLong("wifi_rev", 0L));
		showSize(wifiMonthText, wifiMonthUnit, trafficPrefs.getLong("month_wifi_all", 0L));
	}

	private static void showSize(TextView value, TextView unit, long bytes) {
		value.setText(FileSizeFormatter.formatSizeValue(bytes, 1));
		unit.setText(FileSizeFormatter.getUnitLong(bytes));
	}

	final void refreshLeftDays() {
		leftDayText.setText(String.valueOf(settings.getRemainingDays()));
	}

	// The enabled sub-packages (idle, other, national) go to the list under the figures.
	final void refreshPackages() {
		packageItems.clear();
		FlowratePackageDao.getInstance(this).loadEnabledPackages(packageItems);
		// With no enabled package the panel is hidden; nothing here shows it again.
		if (packageItems.size() > 0) {
			handler.sendEmptyMessage(8);
		} else {
			packagePanel.setVisibility(View.GONE);
		}
	}

	// Message 9 comes with every tick, the page's only clock, so the figures the service keeps
	// writing are read again here too.
	final void refreshCleaner() {
		refreshStatus();
		refreshMonitor();
		if (cleanerGame != null && !TextUtils.isEmpty(cleanerGame.getPackageName())) {
			// Install status 1 means installed, so the button offers 打开; any other status offers
			// 下载.
			cleanerButton.setText(cleanerItemName + (CommonUtil.getInstallStatus(CommonUtil.getSavePath(this)
					+ cleanerGame.getApkName(), cleanerGame.getPackageName()) == 1 ? " 打开" : " 下载"));
		}
	}

	final void refreshConvey() {
		if (conveyGame != null && !TextUtils.isEmpty(conveyItemName)) {
			conveyButton.setText(conveyItemName);
		}
	}

	@Override
	public void refresh() {
		loadMoreItems(this);
	}

	@Override
	public void onGameStateChanged(int optionType, Game game) {
		// 1: the user chose to update, so the downloaded apk is installed; 0: run it as it is.
		if (optionType == 1) {
			handler.post(new MonitorInstallRunnable(this, game, game.getGameName(), optionType));
		} else {
			new ItemLauncher(this, game).launch();
		}
		// Both choices refresh the install marks and the list.
		refreshInstallState(this);
		refreshMonitorList(this);
	}

	private void confirmItem(Game game) {
		// Nothing to open without a package name.
		if (game == null || TextUtils.isEmpty(game.getPackageName())) {
			return;
		}
		// A plain open prompt is shown only when showUpdateDialog reports false.
		if (!CommonUtil.showUpdateDialog(this, game, this)) {
			new AlertDialog.Builder(this).setTitle(game.getGameName()).setMessage("是否打开" + game.getGameName() + "?")
					.setPositiveButton("确定", new MonitorConfirmClickListener(this, game))
					.setNegativeButton("取消", new MonitorCancelClickListener(this)).show();
		}
	}

	// No package: the package page first; no city or card: the city page; else the query SMS.
	private void adjust() {
		if (settings.getTotalDataAmount() <= 0) {
			ToastUtil.show(this, "您还没有进行套餐设置,请您先设置");
			IntentUtil.start(this, PageFlowratePackageSetting.class);
		} else if (prefs.getInt("cityCode", 0) <= 0 || prefs.getInt("cardCode", -1) < 0) {
			ToastUtil.show(this, "您还没有进行运营商设置,请您先设置");
			IntentUtil.start(this, PageCityOperatorSetting.class);
		} else {
			new FlowRateAdjuster(this).sendCalibrationSms();
		}
	}

	// Operator as the city page stores it: 0 mobile, 1 Unicom, 2 telecom. Unicom sells through
	// its store, the others by SMS; province 27 on telecom has its own list.
	private void buy() {
		int operator = prefs.getInt("operatorCode", 0);
		if (prefs.getInt("cityCode", 0) <= 0) {
			ToastUtil.show(this, "您还没有进行运营商设置,请您先设置");
			IntentUtil.start(this, PageCityOperatorSetting.class);
		} else if (operator == 1) {
			IntentUtil.start(this, PageBuyUnicomFlowratePackage.class);
		} else if (prefs.getInt("provinceCode", 0) == 27 && operator == 2) {
			IntentUtil.start(this, PageBuyFlowratePackage.class);
		} else {
			IntentUtil.start(this, PageNormalSmsBuyFlowratePackage.class);
		}
	}

	// The points page is opened by its class name, and only when it resolves.
	private void openPoints() {
		Intent intent = new Intent().setClassName(this, "com.aldero.flowhelper.wxapi.WXEntryActivity");
		if (getPackageManager().resolveActivity(intent, 0) != null) {
			startActivity(intent);
		}
	}

	private void handleIntent(Intent intent) {
		// 0 opens the buy flow, 1 shows the push alert; a missing extra reads -1 and does nothing.
		int from = intent.getIntExtra("intent_from", -1);
		if (from == 0) {
			buy();
		} else if (from == 1) {
			String alert = intent.getStringExtra("JPUSH_ALERT_MESSAGE");
			if (!TextUtils.isEmpty(alert)) {
				new AlertDialog.Builder(this).setTitle("消息").setMessage(alert).setPositiveButton("确定", null).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			startActivity(new Intent(this, PageSetting.class));
			break;
		case R.id.btn_sign_in:
			openPoints();
			break;
		case R.id.btn_auto_adjust_flowrate:
			adjust();
			break;
		case R.id.btn_buy_flowrate:
			buy();
			break;
		case R.id.network_gprs:
			Intent intent = new Intent(this, PageLeftFlowrateSetting.class);
			// Tells the settings page which remaining figure to edit.
			intent.putExtra("which_flowrate_remain_setting", 1);
			startActivity(intent);
			break;
		case R.id.btn_clean:
			confirmItem(cleanerGame);
			break;
		case R.id.btn_convey:
			confirmItem(conveyGame);
			break;
		case R.id.iv_more_games:
			loadMoreItems(this);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_flowrate_point:
			openPoints();
			return true;
		case R.id.menu_flowrate_daily:
			startActivity(new Intent(this, PageDailyFlowrate.class).putExtra("urlFrom", 0));
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, PageSetting.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the inflated views take this theme.
		setTheme(android.R.style.Theme_Holo_Light);
		setContentView(R.layout.activity_monitor);
		// Created first: the tick and the loads started at the end of onCreate post to it, and
		// notifyHandler reaches this page from here on.
		handler = new MonitorHandler(this);
		loadPreferences(this);

		remainText = (TextView) findViewById(R.id.tv_flowrate_remain_percent);
		remainUnitText = (TextView) findViewById(R.id.tv_flowrate_remain_unit);
		remainTip = (TextView) findViewById(R.id.tv_flowrate_remain_tip);
		waterWave = (FlowrateWaterWave) findViewById(R.id.fww_flowrate_status);
		waterWaveBack = (FlowrateWaterWaveMotionlessPart) findViewById(R.id.fww_flowrate_status_motionless);
		ringView = (DrawRingFlowrateUseStatus) findViewById(R.id.iv_daily_flowrate_use_status);
		mobileMonthText = (TextView) findViewById(R.id.mobileMonth);
		mobileMonthUnit = (TextView) findViewById(R.id.mobileMonth_unit);
		mobileTodayText = (TextView) findViewById(R.id.mobileToday);
		mobileTodayUnit = (TextView) findViewById(R.id.mobileToday_unit);
		wifiMonthText = (TextView) findViewById(R.id.wifiMonth);
		wifiMonthUnit = (TextView) findViewById(R.id.wifiMonth_unit);
		wifiTodayText = (TextView) findViewById(R.id.wifiToday);
		wifiTodayUnit = (TextView) findViewById(R.id.wifiToday_unit);
		leftDayText = (TextView) findViewById(R.id.leftDay);
		countView = (TextView) findViewById(R.id.tv_games_num);
		adLayout = findViewById(R.id.page_monitor_ll_game);
		secondAdLayout = findViewById(R.id.ll_bottom_ads);
		packagePanel = findViewById(R.id.relativeLayout3);
		cleanerButton = (Button) findViewById(R.id.btn_clean);
		conveyButton = (Button) findViewById(R.id.btn_convey);
		cleanerProgress = (ProgressBar) findViewById(R.id.pb_cleaner_progress);
		gameProgress = (ProgressBar) findViewById(R.id.pb_cconveyhelper_progress);
		gameGrid = (HorizontalGridView) findViewById(R.id.page_monitor_hgv_games);

		packageAdapter = new ProgressListAdapter(this, packageItems);
		DragListView packageList = (DragListView) findViewById(R.id.drag_list_flowrate_package);
		packageList.setAdapter(packageAdapter);
		packageList.setScrollParent((android.widget.ScrollView) findViewById(R.id.csv_parent));
		listAdapter = new ItemListAdapter(this, gameList, true);
		gameGrid.setAdapter(listAdapter);
		gameGrid.setOnScrollListener(new MonitorScrollListener(this));
		((CustomHorizontalScrollView) findViewById(R.id.page_monitor_hsv_games)).setScrollListener(this);

		for (int id : new int[] { R.id.iv_setting, R.id.btn_sign_in, R.id.btn_auto_adjust_flowrate,
				R.id.btn_buy_flowrate, R.id.network_gprs, R.id.btn_clean, R.id.btn_convey, R.id.iv_more_games }) {
			findViewById(id).setOnClickListener(this);
		}
		// Hidden first; only a card with a saved name shows its button again.
		cleanerButton.setVisibility(View.GONE);
		conveyButton.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(cleanerAppName)) { // the cards of the last load (prefs) show until the server answers
			showCleanerCard(this);
		}
		if (!TextUtils.isEmpty(conveyAppName)) {
			showConveyCard(this);
			refreshConvey();
		}

		// Needs prefsEditor from loadPreferences.
		startDuties();
		// The guide shows while the flag is unset or true.
		if (prefs.getBoolean("first_time_show_newbie_guide", true)) {
			startActivity(new Intent(this, PageNewbieGuide.class));
		}
		handleIntent(getIntent());

		// A second load runs beside this one through loadMoreItems, unless isLoading is already
		// set.
		new RecommendAppLoadTask(this, 31105).execute();
		loadMoreItems(this);
		tickRunnable = new MonitorTickRunnable(this);
		handler.postDelayed(tickRunnable, tickInterval);
	}

	// Work at start-up that nothing else in the program does.
	private void startDuties() {
		Context app = getApplicationContext();
		startService(new Intent(this, MonitorService.class));
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new MonitorUpdateListener(this));
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new MonitorOnlineConfigListener(this));
		// The shortcut is made only when the flag reads true, and the flag is written right after.
		if (FlagStore.readFlag(app)) {
			CommonUtil.createShortcut(this);
			FlagStore.writeFlag(app);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// commit writes synchronously, so the sizes are stored before start-up goes on.
		prefsEditor.putInt("screenWidth", dm.widthPixels).putInt("screenHeight", dm.heightPixels)
				.putFloat("screenDensity", dm.density).commit();
		new AlarmScheduler(app).startRepeatingRestart();
		JPushInterface.init(app);
		ModifyAppBroadcast.appContext = app;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the new intent, not the one that created the page.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(7);
		try {
			// An analytics failure must not stop the resume.
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		waterWave.stop();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending tick and messages; with the field null, notifyHandler does nothing
		// until the next page starts.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
