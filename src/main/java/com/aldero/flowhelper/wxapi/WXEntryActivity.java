/*
 * Shows the point-earning screen: a paged game list plus point actions (sign-in, balance refresh,
 * share rewards), and receives WeChat share responses through onResp. onCreate wires the views,
 * creates the static handler the tasks post to, and reads sign-in state from the "log"
 * preferences. It then starts the first page load and a balance refresh. Each point task type has
 * its own field: startTask skips a type whose field is non-null, and PointTask clears it on
 * completion, so at most one task per type runs at a time. onResume re-reads the operator code and
 * refreshes the balance each time the page returns.
 */
package com.aldero.flowhelper.wxapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.adapter.GameGroupAdapter;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.CustomListView;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.flowhelper.BaseActivity;
import com.aldero.flowhelper.PageCityOperatorSetting;
import com.aldero.flowhelper.PageExchangeFlowratePackage;
import com.aldero.flowhelper.PageIdeaPointDetail;
import com.aldero.flowhelper.PageScratchCard;
import com.aldero.flowhelper.R;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.LoadMoreListener;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.IntentUtil;
import com.aldero.traffic.ToastUtil;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class WXEntryActivity extends BaseActivity implements View.OnClickListener,
		LoadMoreListener, IWXAPIEventHandler {

	/**
	 * Static so the tasks and sendMessage can reach it; they check it for null before posting.
	 */
	static UiHandler handler = null;
	/**
	 * -1 means no operator is set yet; the exchange button then sends the user to the operator
	 * settings page.
	 */
	private static int operatorCode = -1;
	private TextView titleView = null;
	private TextView backButton = null;
	CustomListView listView = null;
	LinearLayout loadingLayout = null;
	TextView emptyView = null;
	private Button exchangeButton = null;
	private Button detailButton = null;
	private TextView signInButton = null;
	TextView pointsView = null;
	private ImageView signBadge = null;
	ListLoadTask loadTask = null;
	GameGroupAdapter adapter = null;
	ArrayList dataList = null;
	/**
	 * Offset for the next page request, advanced by ListLoadTask.
	 */
	int pageIndex = 0;
	boolean hasMore = false;
	PointTask signInTask = null;
	PointTask refreshTask = null;
	PointTask shareGameTask = null;
	PointTask shareCalibrateTask = null;
	PointTask shareCalibrateRetryTask = null;
	/**
	 * These values must match the taskType cases in PointTask, 0 to 4.
	 */
	private final int signInTaskType = 0;
	private final int refreshTaskType = 1;
	private final int shareGameTaskType = 2;
	private final int shareCalibrateTaskType = 3;
	private final int shareCalibrateRetryTaskType = 4;
	int points = 0;
	private final int defaultTaskType = refreshTaskType;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor prefsEditor = null;
	private long lastSignInTime = 0;
	/**
	 * Taken once in onCreate; onResume compares the last scratch time against it, not against the
	 * time of resuming.
	 */
	private long currentTime = 0;
	private boolean signedInToday = false;
	/**
	 * Counts share-reward retries for type 2; PointTask stops retrying once it reaches 3.
	 */
	int shareGameRetryCount = 0;
	FlowSettings pointManager = null;
	private long lastScratchTime = 0;
	private boolean scratchedToday = false;
	private IWXAPI wxApi = null;

	/** WeChat hands a share result back here: the calibration result (a web page share) earns type 3, a game share type 2. */
	@Override
	public void onResp(BaseResp resp) {
		// Cancelled or failed shares earn nothing.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK)
			return;
		// A null transaction falls through to the game-share reward.
		if (resp.transaction != null && resp.transaction.startsWith("webpage"))
			startTask(shareCalibrateTaskType);
		else
			startTask(shareGameTaskType);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent keeps getIntent current; handleIntent then routes the WeChat result
		// to onResp.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	private static void executeTask(AsyncTask task) {
		// Above API 10 the task runs on the shared executor, otherwise through AsyncTask's plain
		// execute.
		if (Build.VERSION.SDK_INT > 10)
			task.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[] { null });
		else
			task.execute(new Void[0]);
	}

	public static void sendMessage(Message message) {
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * A type whose field is still set is skipped, so a second request while one runs is dropped;
	 * unknown types do nothing.
	 */
	final void startTask(int taskType) {
		switch (taskType) {
		case signInTaskType:
			if (signInTask == null) {
				signInTask = new PointTask(this, taskType);
				executeTask(signInTask);
			}
			break;
		case refreshTaskType:
			if (refreshTask == null) {
				refreshTask = new PointTask(this, taskType);
				executeTask(refreshTask);
			}
			break;
		case shareGameTaskType:
			if (shareGameTask == null) {
				shareGameTask = new PointTask(this, taskType);
				executeTask(shareGameTask);
			}
			break;
		case shareCalibrateTaskType:
			if (shareCalibrateTask == null) {
				shareCalibrateTask = new PointTask(this, taskType);
				executeTask(shareCalibrateTask);
			}
			break;
		case shareCalibrateRetryTaskType:
			if (shareCalibrateRetryTask == null) {
				shareCalibrateRetryTask = new PointTask(this, taskType);
				executeTask(shareCalibrateRetryTask);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void loadMore() {
		// Same one-at-a-time guard as startTask; ListLoadTask clears loadTask when it finishes.
		if (loadTask == null) {
			loadTask = new ListLoadTask(this);
			if (Build.VERSION.SDK_INT > 10)
				loadTask.executeOnExecutor(ExecutorHolder.getExecutor(),
						new Void[] { null });
			else
				loadTask.execute(new Void[0]);
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.backward:
			finish();
			break;
		case R.id.sign_in_title_icon:
		case R.id.sign_in_button:
			// signedInToday is set only in onCreate; a repeat sign-in later on this page gets the
			// server's code 3 reply instead.
			if (signedInToday) {
				ToastUtil.show(this, "您今天已经签到");
				return;
			}
			Dialogs.showLoading(this);
			startTask(signInTaskType);
			break;
		case R.id.sign_in_badge:
		case R.id.exchange_icon_image:
			IntentUtil.start(this, PageScratchCard.class);
			break;
		case R.id.exchange_button:
			if (operatorCode < 0) {
				ToastUtil.show(this, "您还没有进行运营商设置,请您先设置");
				IntentUtil.start(this, PageCityOperatorSetting.class);
				return;
			}
			// The current balance is handed to the exchange page.
			IntentUtil.start(this, PageExchangeFlowratePackage.class, points);
			break;
		case R.id.point_detail_button:
			IntentUtil.start(this, PageIdeaPointDetail.class, points);
			break;
		case R.id.refresh_element:
			Dialogs.showLoading(this);
			startTask(refreshTaskType);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initTheme();
		setContentView(R.layout.wifi_run_point_detail_activity);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("赚积分");
		backButton = (TextView) findViewById(R.id.backward);
		loadingLayout = (LinearLayout) findViewById(R.id.loading_animation);
		listView = (CustomListView) findViewById(R.id.light_app_list);
		emptyView = (TextView) findViewById(R.id.no_data_holder);
		exchangeButton = (Button) findViewById(R.id.exchange_button);
		detailButton = (Button) findViewById(R.id.point_detail_button);
		detailButton.setVisibility(View.VISIBLE);
		pointsView = (TextView) findViewById(R.id.points_acount);
		signInButton = (TextView) findViewById(R.id.refresh_element);

		hideView(backButton);
		backButton.setOnClickListener(this);
		detailButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		signInButton.setOnClickListener(this);
		signBadge = (ImageView) findViewById(R.id.sign_in_badge);
		signBadge.setOnClickListener(this);
		findViewById(R.id.exchange_icon_image).setOnClickListener(this);
		findViewById(R.id.sign_in_title_icon).setOnClickListener(this);
		findViewById(R.id.sign_in_button).setOnClickListener(this);

		// The point balance and last scratch time are read from and written to this shared
		// application object.
		pointManager = MonitorApplication.getInstance().flowSettings;
		// Created before the adapter, which receives it, and before any task that posts to it
		// starts.
		handler = new UiHandler(this);
		prefs = getApplicationContext().getSharedPreferences(
				"log",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Read here and again in onResume.
		operatorCode = prefs.getInt("operatorCode", -1);
		currentTime = System.currentTimeMillis();
		lastSignInTime = prefs.getLong("last_sign_in_time",
				0);
		// Compares now with the stored sign-in time; with no stored time the default 0 is used.
		signedInToday = CommonUtil.isSameDay(currentTime,
				lastSignInTime);
		dataList = new ArrayList();
		adapter = new GameGroupAdapter(this, handler,
				dataList);
		adapter.setItems(dataList);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(this);
		listView.setOnScrollListener(new ListScrollListener(this));
		// loadMore is expected to call back into loadMore, which fetches the first page.
		listView.loadMore();
		// Balance refresh without a loading dialog; onResume, which runs next, shows the dialog.
		startTask(defaultTaskType);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Passing the launch intent lets a WeChat callback that opened this page reach onResp.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.unregister();
		// Resets the cached point total stored under setPointsBalance when the page closes.
		pointManager.setPointsBalance(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
		// Re-read so an operator chosen on the settings page counts once the user returns.
		operatorCode = prefs.getInt("operatorCode", -1);
		// This progress dialog is dismissed by a PointTask completion: the refresh started here
		// (or still running from onCreate).
		Dialogs.showLoading(this);
		startTask(refreshTaskType);
		// Shows the cached balance at once; the refresh task overwrites it when it succeeds.
		points = pointManager.getPointsBalance();
		pointsView.setText(points + "");
		lastScratchTime = pointManager.getLastScratchTime();
		scratchedToday = CommonUtil.isSameDay(currentTime,
				lastScratchTime);
		// The badge shows only while no scratch has happened today.
		if (signBadge != null)
			if (scratchedToday)
				signBadge.setVisibility(View.GONE);
			else
				signBadge.setVisibility(View.VISIBLE);
	}
}
