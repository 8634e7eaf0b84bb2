/*
 * Handles scratch-card results on the handler's thread. -935 takes an HttpResult from message.obj
 * and either shows the prize and keeps its resultType, availablePoints and costPoint, or shows an
 * error. -934 requests a new prize, and -933 and -932 show fixed alerts.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;

import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;

final class ScratchCardHandler extends Handler {
	final PageScratchCard page;

	ScratchCardHandler(final PageScratchCard page) {
		this.page = page;
	}

	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case -935:
			Dialogs.dismissLoadingWithMessage();
			page.prizeBean = (HttpResult) message.obj;
			if (page.prizeBean != null) {
				if (page.prizeBean.getCode() == 1) {
					page.responseJson = page.prizeBean
							.getJson();
					page.scratchCard.showPrize(page.responseJson);
					try {
						page.resultType = page.responseJson
								.optInt("resultType");
						page.availablePoints = page.responseJson
								.optInt("availablePoints");
						page.costPoint = page.responseJson
								.optInt("costPoint");
					} catch (Exception e) {

					}

				} else {
					PageScratchCard.showPrizeError(page,"生成奖品失败,"
							+ page.prizeBean.getMessage());
					page.scratchCard.showError(page.prizeBean.getCode());

				}
				// finishDraw gets true whenever a response arrived, even with an error code, and
				// false only when message.obj was null.
				PageScratchCard.finishDraw(page, true);
			} else {
				PageScratchCard.showPrizeError(page,"生成奖品失败,请稍候再试");
				PageScratchCard.finishDraw(page, false);
			}
			break;
		case -934:
			page.requestPrize();
			break;
		case -933:
			Dialogs.showAlert(page, "号码提交成功","号码提交成功,我们将在5个工作日内为您的号码充值."+"敬请注意");
			break;
		case -932:
			Dialogs.showAlert(page, "号码提交失败","号码提交失败,请加我们的官方群(123456789)跟客服联系");
			break;
		}
	}
}
