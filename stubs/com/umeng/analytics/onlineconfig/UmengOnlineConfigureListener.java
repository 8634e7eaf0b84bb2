// Stand-in for the umeng online-config callback interface: no registry serves the umeng SDK.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
