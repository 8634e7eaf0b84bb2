/*
 * Shows a single URL in a CustomWebView, or passes that URL elsewhere. onCreate first picks a
 * theme based on action-bar support and then inflates the layout. It reads url, title and urlFrom
 * from the launching Intent and shows the title only when one is given. For urlFrom 2 it sends a
 * command to MonitorService, and for urlFrom 3 it stores the user extras in fields. It then
 * configures the web view and loads http, https or file URLs in it. Any other URL is handed to
 * openExternalUrl and the activity finishes.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldero.customview.CustomWebView;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.listener.WebDownloadListener;

@SuppressLint("SetJavaScriptEnabled")
public class PageWebView extends PageBaseWebView implements View.OnClickListener 
{
	private TextView titleView = null;
	private TextView closeButton = null;

	private Intent intent = null;
	private String title = null;
	private int urlFrom = 0;
	private String userAppKey = "";
	/**
	 * The user fields start empty and are filled only when urlFrom is 3. An absent extra then sets
	 * a field to null.
	 */
	private String userPayDes = "";
	private String userCallbackUrl = "";
	private String userServerId = "";
	private String userName = "";
	private String userExpandInfo = "";
	
	private ActionBar actionBar = null;
	private boolean actionBarSupported = false;


	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{
        case R.id.close:
			finish();
			break;

        default:
        	break;
        }
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		actionBarSupported = DeviceUtil.isActionBarSupported();

		// requestFeature must run before setContentView, which is why the theme and action bar are
		// set up ahead of the layout.
		if (actionBarSupported) 
		{
			try 
			{
				this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				this.setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = this.getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				// Passing 0 clears every display option on the action bar.
				actionBar.setDisplayOptions(0);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// Any failure during action-bar setup falls back to the same no-title theme as
				// unsupported devices.
				this.setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		}
		else
		{
	        this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}

		this.setContentView(R.layout.page_web_view);
		
		intent = this.getIntent();
		// url and webView are fields inherited from PageBaseWebView.
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		urlFrom = intent.getIntExtra("urlFrom", 0);
		
		// A missing url becomes "", so the startsWith checks below run without a null. An empty
		// URL then goes to openExternalUrl.
		if (url == null)
		{
			url = "";
		}
		
		webView = (CustomWebView)findViewById(R.id.web_view);
		titleView = (TextView)findViewById(R.id.web_title);

		// TextUtils.isEmpty treats null and "" the same, so a missing title hides the title view.
		if (!TextUtils.isEmpty(title)) 
		{
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}
		
		// urlFrom defaults to 0 when the extra is absent, which takes neither branch.
		if (urlFrom == 2) 
		{
			MonitorService.sendCommand(-991);
		}
		else if (urlFrom == 3) 
		{
			userAppKey = intent.getStringExtra("USER_APP_KEY");
			userPayDes = intent.getStringExtra("USER_PAY_DES");
			userCallbackUrl = intent.getStringExtra("USER_CALLBACK_URL");
			userServerId = intent.getStringExtra("USER_SERVER_ID");
			userName = intent.getStringExtra("USER_NAME");
			userExpandInfo = intent.getStringExtra("USER_EXPAND_INFO");
		}

		closeButton = (TextView)findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		
        if(Build.VERSION.SDK_INT >= 14)
        {
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        			WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED); // for WebView Hardware Acceleration
        }
		
      	webSettings = webView.getSettings();

      	webSettings.setAllowFileAccess(true);
      	webSettings.setJavaScriptEnabled(true); // JS support.
      	webSettings.setBuiltInZoomControls(true); // zoom support
      	webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // JS may open windows
      	webSettings.setUseWideViewPort(true); // wide viewport support
      	webSettings.setAppCacheEnabled(false);
      	
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // getSettings returns the same settings object as above, so this later call replaces the
        // earlier true.
        webView.getSettings().setBuiltInZoomControls(false); // zoom button disabled.

        // The holder becomes reachable from page JavaScript as window.AndroidFunction.
        webView.addJavascriptInterface(new WebViewHolder(this, this), "AndroidFunction");
        webView.setWebChromeClient(new WebViewDialogClient(this));
        webView.setWebViewClient(new PageWebClient(this));
        webView.setOnLongClickListener(new WebViewLongClickListener(this));
        webView.setDownloadListener(new WebDownloadListener(this));

		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) 
		{
	        webView.loadUrl(url);
		}
		else 
		{
			this.openExternalUrl(this, url);
			this.finish();
		}
    }
}
