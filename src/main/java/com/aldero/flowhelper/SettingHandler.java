/*
 * Updates the settings page's remaining-traffic labels from a long stored under "left_data" in the
 * message bundle: message 0 for the plan, message 4 for idle traffic.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.aldero.traffic.FileSizeFormatter;

@SuppressLint("HandlerLeak")
final class SettingHandler extends Handler {

	final PageSetting setting;

	SettingHandler(final PageSetting setting) {
		super();
		this.setting = setting;
	}

	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 0:// 套餐流量
			long left = message.getData().getLong("left_data");
			if (setting.leftFlowrateValueText != null) {
				// A negative value means usage past the plan. Its magnitude is formatted, so -2048
				// is shown as 2048, and the label switches to the overrun text.
				if (left >= 0) {
					setting.leftFlowrateValueText
							.setText(FileSizeFormatter.formatSizeWithPrecision(
									left, 2));
					setting.remainFlowrateText.setText("套餐剩余流量");
				} else {
					setting.leftFlowrateValueText
							.setText(FileSizeFormatter.formatSizeWithPrecision(
									-left, 2));

					if (setting.remainFlowrateText != null) {
						setting.remainFlowrateText.setText("流量超出使用");
					}
				}
			}

			break;

		case 4:// 闲置流量
			// idleRemain is stored even when negative, but only a non-negative value reaches the
			// label.
			setting.idleRemain = message.getData().getLong("left_data");
			if (setting.idleRemainValueText != null
					&& setting.idleRemain >= 0)
				setting.idleRemainValueText.setText(FileSizeFormatter
						.formatSizeWithPrecision(setting.idleRemain, 2));
			break;
		}
	}
}
