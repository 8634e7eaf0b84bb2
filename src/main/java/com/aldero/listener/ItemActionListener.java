/*
 * Callback carrying an action, a code, a content object and an operate id.
 */
package com.aldero.listener;

public abstract interface ItemActionListener {
	public abstract void onItemAction(int action, int code, Object content,
			int operateId);
}
