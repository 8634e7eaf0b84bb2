package com.aldero.flowhelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's JavaScript alerts as dialogs of PageWebView.
 */
final class WebViewDialogClient extends WebChromeClient {
	final PageWebView page;

	WebViewDialogClient(PageWebView page) {
		this.page = page;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be cancelled, so "确定" is the only way to confirm the JsResult that the
		// script waits on.
		new AlertDialog.Builder(page).setMessage(message).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).show();
		// True tells the WebView that the alert is handled here, so it shows no dialog of its own.
		return true;
	}
}
