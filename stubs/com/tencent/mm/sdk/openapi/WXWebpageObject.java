// Stand-in for the WeChat SDK's web page object (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
