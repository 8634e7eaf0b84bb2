// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi): the served SDK has other package names.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
		};
	}
}
