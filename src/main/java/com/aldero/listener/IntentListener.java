/*
 * Callback interface that hands an Android Intent to its implementer.
 */
package com.aldero.listener;

import android.content.Intent;

/**
 * 
 * ClassName:IntentListener <br/>
 * Function: 为Intent提供回调接口<br/>
 */
public interface IntentListener {
	public abstract void onIntent(Intent intent);
}
