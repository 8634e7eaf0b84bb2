package com.aldero.flowhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 流量包详情页: shows the package that IntentUtil.startOrder hands over (extras "flowratePackage"
 * and "mode": 1 from the SMS package list) and orders it by SMS after a confirm.
 */
public class PageNormalSmsFlowratePackageDetail extends Activity implements View.OnClickListener,
		DialogInterface.OnClickListener {
	FlowratePackage packageBean = null;
	int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean actionBar = DeviceUtil.isActionBarSupported();
		if (actionBar) {
			DeviceUtil.applyTheme(this);
		} else {
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		setContentView(R.layout.activity_normal_sms_buy_flowrate_package_detail);
		TextView backButton = (TextView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		if (actionBar) {
			backButton.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.topTitleText)).setText("流量包详情");
		findViewById(R.id.btn_buy).setOnClickListener(this);
		packageBean = (FlowratePackage) getIntent().getSerializableExtra("flowratePackage");
		mode = getIntent().getIntExtra("mode", 1);
		if (packageBean == null) {
			finish();
			return;
		}
		bindPackage(this, packageBean);
	}

	/** Fills the rows; a row whose value is empty is hidden. */
	static void bindPackage(PageNormalSmsFlowratePackageDetail detail, FlowratePackage pkg) {
		if (pkg == null) {
			return;
		}
		detail.setRow(R.id.tv_flowrate_package_name, 0, pkg.getName());
		detail.setRow(R.id.tv_flowrate_package_price, R.id.ll_flowrate_package_price, pkg.getPrice() + "元");
		detail.setRow(R.id.tv_flowrate_package_package_size, R.id.ll_flowrate_package_package_size, pkg.getPackageSize());
		detail.setRow(R.id.tv_flowrate_package_buy_method, R.id.ll_flowrate_package_buy_method,
				TextUtils.isEmpty(pkg.getBuyOrder()) ? null : "发送" + pkg.getBuyOrder() + "到" + pkg.getPackageType());
		detail.setRow(R.id.tv_flowrate_package_query_method, R.id.ll_flowrate_package_query_method,
				TextUtils.isEmpty(pkg.getDuration()) ? null : "发送" + pkg.getDuration() + "到" + pkg.getPackageType());
		detail.setRow(R.id.tv_flowrate_package_unsubscribe_method, R.id.ll_flowrate_package_unsubscribe_method,
				TextUtils.isEmpty(pkg.getRemark()) ? null : "发送" + pkg.getRemark() + "到" + pkg.getPackageType());
		detail.setRow(R.id.tv_flowrate_package_beyong_price, R.id.ll_flowrate_package_beyong_price, pkg.getValidUntil());
		detail.setRow(R.id.tv_flowrate_package_point, R.id.ll_flowrate_package_point, null);
		detail.setRow(R.id.tv_flowrate_package_infos, R.id.ll_flowrate_package_infos,
				pkg.getInstruction() == null ? null : pkg.getInstruction().replace("<br>", "\n"));
		detail.findViewById(R.id.btn_buy).setVisibility(
				TextUtils.isEmpty(pkg.getBuyOrder()) || TextUtils.isEmpty(pkg.getPackageType()) ? View.GONE : View.VISIBLE);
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
		case R.id.btn_buy:
			new AlertDialog.Builder(this).setTitle("购买提示")
					.setMessage("你将订购" + packageBean.getPrice() + "元" + packageBean.getName()
							+ "，资费将由运营商收取，点击继续将发送订购短信" + packageBean.getBuyOrder() + "到"
							+ packageBean.getPackageType() + "。(购买成功后将收到短信提醒)")
					.setPositiveButton("继续", this).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/** The confirm's "继续": sends the order SMS (as BuyConfirmListener does for the Telecom list). */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			ToastUtil.show(this, "sim卡不可用,请检查!");
		} else {
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent("cc.androidos.smsdemo.IGNORE_ME"),
					PendingIntent.FLAG_IMMUTABLE);
			SmsManager.getDefault().sendTextMessage(packageBean.getPackageType(), null, packageBean.getBuyOrder(), pi, pi);
			ToastUtil.show(this, "流量包订购短信已经发出!");
		}
		dialog.dismiss();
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
