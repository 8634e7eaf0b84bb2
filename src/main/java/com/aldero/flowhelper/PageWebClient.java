package com.aldero.flowhelper;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web links inside the web page (PageWebView, PageGameDetailWeb) with its loading dialog; other schemes
 * (tel:, market:, ...) go to the app that handles them.
 */
final class PageWebClient extends WebViewClient {
	final PageBaseWebView page;

	PageWebClient(PageBaseWebView page) {
		this.page = page;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The dialog shows for every page start and goes away at its finish.
		page.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		page.dismissProgress();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Only http and https stay in the page. Every other scheme is handed to another app.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			page.loadUrl(page, url);
		} else {
			PageBaseWebView.openExternalUrl(page, url);
		}
		// Returning true stops the WebView's own loading, so every link goes through the two calls
		// above.
		return true;
	}
}
