/*
 * Callback that receives a result string together with an integer status code.
 */
package com.aldero.listener;

/**
 * 
 * ClassName:ResultListener <br/>
 */
public interface ResultListener {
	public void onResult(String result, int statusCode);
}
