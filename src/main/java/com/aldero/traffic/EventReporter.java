/*
 * Sends an analytics event with the given id and an empty attribute map through MobclickAgent.
 */
package com.aldero.traffic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class EventReporter
{

	public static void reportEvent(Context context, String eventId)
	{
		HashMap<String, String> eventMap = new HashMap<String, String>();

		MobclickAgent.onEvent(context, eventId, eventMap);
	}

}
