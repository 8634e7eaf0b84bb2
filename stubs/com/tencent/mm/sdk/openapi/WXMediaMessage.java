// Stand-in for the WeChat SDK's media message (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;

	public WXMediaMessage(WXWebpageObject object) {
	}
}
