package com.aldero.service;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.aldero.bean.AppUsageBean;
import com.aldero.model.HttpResult;
import com.aldero.traffic.ToastUtil;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.OrderUploader;

import java.util.HashMap;

/**
 * The service's handler: acts on the codes that the service itself, the pages, the receivers and
 * the overlays send through MonitorService.sendCommand and sendMessage.
 */
final class MonitorHandler extends Handler {

	private static final String ADJUST_ACTION = "com.aldero.flowrate.auto.adjust.everyday";

	final MonitorService service;

	MonitorHandler(MonitorService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		MonitorService s = service;
		switch (message.what) {
		// 1 hides and 2 shows the float view. The float page changes the setting before it
		// sends them; the poll sends them for a moment without network or off the home screen.
		case 1:
			s.floatVisible = s.settings.isShowFloat();
			s.removeFloatView();
			break;
		case 2:
			s.floatVisible = s.settings.isShowFloat();
			// Shown only when the setting is on, so a 2 from the poll cannot bring back a float
			// the user turned off.
			if (s.floatVisible) {
				s.addFloatView();
			}
			break;
		case 4:
			// The alarm fires at the stored adjust hour and minute. Code 5 cancels the same
			// action.
			s.scheduleDailyAlarm(ADJUST_ACTION, s.adjustHour, s.adjustMinute);
			break;
		case 5:
			MonitorService.cancelDailyAlarm(s, ADJUST_ACTION);
			break;
		// The package or the remaining changed, or the notification was switched on.
		case 8:
			// A missing or unreadable flag file reads as true.
			s.notifyEnabled = CommonUtil.readBooleanFlag(s.getApplicationContext());
			s.loadOtherFlowrate();
			s.refreshIdleState();
			break;
		case 9:
			s.notifyEnabled = false;
			s.cancelNotification();
			break;
		// The counters were reset or calibrated elsewhere.
		case 10:
			s.loadOtherFlowrate();
			s.refreshIdleState();
			MonitorService.updateDayAlertText(s);
			break;
		case 11:
			s.limitController.startInstalledAppsTask();
			break;
		case -988:
			MonitorService.uploadPendingOrders(s);
			break;
		// The server answered one cached order: a reported one is removed, and the next one goes.
		case OrderUploader.RESULT:
			HttpResult result = (HttpResult) message.obj;
			if (result != null && result.getCode() == 1) {
				// orderIndex already points at the next order, so the one just answered is at
				// orderIndex - 1.
				HashMap order = (HashMap) s.orderList.get(s.orderIndex - 1);
				// extNo may hold several values joined by commas. Only the first is the record
				// key.
				String extNo = ((String) order.get("extNo")).split(",")[0];
				// Orders with code "666" are removed from the ext numbers. All other orders are
				// removed from the flowrate records.
				if ("666".equals(order.get("code"))) {
					s.settings.removeExtNumber(extNo);
				} else {
					s.settings.removeFlowrateRecord(extNo);
				}
			}
			// Sent after success, failure or a null result alike, so one unanswered order does not
			// stop the rest.
			s.uploadOrder(s.orderIndex);
			break;
		case -950:
			MonitorService.applyFloatViewSettings(s);
			break;
		case -951:
			AppUsageBean usage = (AppUsageBean) message.obj;
			// obj must be an AppUsageBean. A null obj throws here on the main thread.
			showAppAlert(usage.getAppName(), "在后台消耗了流量", usage.getSpitefulMobileTotal());
			break;
		case -952:
			// Uses the foreground package and delta the service last stored, not message data.
			showAppAlert(s.foregroundPackageName, "使用了流量", MonitorService.appTrafficDelta);
			break;
		case -953:
			s.loadScreenSettings();
			break;
		case -960:
			s.updateFloatFlags();
			break;
		case -972:
			MonitorService.hideMinuteAlertView(s);
			break;
		case -973:
			MonitorService.showMinuteAlertView(s, "流量助手提醒您,一分钟内使用了流量"
					+ FileSizeFormatter.formatSizeWithPrecision(s.minuteUsedTotal, 2));
			// After the alert, both the minute window and the mobile accumulator start over.
			s.resetMinuteCheck();
			MonitorService.resetGprsAccumulated(s);
			break;
		case -974:
			MonitorService.reloadMinuteLimitSettings(s);
			break;
		case -975:
			s.smsEnabled = s.settings.isAutoBrokenNet();
			break;
		case -977:
			MonitorService.hideDayAlertView(s);
			break;
		case -978:
			MonitorService.showDayAlertView(s, "流量助手提醒您,今天已用流量"
					+ FileSizeFormatter.formatSizeWithPrecision(MonitorService.remainingTraffic, 2));
			break;
		case -979:
			MonitorService.reloadDayLimitSettings(s);
			break;
		case -980:
			MonitorService.hideMonitorView(s);
			break;
		case -981:
			if (MonitorService.isProvinceSupported(s)) {
				// obj must be a Long byte count. The view shows only for a supported province.
				MonitorService.showMonitorView(s, FileSizeFormatter.formatSize((Long) message.obj));
			}
			break;
		case -982:
			s.screenOn = false;
			break;
		case -983:
			s.screenOn = true;
			MonitorService.clearLockAlertShown(s);
			break;
		case -984:
			MonitorService.reloadIdleSettings(s);
			break;
		case -985:
			s.hideFloatNoNet = s.prefs.getBoolean("no_net_auto_hide_float", false);
			break;
		// The network changed: what was used on mobile goes to the per-app records, and the
		// per-app counters are re-based after Wi-Fi, before the accumulators restart; the
		// notification shows the new network.
		case -989:
			// Only positive totals are handed on, so an idle interval records nothing.
			if (s.gprsAccumulated > 0L) {
				s.limitController.recordTraffic(s.gprsAccumulated, 0);
			}
			if (s.wifiAccumulated > 0L) {
				s.limitController.startGprsIdleCollection(s.wifiAccumulated);
			}
			// Reset only after both totals are handed on. Resetting first would lose the interval
			// just ended.
			MonitorService.resetWifiAccumulated(s);
			MonitorService.resetGprsAccumulated(s);
			s.networkState = CommonUtil.getNetworkType(s.getApplicationContext());
			s.wifiInfo = s.wifiManager.getConnectionInfo();
			// A null connection info leaves ssid null for the notification.
			s.ssid = s.wifiInfo != null ? s.wifiInfo.getSSID() : null;
			if (s.notifyEnabled) {
				s.showFlowNotification(0, MonitorService.remainingTraffic, s.todayTotal, s.todayUsed, s.networkState, s.ssid);
			}
			break;
		// A new day.
		case -990:
			MonitorService.clearDayLimitHandled(s);
			MonitorService.clearNightAlertShown(s);
			s.settings.setHasShownNightFlowrate(false);
			MonitorService.hideDayAlertView(s);
			s.limitController.openStats();
			break;
		// The hot-word page was opened from the notification: its line is dropped.
		case -991:
			s.smsParams = null;
			break;
		}
	}

	// A toast with the app's name and icon, e.g. "微信使用了流量1.20MB".
	private void showAppAlert(String packageName, String text, long bytes) {
		// When lookupAppInfo returns null for the package, no toast is shown.
		ApplicationInfo info = MonitorService.lookupAppInfo(service, packageName);
		if (info != null) {
			ToastUtil.showCustomToast(service.getApplicationContext(), service.packageManager.getApplicationLabel(info)
					+ text + FileSizeFormatter.formatSize(bytes), service.packageManager.getApplicationIcon(info));
		}
	}
}
