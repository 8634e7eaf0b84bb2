/*
 * Single-method interface for objects that can be told to refresh.
 */
package com.aldero.listener;

/**
 * 
 * ClassName:Refreshable <br/>
 */
public interface Refreshable {
	public void refresh();
}
