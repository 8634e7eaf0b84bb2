package com.aldero.flowhelper;

import android.content.Context;

/**
 * The object PageWebView hands to its pages' scripts as "AndroidFunction".
 */
final class WebViewHolder {
	final Context context;
	final PageWebView page;

	WebViewHolder(Context context, PageWebView page) {
		// Both references live as long as this object, which the scripts can reach.
		this.context = context;
		this.page = page;
	}
}
