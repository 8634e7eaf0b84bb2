package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.aldero.model.HttpResult;
import com.aldero.traffic.FlowApi;

/**
 * "获取验证码": asks the Wo store to send the SMS verification code to the phone (getRandomNum);
 * status "0000" means the code is on its way.
 */
final class UnicomVerifyCodeTask extends AsyncTask<Void, Void, HttpResult> {
	private final PageUnicomFlowratePackageDetail page;
	private final String phone;

	UnicomVerifyCodeTask(PageUnicomFlowratePackageDetail page, String phone) {
		this.page = page;
		this.phone = phone;
	}

	@Override
	protected HttpResult doInBackground(Void... params) {
		return FlowApi.requestRandomNum(phone);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		PageUnicomFlowratePackageDetail.clearCodeTask(page);
		PageUnicomFlowratePackageDetail.dismissProgressDialog(page);
		// The status comes in the url field. The literal comes first in equals, so a null status
		// counts as failure.
		if ("0000".equals(result.getUrl())) {
			// The number is remembered only once a code was sent.
			if (page.rememberPhone)
				page.prefsEditor.putString("phoneNum", phone).commit();
			// Success shows a short message, while failure opens a tip dialog.
			PageUnicomFlowratePackageDetail.showMessage(page,
					TextUtils.isEmpty(result.getMessage()) ? "验证码已发送" : result.getMessage());
		} else {
			PageUnicomFlowratePackageDetail.showTipDialog(page,
					TextUtils.isEmpty(result.getMessage()) ? "获取验证码失败,请稍后再试" : result.getMessage());
		}
	}
}
