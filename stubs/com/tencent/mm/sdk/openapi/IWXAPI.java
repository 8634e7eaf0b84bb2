// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi): the served SDK has other package names.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
