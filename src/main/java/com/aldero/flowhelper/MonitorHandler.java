/*
 * Applies updates to the monitor page on the handler's thread. Each message code reads fields the
 * page holds, such as listAdapter, gameList, packageItems, trafficBytes and the preferences
 * editor, and refreshes the matching views. Those fields must be set before the matching message
 * is handled.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aldero.constants.MonitorApplication;
import com.aldero.traffic.FileSizeFormatter;

/**
 * Handles UI messages for the monitor page on the thread that owns the handler.
 */
final class MonitorHandler extends Handler {

	final PageMonitor monitor;

	MonitorHandler(final PageMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case -993: // 更新ListView
			monitor.listAdapter.notifyDataSetChanged();
			// The count is read from the adapter after notifyDataSetChanged, so it matches the
			// rows being drawn.
			PageMonitor.updateCount(monitor.countView, monitor.listAdapter.getCount());
			break;
		case -990: // 刷新页面
			try {
				// Views are reset and preferences reloaded before the two refresh calls run. A
				// missing prefs is recreated from the "log" file in private mode (0). Any
				// exception is printed, and the rest of the refresh is skipped.
				PageMonitor.resetViews(monitor);
				PageMonitor.loadPreferences(monitor);
				monitor.userInfo = monitor.getUserInfo();

				if (monitor.prefs == null) {
					monitor.prefs = monitor.getApplicationContext()
							.getSharedPreferences("log", 0);
				}
				monitor.refreshStatus();
				monitor.refreshMonitor();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case -968:
			monitor.prefsEditor.putBoolean("register_phone", true).commit();
			break;
		case -948:
			monitor.prefsEditor.putBoolean("faile_getting_point_when_share_weixin", false).commit();
			break;
		case 4:
			// Both ad layouts are shown even when gameList is empty. The adapter is refilled only
			// when games exist; if that throws, the error is printed and the layouts stay visible.
			monitor.adLayout.setVisibility(View.VISIBLE);
			monitor.secondAdLayout.setVisibility(View.VISIBLE);
			if (monitor.gameList != null && monitor.gameList.size() > 0) {
				MonitorApplication.getPreferences().getBoolean(
						"install_down", false);
				try {
					monitor.listAdapter.setItems(monitor.gameList);
					monitor.listAdapter.notifyDataSetChanged();
					PageMonitor.updateCount(monitor.countView, monitor.listAdapter.getCount());
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			break;
		case 6:
			// Number and unit are formatted separately from the same byte count and go to two
			// labels.
			String trafficNumber = FileSizeFormatter.formatSizeValue(monitor.trafficBytes, 1);
			String unit = FileSizeFormatter.getUnitLong(monitor.trafficBytes);
			monitor.remainText.setText(trafficNumber);
			monitor.remainUnitText.setText(unit);
			break;
		case 7:
			monitor.refreshStatus();
			monitor.refreshMonitor();
			monitor.refreshLeftDays();
			monitor.refreshPackages();
			break;
		case 8:
			monitor.packagePanel.setVisibility(View.VISIBLE);
			monitor.packageAdapter.setItems(monitor.packageItems);
			monitor.packageAdapter.notifyDataSetChanged();
			break;
		case 9:
			monitor.refreshCleaner();
			break;
		case 10:
			monitor.refreshConvey();
			break;
		}
	}
}
