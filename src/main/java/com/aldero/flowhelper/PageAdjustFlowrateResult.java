/*
 * Shows the result of a flow calibration. onCreate reads the points, success flag and remaining
 * bytes from the launching Intent's extras. It compares the remainder with the cached total flow
 * to decide whether to offer a package exchange, then adjusts the share controls from a
 * MobclickAgent config string. onClick closes the page, shares a web page through WeChat, or opens
 * the exchange page, and it relies on shareHelper, which onCreate sets. Each creation stamps the
 * calibration time in the application's FlowCache and resets its calibration state.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.data.cache.FlowCache;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.IntentUtil;
import com.aldero.util.ShareHelper;
import com.aldero.traffic.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class PageAdjustFlowrateResult extends Activity implements
		View.OnClickListener {

	// 全局变量
	private LinearLayout shareLayout = null;// 分享流量积分布局
	private ImageView closeButton = null;// 关闭按钮
	private ImageView statusIcon = null;// 校准成功失败图标
	private Button shareButton = null;// 分享按钮
	private Button exchangeButton = null;// 兑换按钮
	private TextView sharePointsText = null;// 分享获取积分
	private TextView pointsText = null;// 本次校准 +分
	private TextView resultText = null;// 校准结果文本
	private TextView failTipText = null;// 校准失败文本提示
	private TextView remainText = null;// 剩余流量
	private LinearLayout exchangeLayout = null;// 兑换布局
	private IWXAPI wxApi = null;
	private ShareHelper shareHelper = null;// 微信分享
	private String configString = null;// 友盟配置字符串
	private String adjustTips = null;// 校准提示
	private int sharePoints = 0;// 分享获取积分数
	private JSONObject configJson = null;
	private String deviceModel = null;// 设备型号
	private Intent intent = null;// Intent对象
	private Bundle extras = null;// Bundle
	private int points = 0;// 校准积分数
	private long remainFlow = 0;// 剩余流量数
	private boolean success = false;// 校准成功标识
	private long totalFlow = 0;// 总流量
	/**
	 * 30 MB in bytes (30 × 1024 × 1024 = 31,457,280); a remainder below this shows the exchange
	 * offer even when it is above 20% of the total.
	 */
	private final int thresholdBytes = 30 * 1024 * 1024;// 流量包阈值
	private FlowCache flowCache = null;// 流量缓存对象

	/**
	 * 组件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_tv_close:// 关闭
			finish();
			break;
		case R.id.result_btn_share:// 分享
		// The share row and the share button lead to the same WeChat share; without WeChat support
		// a toast is shown instead.
		case R.id.result_ll_share:
			if (shareHelper.isWeChatSupported()) {
				shareHelper.shareWebPage(1, "流量助手，全国三网流量包免费送，不限量！",
						"流量助手,您的流量卫士.", "http://share.example/wxshare.html");
			} else {
				ToastUtil.show(this, getString(R.string.wx_share_error));
			}
			break;
		case R.id.result_btn_exchange:// 兑换流量
			IntentUtil.start(this, PageExchangeFlowratePackage.class);
			break;
		}
	}

	/**
	 * 创建校准结果页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局文件
		setContentView(R.layout.page_adjust_flowrate_result);
		// 获取组件对象
		closeButton = (ImageView) findViewById(R.id.result_tv_close);
		statusIcon = (ImageView) findViewById(R.id.result_iv_icon);
		pointsText = (TextView) findViewById(R.id.result_tv_point);
		resultText = (TextView) findViewById(R.id.result_tv_text);
		failTipText = (TextView) findViewById(R.id.result_tv_tip);
		remainText = (TextView) findViewById(R.id.result_tv_remain);
		exchangeButton = (Button) findViewById(R.id.result_btn_exchange);
		exchangeLayout = (LinearLayout) findViewById(R.id.result_ll_exchange);
		shareLayout = (LinearLayout) findViewById(R.id.result_ll_share);
		shareButton = (Button) findViewById(R.id.result_btn_share);
		sharePointsText = (TextView) findViewById(R.id.result_tv_sharep);
		// 设置事件监听
		closeButton.setOnClickListener(this);
		exchangeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		flowCache = ((MonitorApplication) getApplication()).getFlowCache();
		// Stamped on every creation of the page, including recreation by the system, before any
		// extras are read.
		flowCache.setAdjustTime(System.currentTimeMillis());
		totalFlow = flowCache.getTotalFlow();
		// 获取Intent和Extras对象
		intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			if (extras != null) {
				// 获取intent中的extra（校准积分数和校准结果状态）
				points = extras.getInt("ADJUST_FLOWRATE_RESULT_POINTS", -1);
				success = extras.getBoolean("ADJUST_FLOWRATE_RESULT_STATUS",
						true);
				// 如果校准积分大于0，显示积分，反之不显示
				if (points > 0) {
					pointsText.setText("+" + points + "分");
				} else {
					pointsText.setVisibility(View.GONE);
				}
				if (success) {
					if (points > 0) {
						resultText.setText("校准成功，流量积分+" + points + "分");
					} else {
						resultText.setText("校准成功");
					}
					// 根据剩余流量变化显示相应的提示文本
					remainFlow = extras.getLong("ADJUST_FLOWRATE_RESULT_REMAIN",
							0);
					// Both conditions must hold to hide the offer, and totalFlow * 20 / 100 uses
					// long integer division. Example: a total of 100 MB gives 20 MB, so 25 MB
					// remaining passes the 20% test but fails the 30 MB threshold, and the offer
					// is shown. With a total of 0, only the 30 MB threshold decides.
					if (remainFlow >= (totalFlow * 20 / 100)
							&& remainFlow >= thresholdBytes) {
						exchangeLayout.setVisibility(View.GONE);// 隐藏流量包兑换布局
					} else {
						// 剩余流量少于总流量的20%或少于30M，显示流量包兑换布局
						exchangeLayout.setVisibility(View.VISIBLE);
						// A negative remainder means usage went past the total, so its absolute
						// value is shown with two decimals as the overage.
						if (remainFlow < 0) {
							// 剩余流量已经超出
							remainText.setText("您的流量已经超出"
									+ FileSizeFormatter.formatSizeWithPrecision(-remainFlow, 2) + "，是否立即兑换?");
						} else {
							remainText.setText("您的流量少于"
									+ FileSizeFormatter.formatSizeWithPrecision(remainFlow, 2) + "，是否立即兑换?");
						}
						exchangeButton.setText("兑换流量");
					}
				} else {
					// Hiding the share button here keeps it hidden, because the config block below
					// only makes it visible when success is true.
					statusIcon.setBackgroundResource(R.drawable.test_info_fail);// 设置图标为失败
					resultText.setText("校准失败，流量积分+" + points + "分。");
					failTipText.setVisibility(View.VISIBLE);// 显示失败提示文本
					// 隐藏分享和兑换布局及分享按钮
					shareLayout.setVisibility(View.GONE);
					shareButton.setVisibility(View.GONE);
					exchangeLayout.setVisibility(View.GONE);
				}
			} else {
				// With no extras, only the icon switches to failure and the texts keep their
				// layout defaults.
				statusIcon.setBackgroundResource(R.drawable.test_info_fail);// 设置图标为失败
			}
		}
		// Runs whichever branch ran above, including when the Intent is null.
		flowCache.setAdjustState(0);
		// 实例化微信api和分享对象
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		shareHelper = ShareHelper.getInstance(this, wxApi);
		shareHelper.registerApp();
		deviceModel = Build.MODEL;
		if (!TextUtils.isEmpty(deviceModel)) {
			// An exact, case-sensitive match on Build.MODEL hides the share points and share
			// button for that one model.
			if (deviceModel.equals("vivo X3V")) {
				sharePointsText.setVisibility(View.GONE);// 隐藏分享获取积分显示
				shareButton.setVisibility(View.GONE);// 隐藏分享按钮
			}
		}
		// Runs after the model check, so a config with tips, positive share points and a
		// successful result makes the share button visible again on that model. A parse error is
		// caught and printed, leaving the views as set above.
		try {
			// 从友盟获取微信分享数据
			configString = MobclickAgent.getConfigParams(
					getApplicationContext(), "weixinShareData");
			if (!TextUtils.isEmpty(configString)) {
				// 把JSON字符串转化为JSONObject对象并提取分享数据
				configJson = new JSONObject(configString);
				if (configJson != null) {
					adjustTips = configJson.optString("adjustTips");
					sharePoints = configJson.optInt("shareAdjustPoints");
					// optString and optInt return an empty string and 0 for absent keys, which
					// hides the share button.
					if (!TextUtils.isEmpty(adjustTips) && success
							&& sharePoints > 0) {
						shareButton.setText(adjustTips);
						shareButton.setVisibility(View.VISIBLE);
					} else {
						shareButton.setVisibility(View.GONE);
					}
					if (sharePoints > 0) {
						sharePointsText.setText("+" + sharePoints);
					} else {
						sharePointsText.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁页面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
