/*
 * Callback for a row click; GameListController implements it to open items.
 */
package com.aldero.listener;

/**
 * ClassName:ItemClickListener <br/>
 * 
 */
public interface ItemClickListener {
	public abstract void onItemClick(int position);
}
