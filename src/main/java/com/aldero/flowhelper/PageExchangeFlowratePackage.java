package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldero.adapter.PackageAdapter;
import com.aldero.bean.FlowratePackage;
import com.aldero.bean.PointProduct;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.CustomListView;
import com.aldero.customview.PhoneBindDialog;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.listener.LoadMoreListener;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.IntentUtil;
import com.aldero.traffic.ToastUtil;
import com.net.api.AccessToken;
import com.net.api.OrderApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * "兑换流量": exchanges points for a data package. ExchangeTask runs each server step, ExchangeHandler
 * chains them: confirm -> phone number -> deduct points (mode 1) -> recharge order (mode 2) -> result report (mode 6).
 */
@SuppressLint("NewApi")
public class PageExchangeFlowratePackage extends BaseActivity implements ItemActionListener,
		View.OnClickListener, LoadMoreListener {

	/**
	 * Set in onCreate; the static senders below do nothing while it is null.
	 */
	static Handler handler = null;
	/**
	 * Read from the "log" preferences in onCreate.
	 */
	static int operatorCode = 0;

	String phoneNumber, userName, userToken, channelId, appKey, deviceId, orderNo, resultOrderId;
	AccessToken accessToken = null;
	OrderApi configHelper = null;
	ArrayList items = new ArrayList();
	View bottomBar, progressLayout, refreshView;
	TextView pointsView = null;
	int pointCount = 0, pendingPoints = 0, pageNumber = 0;
	PointProduct orderInfo = null;
	FlowratePackage registerInfo = null;
	Bundle savedState = null;
	SharedPreferences.Editor prefsEditor = null;
	PhoneBindDialog loadingDialog = null;
	PackageAdapter adapter = null;
	CustomListView listView = null;
	FlowSettings pointsManager = null;
	/** The running task of each mode (0-6, 778 in the last slot); a mode runs once at a time. */
	private final ExchangeTask[] tasks = new ExchangeTask[8];

	static void sendOrderMessage(int what, String extNo, String orderNo, int retryFlag) {
		sendOrderMessage(handler, what, extNo, orderNo, retryFlag);
	}

	/** Also the detail page's (mode 4) sendMessage, to its DetailHandler. */
	static void sendOrderMessage(Handler handler, int what, String extNo, String orderNo, int retryFlag) {
		// Without a page handler the message is dropped.
		if (handler == null)
			return;
		Message msg = handler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString("extNo", extNo);
		data.putString("orderNo", orderNo);
		msg.setData(data);
		// a retry waits a little before it goes out again
		handler.sendMessageDelayed(msg, retryFlag == 0 ? 0 : 1000);
	}

	/**
	 * The fields are reused as carriers: activateTime holds pkgId, extNo the order id, validDays
	 * the points.
	 */
	static void reportOrder(int points, String pkgId, String orderId) {
		if (handler == null)
			return;
		FlowratePackage pkg = new FlowratePackage();
		pkg.setActivateTime(pkgId);
		pkg.setExtNo(orderId);
		pkg.setValidDays(points);
		handler.obtainMessage(-969, pkg).sendToTarget();
	}

	/**
	 * Asks the page handler, through message -964, to load the operator code.
	 */
	static void loadOperatorCode() {
		if (handler != null)
			handler.sendEmptyMessage(-964);
	}

	/**
	 * Maps a mode to its slot in tasks: slot(778) is 7, slot(3) is 3; any other mode above 6 would
	 * fall outside the array.
	 */
	private static int slot(int mode) {
		return mode == 778 ? 7 : mode;
	}

	final void startTask(int mode, int n, String a, String b) {
		// A request for a mode whose task still runs is ignored until that mode's finish method
		// clears the slot.
		if (tasks[slot(mode)] != null)
			return;
		// Modes 6 and 778 use the other constructor, with a and b swapped and n last.
		ExchangeTask task = (mode == 6 || mode == 778) ? new ExchangeTask(this, mode, b, a, "", n)
				: new ExchangeTask(this, mode, n, a, b);
		tasks[slot(mode)] = task;
		task.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[] { null });
	}

	/**
	 * Each finish method clears one slot so its mode can start again; 778 clears slot 7.
	 */
	final void finishExchange() { tasks[1] = null; }
	final void finishPayOrder() { tasks[2] = null; }
	final void finishOrderReport() { tasks[6] = null; }
	final void finishListLoad() { tasks[4] = null; }
	final void finishAuthLoad() { tasks[5] = null; }
	final void finishCallbackReport() { tasks[7] = null; }

	final void hideLoading() {
		tasks[0] = null;
	}

	final void showError(String message) {
		// A null message falls back to the default text.
		ToastUtil.show(this, message == null ? "获取积分失败,请稍后再试" : message);
	}

	/** kind 0 = network error, 1 = the server's message, 2 = order placed (text = its order number). */
	final void showResult(int kind, String text) {
		showResult(this, kind, text);
	}

	/** Also the detail page's (mode 4) result dialog. */
	static void showResult(Context context, int kind, String text) {
		// kind 1 with an empty text falls through to the network message.
		if (kind == 2)
			Dialogs.showAlert(context, "兑换成功", "充值订单已提交,订单号:" + text);
		else if (kind == 1 && !TextUtils.isEmpty(text))
			Dialogs.showAlert(context, "兑换失败", text);
		else
			Dialogs.showAlert(context, "兑换失败", "网络异常,请稍后再试");
	}

	@Override
	public void onItemAction(int action, int code, Object content, int operateId) {
		// 996 marks the buy-points choice; only action 1 opens the buy page with the points still
		// needed.
		if (operateId == 996) {
			// the buy-points choice after "积分不足"
			if (action == 1)
				IntentUtil.start(this, PageBuyPoint.class, pendingPoints);
			return;
		}
		// The dialog returns the phone number as a String; the deduction (mode 1) needs
		// registerInfo for its points and package id.
		if (action == 1 && content instanceof String && registerInfo != null) {
			phoneNumber = (String) content;
			Dialogs.showLoading(this);
			startTask(1, registerInfo.getValidDays(), registerInfo.getActivateTime(), null);
		}
	}

	@Override
	public void loadMore() {
		startTask(4, 0, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back_button:
			finish();
			break;
		case R.id.id_return_button:
			Dialogs.showLoading(this);
			startTask(0, 0, null, null);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initTheme();
		setContentView(R.layout.activity_exchange_flowrate_package);
		((TextView) findViewById(R.id.id_title)).setText("兑换流量");
		TextView back = (TextView) findViewById(R.id.id_back_button);
		hideView(back);
		back.setOnClickListener(this);
		findViewById(R.id.id_return_button).setOnClickListener(this);
		bottomBar = findViewById(R.id.id_empty);
		progressLayout = findViewById(R.id.exchange_list_layout);
		refreshView = findViewById(R.id.id_text);
		pointsView = (TextView) findViewById(R.id.id_points_total_count);
		listView = (CustomListView) findViewById(R.id.id_flowable_list_view);

		SharedPreferences prefs = getSharedPreferences("log", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		phoneNumber = prefs.getString("phoneNum", "");
		operatorCode = prefs.getInt("operatorCode", 0);
		pointsManager = MonitorApplication.getInstance().flowSettings;
		// The caller's "number" extra wins; without it the stored balance is shown.
		pointCount = getIntent().getIntExtra("number", pointsManager.getPointsBalance());
		pointsView.setText(pointCount + "");

		// The handler must exist before the adapter, which is given it, and before any task
		// reports back.
		handler = new ExchangeHandler(this);
		adapter = new PackageAdapter(this, handler);
		adapter.setItems(items);
		listView.setAdapter(adapter);
		listView.setLoadMoreListener(this);
		// Modes 5, 0 and 4 hold separate slots, so all three run together.
		startTask(5, 0, null, null);
		startTask(0, 0, null, null);
		startTask(4, 0, null, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
