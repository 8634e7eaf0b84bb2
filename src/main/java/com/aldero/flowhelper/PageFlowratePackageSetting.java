/*
 * Edits the monthly data plan: its size in megabytes and the day of the month it resets, plus an
 * optional "other" package with a size and end date and an optional extra package backed by the
 * type 2 package record. onCreate loads the stored values from the FlowSettings object, two
 * SharedPreferences files and FlowratePackageDao into the views. The toggles flip the two packages
 * on and off and update the enabled flags of their records at once. The apply button checks the
 * inputs, writes sizes as bytes to the settings store, the package records and the traffic stats,
 * then sends a command to MonitorService and closes the page. A static handler set in onCreate
 * lets other code push a remaining-data value to the page through sendLeftDataMessage.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.bean.PackageRecord;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.ToastUtil;
import com.aldero.traffic.TrafficPrefs;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

@SuppressLint("NewApi")
public class PageFlowratePackageSetting extends Activity implements View.OnClickListener {

	private TextView titleView = null;
	private TextView closeView = null;
	private Button applyButton;
	EditText packageSizeInput;
	EditText packageDaysInput;

	private ImageView toggleImage = null;
	private LinearLayout detailLayout = null;
	EditText usedFlowInput = null;
	TextView dateView = null;
	DatePickerDialog datePicker = null;
	private TextView remarkView = null;
	
	private FlowSettings settingStore = null;
	private TrafficPrefs gprsStats = null;
	private SharedPreferences logPrefs = null;
	private SharedPreferences.Editor logPrefsEditor = null;
	private SharedPreferences trafficPrefs = null;
	/**
	 * totalGprs and monthGprs are read once in onCreate, in bytes: the stored plan total and this
	 * month's usage from the "traffic_setting" preferences.
	 */
	private long totalGprs = 0;
	private long monthGprs = 0;
	/**
	 * Plan total minus this month's usage, both taken when the page opened. The apply step uses it
	 * as the upper bound for the data left.
	 */
	long remainingGprs = 0;
	/**
	 * Holds megabytes after refreshPackageViews and bytes after applyPackage.
	 */
	private long flowrateBytes = 0;
	private long otherFlowrateLeft = 0;
	private long endTimeMillis = 0;
	int year = 0;
	int month = 0;
	int dayOfMonth = 0;
	private int otherPackageSize = 0;
	private String packageName = null;
	private boolean packageEnabled = false;

	Calendar endCalendar = null;
	Calendar nowCalendar = null;
	Calendar pickedCalendar = null;
	/**
	 * Replaced with the current year when refreshPackageViews runs with the other package on.
	 */
	int currentYear = 2014;
	int yearsAhead = 0;
	int todayDayOfYear = 1;
	int currentMonth = 0;
	int pickedDayOfYear = 1;

	private LinearLayout packageContainer = null;
	private LinearLayout extraPackageView = null;
	private LinearLayout extraPackageDetail = null;
	private TextView extraPackageName = null;
	EditText extraPackageSizeInput = null;
	private ImageView extraPackageToggle = null;

	private LayoutInflater inflater = null;
	private FlowratePackageDao packageDao = null;
	private PackageRecord extraPackageInfo = null;
	private int extraPackageSize = 0;
	private long extraPackageLeft = 0;
	private boolean extraPackageEnabled = false;

	private ActionBar actionBar = null;
	private boolean useActionBar = false;

	DatePickerDialog.OnDateSetListener dateSetListener = new SettingDateListener(this);

	/**
	 * Fills the other-package section from the settings store and shows or hides its details to
	 * match packageEnabled. The date and size fields are loaded only while the package is on.
	 */
	void refreshPackageViews() {
		if (!TextUtils.isEmpty(this.packageName)) {
			this.remarkView.setText(packageName);
		}
		if (this.packageEnabled) {
			this.endTimeMillis = this.settingStore.getOtherFlowrateEndDate();
			this.endCalendar = Calendar.getInstance();
			this.nowCalendar = Calendar.getInstance();
			currentYear = nowCalendar.get(Calendar.YEAR);
			// A stored end date of 0 leaves endCalendar at the current time, so the date shown is
			// today.
			if (this.endTimeMillis != 0) {
				this.endCalendar.setTimeInMillis(this.endTimeMillis);
			}
			this.year = this.endCalendar.get(Calendar.YEAR);
			this.month = this.endCalendar.get(Calendar.MONTH);
			this.dayOfMonth = this.endCalendar.get(Calendar.DAY_OF_MONTH);
			// Calendar.MONTH counts from 0, so 1 is added for display; an end date in March shows
			// month 3.
			this.dateView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日");
			// The stored size is in bytes. Dividing by 1024 twice gives whole megabytes, rounded
			// down, so 5,000,000 bytes shows as 4.
			this.flowrateBytes = this.settingStore.getOtherFlowrateSize() / 1024 / 1024;
			this.usedFlowInput.setText(flowrateBytes + "");
			this.detailLayout.setVisibility(View.VISIBLE);
			this.toggleImage.setBackgroundResource(R.drawable.open_btn);
		} else {
			this.detailLayout.setVisibility(View.GONE);
			this.toggleImage.setBackgroundResource(R.drawable.close_btn);
		}
	}

	/**
	 * Stores the other package's size, given in megabytes, and end date, then writes its record
	 * (type 9) with a remaining amount. The size is multiplied by 1024 twice: 300 becomes
	 * 314,572,800 bytes.
	 */
	private void applyPackage(int usedSize, Calendar endDate) {
		this.flowrateBytes = usedSize * 1024 * 1024L;
		this.settingStore.setOtherFlowrateEndDate(endDate.getTimeInMillis());
		this.settingStore.setOtherFlowrateSize(flowrateBytes);
		this.dateView.clearFocus();
		this.usedFlowInput.clearFocus();
		this.applyButton.requestFocus();
		this.otherFlowrateLeft = this.settingStore.getOtherFlowrateRemain();
		// The previous size, read from the "log" preferences, minus this month's usage of the
		// package gives what was left. If the usage meets or passes the size, the full new size
		// counts as left.
		long sizeInPrefs = logPrefs.getLong("other_flowrate_size", 0);
		long monthSizeInPrefs = trafficPrefs.getLong("other_flowrate_month", 0);
		if (sizeInPrefs > monthSizeInPrefs) {
			this.otherFlowrateLeft = sizeInPrefs - monthSizeInPrefs;
		} else {
			this.otherFlowrateLeft = this.flowrateBytes;
		}
		if (TextUtils.isEmpty(this.packageName)) {
			this.packageName = "其他";
		}
		// The record keeps the smaller of the new size and what was left. Old size 500 MB with 200
		// MB used leaves 300 MB. A new size of 200 MB then stores 200 MB remaining, and a new size
		// of 400 MB stores 300 MB.
		if (this.flowrateBytes < this.otherFlowrateLeft) {
			this.settingStore.setOtherFlowrateRemain(flowrateBytes);
			FlowratePackageDao.getInstance(this).upsertPackage(this.packageName, flowrateBytes, flowrateBytes, 9);
		} else {
			FlowratePackageDao.getInstance(this).upsertPackage(this.packageName, flowrateBytes, this.otherFlowrateLeft, 9);
		}
		// The record counts as on only when the switch is on and the size is above zero. Applying
		// a size of 0 always turns it off.
		if (this.packageEnabled && this.flowrateBytes > 0) {
			FlowratePackageDao.getInstance(this).setEnabledByType(1, 9);
		} else {
			FlowratePackageDao.getInstance(this).setEnabledByType(0, 9);
		}
	}

	// Passes the remaining data amount to the open settings page, if any.
	public static void sendLeftDataMessage(long leftData) {
		if (handler != null) {
			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putLong("left_data", leftData);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Needs extraPackageInfo to be non-null. onCreate calls this method only after finding the
	 * type 2 record.
	 */
	private void refreshExtraPackageViews() {
		if (!TextUtils.isEmpty(this.extraPackageInfo.getName())) {
			this.extraPackageName.setText(this.extraPackageInfo.getName());
		}
		if (this.extraPackageEnabled) {
			this.extraPackageDetail.setVisibility(View.VISIBLE);
			this.extraPackageToggle.setBackgroundResource(R.drawable.open_btn);
		} else {
			this.extraPackageDetail.setVisibility(View.GONE);
			this.extraPackageToggle.setBackgroundResource(R.drawable.close_btn);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_toggle:
			// The new state goes to the settings store and to the type 9 record right away, before
			// apply is pressed.
			this.packageEnabled = !this.packageEnabled;
			settingStore.setOtherFlowrateEnabled(this.packageEnabled);
			this.refreshPackageViews();
			// flowrateBytes was just reloaded in megabytes by refreshPackageViews. The record is
			// switched on only if the stored size is at least 1 MB.
			if (this.packageEnabled && this.flowrateBytes > 0) {
				FlowratePackageDao.getInstance(this).setEnabledByType(1, 9);
			} else {
				FlowratePackageDao.getInstance(this).setEnabledByType(0, 9);
			}
			break;
		case R.id.button_apply:
			String packageTotalSize = packageSizeInput.getText().toString().trim();
			String packageUpdateDay = packageDaysInput.getText().toString().trim();
			String otherFlowrate = usedFlowInput.getText().toString().trim();
			String otherEndDate = dateView.getText().toString().trim();
			// A literal "0" is rejected here; other zero forms such as "00" parse and are rejected
			// by the checks below.
			if (TextUtils.isEmpty(packageTotalSize) || packageTotalSize.equals("0")) {
				ToastUtil.show(this, "请输入套餐大小!");
				return;
			}
			if (TextUtils.isEmpty(packageUpdateDay) || packageUpdateDay.equals("0")) {
				ToastUtil.show(this, "日期输入不正确");
				return;
			}
			int updateDay = Integer.parseInt(packageUpdateDay);
			int packageSize = Integer.parseInt(packageTotalSize);
			// The used-flow field is parsed only while the other package is on; left empty it reads
			// as 0. With the package off, otherPackageSize keeps its earlier value.
			if (this.packageEnabled) {
				this.otherPackageSize = TextUtils.isEmpty(otherFlowrate) ? 0 : Integer.parseInt(otherFlowrate);
			}
			if (packageSize <= 0) {
				ToastUtil.show(this, "套餐大小不正确!");
				return;
			}
			// Accepts any reset day from 1 to 31.
			if (updateDay <= 0 || updateDay > 31) {
				ToastUtil.show(this, "日期输入不正确");
				return;
			}
			// The flag is written first, so an enabled package whose size is 0 can be switched off
			// again just below.
			this.settingStore.setOtherFlowrateEnabled(packageEnabled);
			if (this.packageEnabled) {
				// A size of 0 or less turns the other package off and resets it to 0 bytes, with
				// endCalendar as its end date.
				if (this.otherPackageSize <= 0) {
					this.settingStore.setOtherFlowrateEnabled(false);
					applyPackage(0, endCalendar);
				} else {
					if (TextUtils.isEmpty(otherEndDate) && this.otherPackageSize > 0) {
						ToastUtil.show(this, "请设置其他套餐结束上期!");
						return;
					}
					// The end date must lie after the present moment. endCalendar holds the
					// stored date, or the opening time of the page when none was stored, so an
					// untouched date fails here.
					if ((TextUtils.isEmpty(otherEndDate) || endCalendar.getTimeInMillis() < System.currentTimeMillis()) && this.otherPackageSize > 0) {
						ToastUtil.show(this, "其他套餐结束日期不能小于今天!");
						return;
					}
					applyPackage(this.otherPackageSize, endCalendar);
				}
			}
			// An empty extra-size field turns the extra package off and leaves its record
			// untouched.
			String extraPackageSizeStr = this.extraPackageSizeInput.getText().toString().trim();
			if (!TextUtils.isEmpty(extraPackageSizeStr)) {
				this.extraPackageSize = Integer.parseInt(extraPackageSizeStr);
				// Megabytes to bytes: 100 becomes 104,857,600.
				long size = 1024L * (this.extraPackageSize * 1024);
				this.settingStore.setAdditionalFlowrateSize(size);
				this.extraPackageSizeInput.clearFocus();
				if (this.extraPackageEnabled && this.extraPackageSize > 0) {
					settingStore.setAdditionalFlowrateEnabled(true);
				} else {
					settingStore.setAdditionalFlowrateEnabled(false);
				}
				// The extra record keeps the smaller of the new size and its current remaining
				// amount. Remaining 300 MB with a new size of 200 MB stores 200 MB.
				long packageRemain = this.extraPackageInfo.getRemain();
				if (size > packageRemain) {
					this.extraPackageLeft = packageRemain;
				} else {
					this.extraPackageLeft = size;
				}
				if (size < this.extraPackageLeft) {
					this.settingStore.setAdditionalFlowrateRemain(size);
					FlowratePackageDao.getInstance(this).upsertPackage(this.extraPackageInfo.getName(), size, size, this.extraPackageInfo.getType());
				} else {
					FlowratePackageDao.getInstance(this).upsertPackage(this.extraPackageInfo.getName(), size, this.extraPackageLeft, this.extraPackageInfo.getType());
				}
			} else {
				settingStore.setAdditionalFlowrateEnabled(false);
			}
			long totalBytes = ((long) packageSize) * 1024 * 1024;
			this.settingStore.setDataStartDay(updateDay);
			this.settingStore.updateTotalDataAmount(totalBytes);
			packageDaysInput.clearFocus();
			packageSizeInput.clearFocus();
			this.applyButton.requestFocus();
			// The "first_log_gprs" flag defaults to true and is cleared here. The first apply sets
			// both the traffic total and the data left to the full new total.
			if (this.logPrefs.getBoolean("first_log_gprs", true)) {
				this.logPrefsEditor.putBoolean("first_log_gprs", false);
				this.logPrefsEditor.commit();
				this.gprsStats.updateTraffic(totalBytes, totalBytes);
				this.settingStore.updateDataLeft(totalBytes);
			} else {
				// Later applies keep the data left within what remains of the plan. With an old
				// total of 1024 MB and 300 MB used, 724 MB remain. A new total of 500 MB sets 500
				// MB left, and a new total of 2048 MB keeps 724 MB left.
				if (totalBytes <= remainingGprs) {
					this.gprsStats.updateTraffic(totalBytes, totalBytes);
					this.settingStore.updateDataLeft(totalBytes);
				} else {
					this.gprsStats.updateTraffic(remainingGprs, totalBytes);
					this.settingStore.updateDataLeft(remainingGprs);
				}
			}
			// Stored in megabytes, unlike the byte totals written above.
			logPrefsEditor.putInt("total_gprs", packageSize);
			logPrefsEditor.commit();
			// Runs only after every setting above is stored, just before the page closes.
			MonitorService.sendCommand(8);
			this.finish();
			break;
		case R.id.unicompackage_image_toggle:
			this.extraPackageEnabled = !this.extraPackageEnabled;
			this.refreshExtraPackageViews();
			// Only the type 2 record's flag changes here. The settings-store flag for the extra
			// package is written when apply is pressed.
			if (this.extraPackageEnabled) {
				FlowratePackageDao.getInstance(this).setEnabledByType(1, 2);
			} else {
				FlowratePackageDao.getInstance(this).setEnabledByType(0, 2);
			}
			break;
		case R.id.other_package_date_view:
			// The dialog is built once, with the date loaded by refreshPackageViews, and reused on
			// later clicks. The date picked reaches the page through dateSetListener.
			if (datePicker == null) {
				datePicker = new DatePickerDialog(this, dateSetListener, year, month, dayOfMonth);
			}
			datePicker.show();
			break;
		case R.id.text_close:
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar must be requested before setContentView. If any step throws, the page
		// falls back to a theme without a title bar.
		useActionBar = DeviceUtil.isActionBarSupported();
		if (useActionBar) {
			try {
				getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
				setTheme(android.R.style.Theme_DeviceDefault_Light);
				actionBar = this.getActionBar();
				DeviceUtil.setupActionBar(actionBar);
				actionBar.setDisplayOptions(0);
			} catch (Exception e) {
				e.printStackTrace();
				this.setTheme(android.R.style.Theme_Black_NoTitleBar);
			}
		} else {
			this.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
		this.setContentView(R.layout.page_flowrate_package_setting);
		titleView = (TextView) this.findViewById(R.id.tv_left);
		titleView.setText("流量套餐设置");
		closeView = (TextView) this.findViewById(R.id.text_close);
		applyButton = (Button) this.findViewById(R.id.button_apply);
		packageSizeInput = (EditText) this.findViewById(R.id.edit_package_size);
		packageDaysInput = (EditText) this.findViewById(R.id.edit_package_days);
		toggleImage = (ImageView) this.findViewById(R.id.image_toggle);
		detailLayout = (LinearLayout) this.findViewById(R.id.layout_package_detail);
		usedFlowInput = (EditText) this.findViewById(R.id.other_package_used_flow_input);
		dateView = (TextView) this.findViewById(R.id.other_package_date_view);
		remarkView = (TextView) this.findViewById(R.id.other_package_remark);
		packageContainer = (LinearLayout) this.findViewById(R.id.layout_extra_package_container);
		closeView.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		toggleImage.setOnClickListener(this);
		dateView.setOnClickListener(this);
		packageSizeInput.addTextChangedListener(new PackageSizeInputWatcher(this));
		packageDaysInput.addTextChangedListener(new PackageDaysInputWatcher(this));
		usedFlowInput.addTextChangedListener(new UsedFlowInputWatcher(this));
		this.settingStore = ((MonitorApplication) getApplication()).settings;
		this.gprsStats = ((MonitorApplication) getApplication()).trafficPrefs;
		// The plan size is stored in bytes and shown in whole megabytes.
		packageSizeInput.setText(Long.toString(settingStore.getTotalDataAmount() / 1024 / 1024));
		packageDaysInput.setText(settingStore.getDataStartDay() + "");
		// Stored in a static field, so sendLeftDataMessage reaches whichever page instance was
		// created last.
		handler = new PackageSettingHandler(this);

		logPrefs = getApplicationContext().getSharedPreferences("log", MODE_PRIVATE);
		logPrefsEditor = logPrefs.edit();
		trafficPrefs = getApplicationContext().getSharedPreferences("traffic_setting", MODE_PRIVATE);
		this.totalGprs = settingStore.getTotalDataAmount();
		this.monthGprs = trafficPrefs.getLong("month_gprs_all", 0);
		// Can be negative once usage passes the total. The apply step then sets that negative
		// value as the data left.
		this.remainingGprs = this.totalGprs - this.monthGprs;
		this.packageEnabled = this.settingStore.isOtherFlowrateEnabled();
		this.packageName = this.settingStore.getSeasonFlowrateName();
		// Needs packageEnabled, packageName and the view fields set above, because it reads all of
		// them.
		this.refreshPackageViews();
		this.extraPackageEnabled = this.settingStore.isAdditionalFlowrateEnabled();
		this.inflater = LayoutInflater.from(this);
		// The extra package row is always added to the container. The container is hidden when no
		// type 2 record exists, so the extra package controls can't be reached then.
		this.extraPackageView = (LinearLayout) this.inflater.inflate(R.layout.activity_tracfficpackageitem, null);
		this.extraPackageDetail = (LinearLayout) this.extraPackageView.findViewById(R.id.unicom_package_layout);
		this.extraPackageToggle = (ImageView) this.extraPackageView.findViewById(R.id.unicompackage_image_toggle);
		this.extraPackageName = (TextView) this.extraPackageView.findViewById(R.id.unicom_package_text_remark);
		this.extraPackageSizeInput = (EditText) this.extraPackageView.findViewById(R.id.unicom_edit_package_size);
		this.packageContainer.addView(this.extraPackageView);
		this.extraPackageToggle.setOnClickListener(this);
		this.packageDao = FlowratePackageDao.getInstance(this);
		this.extraPackageInfo = this.packageDao.findPackageByType(2);
		if (this.extraPackageInfo != null) {
			this.packageContainer.setVisibility(View.VISIBLE);
			this.extraPackageName.setText(this.extraPackageInfo.getName());
			// The record's total is formatted with FileSizeFormatter for the size field.
			this.extraPackageSizeInput.setText(FileSizeFormatter.formatSizeValue(this.extraPackageInfo.getTotal(), 2));
			this.refreshExtraPackageViews();
			// The watcher is added after the text is set, so loading the saved value doesn't
			// trigger it.
			this.extraPackageSizeInput.addTextChangedListener(new PackageSettingInputWatcher(this));
		} else {
			this.packageContainer.setVisibility(View.GONE);
		}
		// With an action bar in use, the text close button is hidden.
		if(useActionBar){
			closeView.setVisibility(View.GONE);
		}
	}
	/**
	 * Set by each onCreate and never cleared in the code shown.
	 */
	private static PackageSettingHandler handler = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics calls are wrapped so that a failure in the library doesn't stop the lifecycle
		// step.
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
