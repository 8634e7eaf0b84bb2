package com.aldero.flowhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;
import com.aldero.bean.PointProduct;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.PhoneBindDialog;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.IntentUtil;
import com.aldero.traffic.ToastUtil;
import com.net.api.AccessToken;
import com.net.api.OrderApi;
import com.umeng.analytics.MobclickAgent;

/**
 * 流量包详情页: shows the package that IntentUtil.startOrder hands over (extras "flowratePackage"
 * and "mode": 1 from the SMS package list, ordered by SMS after a confirm; 4 from the exchange list,
 * exchanged for points as there: DetailHandler chains the FlowrateOrderTask steps).
 */
public class PageNormalSmsFlowratePackageDetail extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener, ItemActionListener {
	/**
	 * Set only in mode 4. While it is null, sendOrderResult and requestAuth do nothing.
	 */
	static DetailHandler handler = null;

	FlowratePackage packageBean = null;
	int mode = 1;
	String phoneNumber, pendingName, pendingText, orderNumber, extNo, tempText;
	int pointsBalance = 0, missingPoints = 0, retryCount = 0;
	FlowSettings userConfig = null;
	SharedPreferences.Editor prefsEditor = null;
	Bundle savedArgs = null;
	AccessToken accessToken = null;
	OrderApi orderApi = null;
	PointProduct orderBean = null;
	/** The running task of each type (0-6); a type runs once at a time. */
	private final FlowrateOrderTask[] tasks = new FlowrateOrderTask[7];

	/**
	 * A type whose slot is still set is not started again. The hide methods clear slots 0, 1, 2, 4
	 * and 6, so those types can run again.
	 */
	static void startTask(PageNormalSmsFlowratePackageDetail detail, int type, int n, String a, String b) {
		if (detail.tasks[type] != null)
			return;
		detail.tasks[type] = new FlowrateOrderTask(detail, type, n, a, b);
		detail.tasks[type].executeOnExecutor(ExecutorHolder.getExecutor(), new Void[] { null });
	}

	/**
	 * Clears the slot of type 0, so startTask will run that type again.
	 */
	static void hideDetailLoading(PageNormalSmsFlowratePackageDetail detail) { detail.tasks[0] = null; }
	static void hideBuyLoading(PageNormalSmsFlowratePackageDetail detail) { detail.tasks[1] = null; }
	static void hideExchangeLoading(PageNormalSmsFlowratePackageDetail detail) { detail.tasks[2] = null; }
	static void hideAuthLoading(PageNormalSmsFlowratePackageDetail detail) { detail.tasks[4] = null; }
	static void hideOrderLoading(PageNormalSmsFlowratePackageDetail detail) { detail.tasks[6] = null; }

	static void sendMessage(int what, String extNo, String orderNo, int retryFlag) {
		PageExchangeFlowratePackage.sendOrderMessage(handler, what, extNo, orderNo, retryFlag);
	}

	/** Hands the deducted order on to the recharge (-969) in the page's own package, which keeps its rows. */
	static void sendOrderResult(int points, String pkgId, String orderId) {
		if (handler == null)
			return;
		// These setters overwrite fields of the shown bean. The activate time gets pkgId, detail
		// gets orderId and valid days gets points. A later onItemAction then starts task 1 with
		// these values.
		FlowratePackage pkg = handler.detail.packageBean;
		pkg.setActivateTime(pkgId);
		pkg.setDetail(orderId);
		pkg.setValidDays(points);
		handler.obtainMessage(-969, pkg).sendToTarget();
	}

	static void requestAuth() {
		if (handler != null)
			handler.sendEmptyMessage(-964);
	}

	static void showResult(PageNormalSmsFlowratePackageDetail detail, int kind, String text) {
		PageExchangeFlowratePackage.showResult(detail, kind, text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean useActionBar = DeviceUtil.isActionBarSupported();
		// With an action bar the themed bar is used, and the layout's own back text is hidden
		// below.
		if (useActionBar) {
			DeviceUtil.applyTheme(this);
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		setContentView(R.layout.activity_normal_sms_buy_flowrate_package_detail);
		TextView backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		if (useActionBar) {
			backButton.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.topTitleText)).setText("流量包详情");
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_exchange).setOnClickListener(this);
		// The page only handles this package. The click handlers read it without a null check.
		packageBean = (FlowratePackage) getIntent().getSerializableExtra("flowratePackage");
		mode = getIntent().getIntExtra("mode", 1);
		// With no package the page closes before anything is bound or started.
		if (packageBean == null) {
			finish();
			return;
		}
		bindPackage(this, packageBean);
		// Only the points exchange loads the saved number, the settings and the balance, and
		// creates the handler. Task 4 is started before task 0.
		if (mode == 4) {
			SharedPreferences prefs = getSharedPreferences("log", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// This is empty when no number was saved. The phone dialog is then prefilled with
			// nothing.
			phoneNumber = prefs.getString("phoneNum", "");
			userConfig = MonitorApplication.getInstance().flowSettings;
			pointsBalance = userConfig.getPointsBalance();
			handler = new DetailHandler(this);
			startTask(this, 4, 0, null, null);
			startTask(this, 0, 0, null, null);
		}
	}

	/** Fills the rows; a row whose value is empty is hidden. */
	static void bindPackage(PageNormalSmsFlowratePackageDetail detail, FlowratePackage pkg) {
		if (pkg == null) {
			return;
		}
		// A row id of 0 means there is no row to hide, so the name always shows.
		detail.setRow(R.id.tv_flowrate_package_name, 0, pkg.getName());
		detail.setRow(R.id.tv_flowrate_package_price, R.id.ll_flowrate_package_price, pkg.getPrice() + "元");
		detail.setRow(R.id.tv_flowrate_package_package_size, R.id.ll_flowrate_package_package_size, pkg.getPackageSize());
		detail.setRow(R.id.tv_flowrate_package_buy_method, R.id.ll_flowrate_package_buy_method,
				detail.smsText(pkg.getBuyOrder(), pkg.getPackageType()));
		detail.setRow(R.id.tv_flowrate_package_query_method, R.id.ll_flowrate_package_query_method,
				detail.smsText(pkg.getDuration(), pkg.getPackageType()));
		detail.setRow(R.id.tv_flowrate_package_unsubscribe_method, R.id.ll_flowrate_package_unsubscribe_method,
				detail.smsText(pkg.getRemark(), pkg.getPackageType()));
		detail.setRow(R.id.tv_flowrate_package_beyong_price, R.id.ll_flowrate_package_beyong_price, pkg.getValidUntil());
		// The point price is read from validDays. A null value hides the row outside mode 4.
		detail.setRow(R.id.tv_flowrate_package_point, R.id.ll_flowrate_package_point,
				detail.mode == 4 ? pkg.getValidDays() + "积分" : null);
		detail.setRow(R.id.tv_flowrate_package_infos, R.id.ll_flowrate_package_infos,
				pkg.getInstruction() == null ? null : pkg.getInstruction().replace("<br>", "\n"));
		// Buy shows only outside mode 4 and only when both the order code and the number to send
		// it to are present.
		detail.findViewById(R.id.btn_buy).setVisibility(detail.mode == 4
				|| TextUtils.isEmpty(pkg.getBuyOrder()) || TextUtils.isEmpty(pkg.getPackageType()) ? View.GONE : View.VISIBLE);
		detail.findViewById(R.id.btn_exchange).setVisibility(detail.mode == 4 ? View.VISIBLE : View.GONE);
	}

	/** Mode 1 (an SMS package): "发送CODE到NUMBER"; mode 4 (a points exchange): the item's own text. */
	private String smsText(String code, String number) {
		// An empty code is returned as is, so its row hides. For example, code "KT" and number
		// "1234" give "发送KT到1234".
		return TextUtils.isEmpty(code) || mode == 4 ? code : "发送" + code + "到" + number;
	}

	private void setRow(int textId, int rowId, String text) {
		((TextView) findViewById(textId)).setText(text);
		if (rowId != 0) {
			findViewById(rowId).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// "继续" reaches onClick(DialogInterface, int), which sends the SMS.
		case R.id.btn_buy:
			new AlertDialog.Builder(this).setTitle("购买提示")
					.setMessage("你将订购" + packageBean.getPrice() + "元" + packageBean.getName()
							+ "，资费将由运营商收取，点击继续将发送订购短信" + packageBean.getBuyOrder() + "到"
							+ packageBean.getPackageType() + "。(购买成功后将收到短信提醒)")
					.setPositiveButton("继续", this).setNegativeButton("取消", null).show();
			break;
		case R.id.btn_exchange:
			// The confirm's actions come back through onItemAction.
			Dialogs.showPurchaseConfirm(this, 0, packageBean, null, this);
			break;
		default:
			break;
		}
	}

	/** The confirm's "继续": sends the order SMS (as BuyConfirmListener does for the Telecom list). */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Without a ready SIM no SMS is sent and only a toast is shown.
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			ToastUtil.show(this, "sim卡不可用,请检查!");
		} else {
			// One PendingIntent serves as both the sent and the delivery intent. Recent Android
			// versions require it to declare a mutability flag.
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("cc.androidos.smsdemo.IGNORE_ME"),
					PendingIntent.FLAG_IMMUTABLE);
			// The package type field holds the destination number, and the buy order field holds
			// the message text.
			SmsManager.getDefault().sendTextMessage(packageBean.getPackageType(), null, packageBean.getBuyOrder(), pi, pi);
			ToastUtil.show(this, "流量包订购短信已经发出!");
		}
		// The dialog is closed whether or not the SMS was sent.
		dialog.dismiss();
	}

	/** The exchange's dialogs, as on the exchange list: the confirm (991), the phone number, buy points (996). */
	@Override
	public void onItemAction(int action, int code, Object content, int operateId) {
		if (action != 1)
			return;
		// 991 asks for the phone number, prefilled with the saved one.
		if (operateId == 991) {
			new PhoneBindDialog(this, "请输入手机号", phoneNumber, this).show();
		} else if (operateId == 996) {
			IntentUtil.start(this, PageBuyPoint.class, missingPoints);
		} else if (content instanceof String) {
			phoneNumber = (String) content;
			Dialogs.showLoading(this);
			startTask(this, 1, packageBean.getValidDays(), packageBean.getActivateTime(), null);
		}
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
