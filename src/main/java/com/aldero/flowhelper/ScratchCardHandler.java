package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;

import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;

/**
 * Applies the prize result and the phone-submit outcome to the scratch card page.
 */
final class ScratchCardHandler extends Handler {
	final PageScratchCard card;

	private ScratchCardHandler(final PageScratchCard paramPage) {
		this.card = paramPage;
	}

	ScratchCardHandler(final PageScratchCard paramPage, byte marker) {
		this(paramPage);
	}

	public final void handleMessage(final Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case -935:
			Dialogs.dismissLoadingWithMessage();
			// A null result means the request failed; the draw is then finished with false, so it
			// is not counted as completed.
			card.prizeBean = (HttpResult) paramMessage.obj;
			if (card.prizeBean != null) {
				if (card.prizeBean.getCode() == 1) {
					card.responseJson = card.prizeBean
							.getJson();
					card.scratchCard.showPrize(card.responseJson);
					// The prize is shown before the fields are parsed, and a failed parse leaves
					// the earlier values in place.
					try {
						card.resultType = card.responseJson
								.optInt("resultType");
						card.availablePoints = card.responseJson
								.optInt("availablePoints");
						card.costPoint = card.responseJson
								.optInt("costPoint");
					} catch (Exception my) {

					}

				} else {
					PageScratchCard.showPrizeError(card,"生成奖品失败,"
							+ card.prizeBean.getMessage());
					card.scratchCard.showError(card.prizeBean.getCode());

				}
				// Any non-null response, even an error code, finishes the draw as completed.
				PageScratchCard.finishDraw(card, true);
			} else {
				PageScratchCard.showPrizeError(card,"生成奖品失败,请稍候再试");
				PageScratchCard.finishDraw(card, false);
			}
			break;
		case -934:
			card.requestPrize();
			break;
		case -933:
			Dialogs.showAlert(card, "号码提交成功","号码提交成功,我们将在5个工作日内为您的号码充值."+"敬请注意");
			break;
		case -932:
			Dialogs.showAlert(card, "号码提交失败","号码提交失败,请加我们的官方群(123456789)跟客服联系");
			break;
		}
	}
}
