/*
 * Shows a one-screen guide for new users, whose skip image and confirm button both just close the
 * page. Opening the page is enough to mark the guide as seen. onCreate writes
 * first_time_show_newbie_guide = false to the "log" preferences right away, before either control
 * is tapped, so leaving with the system back key also counts.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class PageNewbieGuide extends Activity implements View.OnClickListener {

	// 跳过图片
	private ImageView skipImage = null;
	// 知道了按钮
	private Button gotItButton = null;
	// Actionbar对象
	private ActionBar actionBar = null;
	// 是否使用Actionbar样式的主题
	private boolean useActionBar = false;
	// 首选项读写
	private SharedPreferences prefs = null;
	// 首选项编辑器
	private SharedPreferences.Editor prefsEditor = null;

	@Override
	public void onClick(View v) {
		// Both cases do the same thing, and neither stores anything beyond what onCreate already
		// wrote.
		switch (v.getId()) {
			// 跳过按钮
			case R.id.id_newbie_guide_skip:
				finish();
				break;
			// 知道了按钮
			case R.id.id_newbie_guide_gotit:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化Actionbar对象
		useActionBar = DeviceUtil.isActionBarSupported();
		// The window feature and theme are set before setContentView, as requestFeature requires.
		// On any failure the untitled dark theme is used.
		try {
			if (useActionBar) {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = this.getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			} else {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		} catch (Exception e) {
			e.printStackTrace();
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		// 设置布局文件
		setContentView(R.layout.page_newbie_guide);
		skipImage = (ImageView) findViewById(R.id.id_newbie_guide_skip);
		gotItButton = (Button) findViewById(R.id.id_newbie_guide_gotit);
		skipImage.setOnClickListener(this);
		gotItButton.setOnClickListener(this);
		prefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// commit writes synchronously, and the flag is cleared on every opening, not only the
		// first.
		prefsEditor.putBoolean("first_time_show_newbie_guide", false).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics session pause; exceptions are caught so they do not interrupt the lifecycle.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
