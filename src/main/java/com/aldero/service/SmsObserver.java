package com.aldero.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.FlowrateParser;

/**
 * Watches the SMS store: the newest inbox message, when it is the carrier's balance reply, is
 * calibrated from as SmsBroadcastReceiver does, and deleted when SMS auto-delete is on.
 */
final class SmsObserver extends ContentObserver {
	private static final Uri INBOX = Uri.parse("content://sms/inbox");
	private final Context context;
	private long lastId = -1L;

	SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(INBOX, new String[] { "_id", "address", "body" }, null, null, "date desc");
			// One new message can fire several changes. lastId keeps the same message from being
			// calibrated twice.
			if (cursor == null || !cursor.moveToFirst() || cursor.getLong(0) == lastId) {
				return;
			}
			long id = cursor.getLong(0);
			String sender = cursor.getString(1);
			String body = cursor.getString(2);
			// Recorded before parsing, so a message that throws later is not tried again.
			lastId = id;
			FlowSettings settings = MonitorApplication.getInstance().flowSettings;
			String trusted = settings.getOperatorPhoneNumber();
			// A stored operator number replaces the built-in sender list entirely.
			boolean fromCarrier = !TextUtils.isEmpty(trusted) ? trusted.equals(sender)
					: ("10086".equals(sender) || "10010".equals(sender) || "10001".equals(sender));
			// Only a carrier reply with a readable size is calibrated from or deleted.
			if (body != null && fromCarrier && (body.contains("GPRS") || body.contains("流量"))
					&& !TextUtils.isEmpty(FlowrateParser.extractSize(body))) {
				FlowrateParser.calibrate(context, body);
				if (settings.isAutoDeleteSms()) {
					// Deletes by _id, so only this one message is removed.
					context.getContentResolver().delete(Uri.parse("content://sms/" + id), null, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
