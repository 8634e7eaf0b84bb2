// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi): the served SDK has other package names.
// There is no WeChat here: a sent request counts as shared, and the answer goes back to the app's
// <package>.wxapi.WXEntryActivity as WeChat's does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String TRANSACTION = "_wxapi_baseresp_transaction";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
				answer.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				answer.putExtra(TRANSACTION, req.transaction);
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(answer);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE))
					return false;
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_OK);
				resp.transaction = intent.getStringExtra(TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
