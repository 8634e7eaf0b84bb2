package com.aldero.flowhelper;

import android.view.View;

/**
 * Takes the web view's long press, so no text selection or copy menu opens over the page.
 */
final class WebViewLongClickListener implements View.OnLongClickListener {
	final PageWebView page;

	WebViewLongClickListener(PageWebView page) {
		this.page = page;
	}

	@Override
	public boolean onLongClick(View v) {
		// True consumes the long press, so the WebView never sees it.
		return true;
	}
}
