package com.aldero.listener;

import org.json.JSONObject;

/**
 * 
 * ClassName:JsonCallback <br/>
 * Function: 为Json结果处理提供回调接口<br/>
 */
public interface JsonCallback {

	/**
	 * Receives the parsed JSON result.
	 */
	public void onJsonLoaded(JSONObject json);

}
