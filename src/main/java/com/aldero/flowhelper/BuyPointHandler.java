package com.aldero.flowhelper;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aldero.bean.PointProduct;
import com.aldero.model.HttpResult;
import com.aldero.stub.PaymentActivity;
import com.aldero.traffic.OrderUploader;

import org.json.JSONObject;

/**
 * PageBuyPoint's handler: the buy-points order from the server starts the payment (request 93845);
 * the payment result (-945 paid, -944 not paid) is reported back through OrderUploader mode 8.
 */
final class BuyPointHandler extends Handler {

	final PageBuyPoint page;

	BuyPointHandler(PageBuyPoint page) {
		this.page = page;
	}

	/**
	 * Clears resultData and sends extNo, orderNo and the result code to the server as task 8.
	 */
	private void report(int code) {
		page.resultData = null;
		page.orderJson = new JSONObject();
		try {
			page.orderJson.put("extNo", page.extNo).put("orderNo", page.orderNo).put("code", code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.requester.startTask(8, page.orderJson);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case OrderUploader.RESULT:
			// Results with arg1 other than 1 are ignored here.
			if (msg.arg1 != 1)
				break;
			HttpResult result = (HttpResult) msg.obj;
			if (result == null || result.getCode() != 1) {
				PageBuyPoint.showToast(page, result == null || TextUtils.isEmpty(result.getMessage())
						? "网络异常,请稍后再试" : result.getMessage());
				break;
			}
			// extNo is kept so the payment result can report it back, so it is set before the
			// payment starts.
			PointProduct product = (PointProduct) result.getExtra();
			page.extNo = product.getExpandInfo();
			Intent pay = new Intent(page, PaymentActivity.class);
			pay.putExtra("orderDes", product.getDes());
			pay.putExtra("money", product.getPrice());
			pay.putExtra("extNo", page.extNo);
			page.startActivityForResult(pay, 93845);
			break;
		case -945:
			page.resultData = msg.getData();
			// orderNo comes from the payment result and must be set before report reads it.
			page.orderNo = page.resultData.getString("orderNo");
			// 666 reports a paid order and 668 an unpaid one.
			report(666);
			break;
		case -944:
			page.resultData = msg.getData();
			page.orderNo = page.resultData.getString("orderNo");
			PageBuyPoint.showToast(page, "支付未完成,购买积分失败");
			report(668);
			break;
		default:
			break;
		}
	}
}
