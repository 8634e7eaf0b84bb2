/*
 * Shows three fragment pages (chart, apps and firewall, in that order) in a swipeable pager with
 * three tab labels and a sliding indicator under them. onCreate picks a theme, measures the
 * indicator offsets, wires the tabs, builds the pager and picks the start page from the "urlFrom"
 * intent extra. It then posts a delayed message to its handler and registers with ActivityTracker.
 * MyOnPageChangeListener shares currentPage and the two offsets with the activity: it slides the
 * indicator from the old page's offset to the new one's and recolours the tabs.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.myfragment.AppsFlowrateFragment;
import com.aldero.myfragment.FlowrateChartFragment;
import com.aldero.myfragment.FlowrateFireWallFragment;
import com.aldero.myfragment.MyFragmentPagerAdapter;
import com.aldero.firewall.ActivityTracker;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PageDailyFlowrate extends FragmentActivity implements View.OnClickListener {
	/**
	 * Public and static, so any class can reach the pager of the most recently created page.
	 */
	public static ViewPager viewPager = null;
	private TextView backButton = null;
	TextView firewallTab = null, chartTab, appsTab;
	private ArrayList fragments = null;
	/** Sliding indicator under the tabs. */
	ImageView indicator;
	/**
	 * currentPage is the page the indicator last moved to. chartTabOffset is the indicator's x for
	 * page 1 and firewallTabOffset for page 2; page 0 sits at x 0.
	 */
	int currentPage = 0, firewallTabOffset, chartTabOffset;
	private final int defaultPage = 1;
	Resources resources;

	private Fragment chartFragment = null, appsFragment = null, fireWallFragment = null;
	private DailyFlowrateHandler pageHandler = null;
	private ActionBar actionBar = null;
	private boolean useLightTheme = false;
	private Intent intent = null;
	private int fromType = 0;

	public PageDailyFlowrate() {
	}	
	/** 
	 * Computes the indicator offsets of the second and third tab from the screen width left beside the back button.
	 */
	final void initIndicatorWidths() {
		indicator = (ImageView) findViewById(R.id.indicator);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int backWidth = backButton.getWidth();
		// Integer division splits the width left beside the back button into thirds: with 1080 px
		// available the offsets are 360 and 720.
		int available = metrics.widthPixels - backWidth;
		chartTabOffset = available / 3;
		firewallTabOffset = (available * 2) / 3;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_common_back_button:
			finish();
			break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The action bar feature must be requested before setContentView, so the theme is settled
		// here first.
		useLightTheme = DeviceUtil.isActionBarSupported();		
		if (useLightTheme) {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = getActionBar();	
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			} catch(Exception e) {
				e.printStackTrace();
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}			
		} else 		
			setTheme(android.R.style.Theme_Black_NoTitleBar);
		setContentView(R.layout.page_daily_flowrate);
		backButton = (TextView) findViewById(R.id.page_common_back_button);		
		backButton.setOnClickListener(this);
		// With the action bar theme the in-layout back button is hidden.
		if (useLightTheme)
			backButton.setVisibility(View.GONE);

		intent = this.getIntent();
		// A missing extra reads as 0. Value 1 opens page 2, value 2 opens page 1, anything else
		// opens page 0.
		fromType = intent.getIntExtra("urlFrom", 0);

		resources = getResources();		
		pageHandler = new DailyFlowrateHandler(this);	
		// Must run after backButton is assigned above, since it reads its width.
		initIndicatorWidths();

		chartTab = (TextView) findViewById(R.id.chart_tab);
		appsTab = (TextView) findViewById(R.id.apps_tab);
		firewallTab = (TextView) findViewById(R.id.firewall_tab);
		// The index given to each listener matches the fragment's position in the list built
		// below.
		chartTab.setOnClickListener(new DailyFlowrateTabClickListener(this, 0));
		appsTab.setOnClickListener(new DailyFlowrateTabClickListener(this, 1));
		firewallTab.setOnClickListener(new DailyFlowrateTabClickListener(this, 2));

		viewPager = (ViewPager) findViewById(R.id.flowrate_vPager);
		fragments = new ArrayList();
		chartFragment = FlowrateChartFragment.getInstance();
		appsFragment = AppsFlowrateFragment.newInstance();
		fireWallFragment = FlowrateFireWallFragment.getInstance();
		// Adding order fixes the page indexes 0, 1 and 2 that the tabs, the page listener and the
		// urlFrom mapping all rely on.
		fragments.add(chartFragment);
		fragments.add(appsFragment);
		fragments.add(fireWallFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		if (fromType == 1)
			viewPager.setCurrentItem(2);
		else if (fromType == 2)
			viewPager.setCurrentItem(1);
		else
			viewPager.setCurrentItem(0);

		// Posts an empty message with what 1 to pageHandler, delivered 500 ms later.
		pageHandler.sendEmptyMessageDelayed(1, 500);
		ActivityTracker.addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}	
	@Override
	protected void onPause() {		
		super.onPause();	
		try {
			// Analytics pause and resume are paired across the lifecycle, and their exceptions are
			// caught so a failure there does not stop the activity.
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
		try{
			MobclickAgent.onResume(this);
		} catch (Exception e) {}
	}

	/** Moves the indicator and highlights the tab of the selected page. */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// Stays null when the selected page equals currentPage, so the indicator does not
			// move.
			Animation animation = null;
			switch (position) {
			case 0:
				// From-x is the offset of the page being left and to-x that of the new page; for
				// example, going from page 2 to page 0 slides from firewallTabOffset (720) to 0.
				if (currentPage == 1)
					animation = new TranslateAnimation(chartTabOffset, 0, 0, 0);
				else 
					if (currentPage == 2)
						animation = new TranslateAnimation(firewallTabOffset, 0, 0, 0);
				// The selected tab gets normal_text and the other two get text_color.
				appsTab.setTextColor(resources.getColor(R.color.text_color));
				firewallTab.setTextColor(resources.getColor(R.color.text_color));
				chartTab.setTextColor(resources.getColor(R.color.normal_text));
				break;
			case 1:
				if (currentPage == 0)
					animation = new TranslateAnimation(0, chartTabOffset, 0, 0);
				else 
					if (currentPage == 2)
						animation = new TranslateAnimation(firewallTabOffset, chartTabOffset, 0, 0);
				chartTab.setTextColor(resources.getColor(R.color.text_color));
				firewallTab.setTextColor(resources.getColor(R.color.text_color));
				appsTab.setTextColor(resources.getColor(R.color.normal_text));
				break;
			case 2:
				if (currentPage == 0)
					animation = new TranslateAnimation(0, firewallTabOffset, 0, 0);
				else 
					if (currentPage == 1)
						animation = new TranslateAnimation(chartTabOffset, firewallTabOffset, 0, 0);				
				chartTab.setTextColor(resources.getColor(R.color.text_color));
				appsTab.setTextColor(resources.getColor(R.color.text_color));
				firewallTab.setTextColor(resources.getColor(R.color.normal_text));
				break;
			}
			// Updated before animating so the next selection knows where the indicator now rests.
			currentPage = position;
			if (animation != null) {							
				// Fill-after keeps the indicator at its end x. Without it the indicator would snap
				// back to x 0, and the next animation's start offset would not match where it is
				// drawn.
				animation.setFillAfter(true);				
				animation.setDuration(100);				
				animation.setAnimationListener(new DailyFlowrateAnimationListener(this));
				indicator.startAnimation(animation);
			}
		}
	}
}
