/*
 * Turns message codes on the page's handler into page updates. Most codes store values from
 * msg.obj or the message Bundle in page fields and call page.startTask; code 1006 refreshes the
 * list views instead. Codes -947, -945, -946, -944, -931 and -930 read the "extNo" and "orderNo"
 * Bundle entries. They then start a task with mode 6 or 778, passing 666 when an order number goes
 * with the report and 667 or 668 when it does not.
 */
package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.aldero.bean.FlowratePackage;
import com.aldero.customview.PhoneBindDialog;

final class ExchangeHandler extends Handler {
	
	final PageExchangeFlowratePackage page;
	
	ExchangeHandler(PageExchangeFlowratePackage page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Keeps the package from msg.obj, cast without a check, so obj must be a FlowratePackage.
		// It then asks for the phone number in a PhoneBindDialog that reports back to the page.
		case -970:
			page.registerInfo = (FlowratePackage) msg.obj;
			page.loadingDialog = new PhoneBindDialog(page, "请输入手机号", page.phoneNumber, page);
			page.loadingDialog.show();
			break;
		case -968:
			// commit() writes the flag synchronously before the switch ends.
			page.prefsEditor.putBoolean("register_phone", true).commit();
			break;
		case -969:
			page.registerInfo = (FlowratePackage) msg.obj;
			// The package's activate time serves as the order number, its ext number as the key
			// and its valid days as the point count. A package with both strings set starts mode
			// 2, while one missing either falls back to a -946 report carrying only the key.
			String orderNo = page.registerInfo.getActivateTime();
			page.appKey = page.registerInfo.getExtNo();
			int point = page.registerInfo.getValidDays();
			if(!TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(page.appKey)){
				page.startTask(2, point, orderNo, page.appKey);
			}else{
				PageExchangeFlowratePackage.sendOrderMessage(-946, page.appKey, null, 0);
			}
			break;
		case -964:
			page.startTask(5 , 0 , null , null);
			break;
		case -947:
			page.savedState = msg.getData();
			page.appKey = page.savedState.getString("extNo");
			page.deviceId = page.savedState.getString("orderNo");
			page.startTask(6, 666, page.deviceId, page.appKey);
			break;
		case -945:
			page.savedState = msg.getData();
			page.orderNo = page.savedState.getString("extNo");
			page.resultOrderId = page.savedState.getString("orderNo");
			page.startTask(6, 666, page.resultOrderId, page.orderNo);
			break;
		case -946:
			page.savedState = msg.getData();
			page.appKey = page.savedState.getString("extNo");
			page.startTask(6, 667, null, page.appKey);
			break;
		case -944:
			page.savedState = msg.getData();
			page.orderNo = page.savedState.getString("extNo");
			page.startTask(6, 668, null, page.orderNo);
			break;
		case 1006:
			// Rebinds only when items holds data, so an empty reload leaves the adapter's previous
			// rows in place. The count check that follows then picks between progressLayout and
			// refreshView.
			if (page.items != null && page.items.size() > 0) {
				page.adapter.setItems(page.items);
				page.adapter.notifyDataSetChanged();
			}
			if (page.adapter.getCount() > 0) {
				page.progressLayout.setVisibility(View.VISIBLE);
				page.refreshView.setVisibility(View.GONE);
			} else{
				page.refreshView.setVisibility(View.VISIBLE);
			}
			page.listView.setNoMoreData(false);
			break;
		case -931:
			page.savedState = msg.getData();
			page.appKey = page.savedState.getString("extNo");
			page.deviceId = page.savedState.getString("orderNo");
			page.startTask(778, 666, page.deviceId, page.appKey);
			break;
		case -930:
			page.savedState = msg.getData();
			page.appKey = page.savedState.getString("extNo");
			page.startTask(778, 667, null, page.appKey);
			break;
		default:
			break;
		}
	}

}
