/*
 * Turns messages for the package detail page into background requests through startTask. -964
 * starts request 4. -947 and -946 first store the message bundle and its order fields on the page,
 * then start request 6 with 666 or 667. -969 stores the FlowratePackage from message.obj and may
 * start request 2.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aldero.bean.FlowratePackage;

final class DetailHandler extends Handler {
	final PageNormalSmsFlowratePackageDetail detail;

	DetailHandler(PageNormalSmsFlowratePackageDetail detail) {
		super();
		this.detail = detail;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case -964:// 重新获取认证信息
			PageNormalSmsFlowratePackageDetail.startTask(detail,
					4, 0, null, null);
			break;

		case -947:// 取得订单结果
			detail.savedArgs = message.getData();
			detail.pendingName = detail.savedArgs
					.getString("extNo");
			detail.pendingText = detail.savedArgs
					.getString("orderNo");
			PageNormalSmsFlowratePackageDetail.startTask(detail,
					6, 666,
					detail.pendingText, detail.pendingName);
			break;

		case -946:// 取得订单结果
			detail.savedArgs = message.getData();
			detail.pendingName = detail.savedArgs
					.getString("extNo");
			// Unlike -947, this case leaves pendingText as it was and passes null in its place.
			PageNormalSmsFlowratePackageDetail.startTask(detail,
					6, 667, null,
					detail.pendingName);
			break;
		case -969:
			detail.packageBean = (FlowratePackage) message.obj;
			String activateTime = detail.packageBean.getActivateTime();
			String packageDetail = detail.packageBean.getDetail();
			int validDays = detail.packageBean.getValidDays();
			// Request 2 starts only when the package has an activation time; otherwise the package
			// is only stored.
			if (!TextUtils.isEmpty(activateTime)) {
				PageNormalSmsFlowratePackageDetail.startTask(detail,
						2, validDays, activateTime, packageDetail);
			}

			break;
		}

	}
}
