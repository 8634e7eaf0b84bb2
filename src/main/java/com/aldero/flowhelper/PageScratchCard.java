package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.aldero.concurrent.ExecutorHolder;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.PhoneBindDialog;
import com.aldero.customview.ScratchCardView;
import com.aldero.listener.ItemActionListener;
import com.aldero.listener.JsonCallback;
import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Scratch card: each draw costs points (a point change of type 12 on the server); scratching reveals the prize,
 * which is then reported (submitResult); a phone-credit prize asks for the phone number (submitPhoneNo).
 */
@SuppressLint("NewApi")
public class PageScratchCard extends BaseActivity implements JsonCallback, ItemActionListener,
		View.OnClickListener {

	/**
	 * Both fields hold the draw's reply. finishDraw reads them.
	 */
	HttpResult prizeBean = null;
	JSONObject responseJson = null;
	int resultType = 0, availablePoints = 0, costPoint = 0;
	ScratchCardView scratchCard = null;
	private ScratchCardHandler handler = null;
	/**
	 * This flag blocks a second draw while one is pending. finishDraw clears it.
	 */
	private boolean drawing = false;
	private TextView pointsView = null;

	static void showPrizeError(PageScratchCard page, String text) {
		ToastUtil.show(page, text);
	}

	/**
	 * Only a completed draw records the scratch time. The balance changes only when a reply with
	 * code 1 exists, and then the server's total replaces both the stored and the shown balance.
	 */
	static void finishDraw(PageScratchCard page, boolean completed) {
		page.drawing = false;
		if (completed) {
			MonitorApplication.getInstance().flowSettings.setLastScratchTime(System.currentTimeMillis());
			if (page.responseJson != null && page.prizeBean.getCode() == 1) {
				MonitorApplication.getInstance().flowSettings.setPointsBalance(page.prizeBean.getTotal());
				page.pointsView.setText(page.prizeBean.getTotal() + "");
			}
		}
	}

	final void requestPrize() {
		// While a draw is pending, further requests are dropped.
		if (drawing)
			return;
		drawing = true;
		Dialogs.showLoadingWithMessage(this, "正在生成奖品...");
		ExecutorHolder.getExecutor().execute(new Runnable() {
			public void run() {
				// Type 12 is the scratch-card point change. The reply goes back to the UI thread
				// as message -935.
				HttpResult result = FlowApi.reportPointChange(12, null, null, null);
				handler.obtainMessage(-935, result).sendToTarget();
			}
		});
	}

	/** The first scratch: the prize is reported as shown; a phone-credit prize asks for the number. */
	@Override
	public void onJsonLoaded(JSONObject json) {
		if (json == null)
			return;
		// optString gives "" when orderNo is missing, and that is still submitted.
		final String orderNo = json.optString("orderNo");
		ExecutorHolder.getExecutor().execute(new Runnable() {
			public void run() {
				FlowApi.submitResult(orderNo);
			}
		});
		// resultType 2 is a phone-credit prize, which needs a number to top up.
		if (json.optInt("resultType") == 2)
			new PhoneBindDialog(this, "请输入充值手机号", "", this).show();
	}

	@Override
	public void onItemAction(int action, int code, Object content, final int operateId) {
		if (action != 1)
			return;
		// This is the number entered in PhoneBindDialog.
		final String phone = (String) content;
		ExecutorHolder.getExecutor().execute(new Runnable() {
			public void run() {
				HttpResult result = FlowApi.submitPhoneNo(phone);
				// Code 1 gives -933. A null reply or any other code gives -932.
				handler.sendEmptyMessage(result != null && result.getCode() == 1 ? -933 : -932);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_back_button)
			finish();
		else
			handler.sendEmptyMessage(-934);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initTheme();
		setContentView(R.layout.activity_scratch_card);
		((TextView) findViewById(R.id.id_title)).setText("刮刮卡");
		TextView back = (TextView) findViewById(R.id.id_back_button);
		hideView(back);
		back.setOnClickListener(this);
		findViewById(R.id.scratch_again).setOnClickListener(this);
		pointsView = (TextView) findViewById(R.id.id_points_total_count);
		pointsView.setText(MonitorApplication.getInstance().flowSettings.getPointsBalance() + "");
		scratchCard = (ScratchCardView) findViewById(R.id.guaguaka);
		scratchCard.setResultListener(this);
		// The handler must exist before the first -934, which starts a card as soon as the page
		// opens.
		handler = new ScratchCardHandler(this);
		handler.sendEmptyMessage(-934);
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
