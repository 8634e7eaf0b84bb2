/*
 * Base for pages built around a web view. A subclass passes its CustomWebView to loadWebPage,
 * which configures it and loads the address, and onResume reinstalls the page client and a plain
 * chrome client each time. One lazily created, cancelable progress dialog is reused by
 * showProgress and hidden by dismissProgress. openExternalUrl sends a link to another app instead.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.aldero.customview.CustomWebView;
import com.aldero.listener.WebDownloadListener;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class PageBaseWebView extends BaseActivity {

    CustomWebView webView = null;
    WebSettings webSettings;
    final Handler uiHandler = new Handler();
    ProgressDialog progressDialog = null;

    String url = "";

    /**
     * 通过系统浏览器打开网页
     *
     */
    public static void openExternalUrl(Context cxt, String path) {
        // Any failure, in parsing the path or when no app handles the view intent, ends in a long
        // toast rather than an exception reaching the caller.
        try {
            Uri uri = Uri.parse(path);
            cxt.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception ex) {
            Toast.makeText(cxt, "打开链接失败", Toast.LENGTH_LONG).show();
        }
    }

    final void dismissProgress() {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void showProgress() {
        // Dismissing first means every call restarts the same dialog instead of building another;
        // once built, it is never recreated.
        dismissProgress();
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(null);
                progressDialog.setMessage("正在努力加载...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(true);
            }
            progressDialog.show();
        } catch (Exception ex) {}
    }

    public final void loadUrl(Context cxt, String path) {
        try {
            // Exceptions here, including a null webView before loadWebPage has run, become the
            // same toast as a failed open.
            webView.loadUrl(path);
        } catch (Exception ex) {
            Toast.makeText(cxt, "打开链接失败", Toast.LENGTH_LONG).show();
        }
    }

    /** Shows url in the page's web view as PageWebView does: JS on, no zoom or scrollbars, downloads to the service. */
    final void loadWebPage(String path, CustomWebView view) {
        webView = view;
        // Null becomes an empty string, so url is never null after this call.
        url = path == null ? "" : path;
        webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The clients are set before loading so the first page already goes through PageWebClient
        // and downloads reach WebDownloadListener.
        webView.setWebViewClient(new PageWebClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setDownloadListener(new WebDownloadListener(this));
        loadUrl(this, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            MobclickAgent.onPause(this);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The clients are reinstalled on every resume; the subclass has set webView in onCreate.
        super.onResume();
        webView.setWebViewClient(new PageWebClient(PageBaseWebView.this));
        webView.setWebChromeClient(new WebChromeClient());
        try{
            MobclickAgent.onResume(this);
        }catch(Exception ex){}
    }
}
