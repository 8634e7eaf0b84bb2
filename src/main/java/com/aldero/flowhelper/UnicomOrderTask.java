package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.aldero.bean.ProductOrder;
import com.aldero.model.HttpResult;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ParamUtil;

/**
 * "确认订购": orders the Unicom product with the phone and the SMS code that the page checked
 * (orderProductByTokenNew); the token is the MD5 of the page's request sign. Status 1 is an order
 * taken; any other reply (e.g. a wrong code) is shown with the store's message.
 */
final class UnicomOrderTask extends AsyncTask<Void, Void, HttpResult> {
	private final PageUnicomFlowratePackageDetail page;
	private final ProductOrder order;

	UnicomOrderTask(PageUnicomFlowratePackageDetail page, ProductOrder order) {
		this.page = page;
		this.order = order;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		return FlowApi.orderActivityProduct(order, page.inputPhone, page.verifyCode, ParamUtil.md5Hex(page.requestSign));
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		// The reply is kept on the page whatever its code.
		page.packageHelper = result;
		// The task is cleared and the progress closed before either outcome is shown.
		PageUnicomFlowratePackageDetail.clearSubmitTask(page);
		PageUnicomFlowratePackageDetail.dismissProgressDialog(page);
		String message = result.getMessage();
		if (result.getCode() == 1) {
			// The number is saved only after a successful order, and only when remember is on.
			// commit writes synchronously on the UI thread.
			if (page.rememberPhone)
				page.prefsEditor.putString("phoneNum", page.inputPhone).commit();
			// An empty server message is replaced by the fixed text, in both branches.
			PageUnicomFlowratePackageDetail.showTipDialog(page, TextUtils.isEmpty(message) ? "订购成功" : message);
		} else {
			PageUnicomFlowratePackageDetail.showTipDialog(page, TextUtils.isEmpty(message) ? "订购失败,请稍后再试" : message);
		}
	}
}
