package com.aldero.util;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * Shares to WeChat. The transaction names the kind of share ("webpage" or "game"), so that
 * WXEntryActivity can give the matching reward when WeChat answers.
 */
public final class ShareHelper {

	private static ShareHelper instance = null;
	private final IWXAPI api;

	private ShareHelper(IWXAPI api) {
		this.api = api;
	}

	public static ShareHelper getInstance(Context context, IWXAPI api) {
		// Each call builds a new helper and replaces the stored one, so the api passed last wins.
		instance = new ShareHelper(api);
		return instance;
	}

	public void registerApp() {
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/** Moments need WeChat 4.2 (support API 0x21020001) or later. */
	public boolean isWeChatSupported() {
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 0x21020001;
	}

	/** scene 1 = Moments, 0 = a chat. */
	public void shareWebPage(int scene, String title, String desc, String url) {
		send("webpage", scene, title, desc, url);
	}

	public void shareGame(String title, String desc, String url, String gameId) {
		// Game shares always go to Moments. The transaction reads "game42:" followed by the clock,
		// so the game id is the text between "game" and ':'.
		send("game" + gameId + ":", 1, title, desc, url);
	}

	private void send(String kind, int scene, String title, String desc, String url) {
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage message = new WXMediaMessage(page);
		message.title = title;
		message.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The clock suffix keeps transactions of the same kind distinct.
		req.transaction = kind + System.currentTimeMillis();
		req.message = message;
		// Any scene other than 1 goes to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
