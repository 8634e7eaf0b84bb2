/*
 * Lets the user correct the remaining data for one quota, picked by an intent extra: the monthly
 * plan (mode 1), the other package (mode 2) or the idle package (mode 0). onCreate reads the plan
 * sizes and this month's used counters, derives each remainder as size minus used, and prefills
 * the input in MB. On save the entered MB is checked against the matching size. For the plan it
 * goes through TrafficPrefs, FlowSettings and a MonitorService command; for idle and other
 * packages the used amount is written to the month counter, today's counter is capped to it, and
 * FlowratePackageDao is told.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.ToastUtil;
import com.aldero.traffic.TrafficPrefs;
import com.umeng.analytics.MobclickAgent;

/**
 * 剩余流量和时段剩余流量设置页面
 * 
 */
@SuppressLint("NewApi")
public class PageLeftFlowrateSetting extends Activity implements OnClickListener {
  private Button saveButton = null;
  private TextView titleView = null;
  private TextView backButton = null;
  EditText flowrateInput;
  long leftBytes;

  private FlowSettings trafficSettings = null;
  private TrafficPrefs remainCalc = null;
  // current flowrate settings
  private SharedPreferences logPrefs = null;

  /**
   * idlePackageBytes is loaded only when the idle switch is on and the way is 1; otherwise it
   * stays 0.
   */
  private boolean idleEnabled = false;
  private int flowrateWay = 0;
  private final int typeRemaining = 1;
  private long idlePackageBytes = 0;
  long monthPackageBytes = 0;

  // user input
  private String inputIdleText = null;

  /**
   * otherPackageBytes is loaded only when the other package is enabled; otherwise it stays 0.
   */
  private boolean otherEnabled = false;
  private long otherPackageBytes = 0;
  long remainingTotal = 0;
  // user input
  private String inputOtherText = null;

  private SharedPreferences trafficPrefs = null, totalPrefs = null;
  private Editor trafficEditor = null, totalEditor = null;

  /**
   * Static so sendLeftData can post to the current page; each onCreate replaces it.
   */
  private static LeftFlowrateHandler handler = null;

  /**
   * Snapshots taken in onCreate: plan total and used bytes, and the stored idle size and used
   * bytes.
   */
  private long monthBytes = 0, monthGprsAll = 0, storedIdlePackageBytes = 0;
  private long idleRemaining = 0, monthIdleUsed = 0;
  private long gprsTodayIdle = 0;

  private long otherSizeBytes = 0;
  private long otherRemaining = 0, otherMonthBytes = 0;
  private long otherTodayBytes = 0;

  /**
   * Posts bytesLeft under key "left_data" with what set to type; does nothing if no page has
   * created a handler.
   */
  public static void sendLeftData(long bytesLeft, int type) {
    if (handler != null) {
      Message msg = new Message();
      msg.what = type;
      Bundle bundle = new Bundle();
      bundle.putLong("left_data", bytesLeft);
      msg.setData(bundle);
      handler.sendMessage(msg);
    }
  }

  /**
   * which remaining flowrate is set: 1 means monthly flowrate remaining, 2 means other
   */
  private Intent intent = null;
  /**
   * Defaults to 1 when the intent has no extra.
   */
  int mode = 1;

  /**
   * action bar support
   */
  private ActionBar actionBar = null;
  private boolean useActionBar = false;

  @Override
  @SuppressLint("NewApi")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    useActionBar = DeviceUtil.isActionBarSupported();
    try {
      if (useActionBar) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // Action-bar setup; any exception falls back to the no-title theme so the layout still
        // loads.
        setTheme(android.R.style.Theme_DeviceDefault_Light);
        actionBar = getActionBar();
        DeviceUtil.setupActionBar(actionBar);
        actionBar.setDisplayOptions(0);
      } else {
        setTheme(android.R.style.Theme_Black_NoTitleBar);
      }
    } catch (Exception e) {
      e.printStackTrace();
      setTheme(android.R.style.Theme_Black_NoTitleBar);
    }

    setContentView(R.layout.setting_left_flowrate);
    // head text
    this.titleView = (TextView) this.findViewById(R.id.headText);
    this.titleView.setText("剩余流量设置");

    this.backButton = (TextView) this.findViewById(R.id.title_bar_back);
    flowrateInput = (EditText) this.findViewById(R.id.flowrate_edittext_id);
    saveButton = (Button) this.findViewById(R.id.left_flowrate_save_id);

    backButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    flowrateInput.setOnClickListener(this);
    // Input changes go to FlowrateTextWatcher, which is given this page.
    flowrateInput.addTextChangedListener(new FlowrateTextWatcher(this));

    this.trafficSettings = ((MonitorApplication) this.getApplication()).flowSettings;
    remainCalc = ((MonitorApplication) getApplication()).trafficPrefs;
    handler = new LeftFlowrateHandler(this);

    this.logPrefs = this.getApplicationContext().getSharedPreferences("log", Activity.MODE_PRIVATE);

    trafficPrefs = this.getApplicationContext().getSharedPreferences("traffic_setting",
        Activity.MODE_PRIVATE);
    trafficEditor = trafficPrefs.edit();

    totalPrefs = this.getApplicationContext().getSharedPreferences("total_traffic",
        MODE_PRIVATE);
    totalEditor = totalPrefs.edit();

    intent = getIntent();
    mode = intent.getIntExtra("which_flowrate_remain_setting", 1);

    idleEnabled = logPrefs.getBoolean("statistics_idleh_ours_flowrate", false);
    flowrateWay = logPrefs.getInt("flowrate_way", 0);
    // Same rule the idle settings page uses for turning on the idle package.
    if (idleEnabled && flowrateWay == 1) {
      idlePackageBytes = logPrefs.getLong("idle_flowrate_package", 0);
    }

    otherEnabled = trafficSettings.isOtherFlowrateEnabled();
    if (otherEnabled) {
      this.otherPackageBytes = trafficSettings.getOtherFlowrateSize();
    }

    monthBytes = trafficSettings.getTotalDataAmount();
    monthGprsAll = trafficPrefs.getLong("month_gprs_all", 0);
    storedIdlePackageBytes = logPrefs.getLong("idle_flowrate_package", 0);
    monthIdleUsed = trafficPrefs.getLong("month_gprs_all_idle", 0);
    // Derived from the stored size even when the idle package is off.
    idleRemaining = storedIdlePackageBytes - monthIdleUsed;

    otherSizeBytes = trafficSettings.getOtherFlowrateSize();
    otherMonthBytes = trafficPrefs.getLong("other_flowrate_month", 0);
    // The other-package remainder is worked out the same way, size minus this month's used bytes.
    otherRemaining = otherSizeBytes - otherMonthBytes;

    // Only mode 1 checks for a negative remainder: a 1 GB plan with 1.2 GB used leaves the input
    // unset.
    if (mode == 1) {
      // monthly remaining flowrate
      long remainingBytes = monthBytes - monthGprsAll;
      if (remainingBytes >= 0) {
        // Bytes to whole MB, truncated: 104857600 shows as 100.
        flowrateInput
            .setText(String.valueOf((remainingBytes / 1024L / 1024L)));
      }
    } else {
      // other or idle remaining flowrate
      if (mode == 2) {
        titleView.setText("其他套餐剩余流量设置");
        flowrateInput
            .setText(String.valueOf((otherRemaining / 1024L / 1024L)));
      } else {
        titleView.setText("闲时剩余流量设置");
        flowrateInput
            .setText(String.valueOf((idleRemaining / 1024L / 1024L)));
      }
    }
    // With an action bar the layout's own back text is hidden.
    if (useActionBar) {
      backButton.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Analytics session pause; errors are printed and ignored.
   */
  @Override
  protected void onPause() {
    super.onPause();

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
    } catch (Exception e) {}
  }

  /**
   * The save case returns early through break when the input is rejected, so the page stays open
   * with a toast.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_bar_back: // back button
        finish();
        break;
      case R.id.left_flowrate_save_id: // save remaining falowrate
        if (mode == 1) {
          String inputStr = this.flowrateInput.getText().toString().trim();
          // The text is trimmed first, so blank input and "0" are both rejected.
          if (inputStr == null || inputStr.equals("0") || inputStr.length() <= 0) {
            ToastUtil.show(this, "请输入你的剩余流量");
            break;
          }
          // Example: input 100 becomes 104857600 bytes.
          long remainBytes = Integer.parseInt(inputStr) * 1024 * 1024L;
          long totalBytes = trafficSettings.getTotalDataAmount();
          // Remaining may equal the plan total but never exceed it.
          if (remainBytes <= totalBytes) {
            // TrafficPrefs gets both the remainder and the total for its own figures; FlowSettings
            // stores the remainder.
            remainCalc.updateTraffic(remainBytes, totalBytes);
            trafficSettings.updateDataLeft(remainBytes);
            flowrateInput.clearFocus();
            saveButton.requestFocus();
            // notify monitor service
            MonitorService.sendCommand(8);
            finish();
          } else {
            ToastUtil
                .show(this, "剩余流量不能大于月套餐总流量哦");
          }
        } else {
          if ((mode == 0)) {
            this.inputIdleText = this.flowrateInput.getText().toString().trim();
            if (inputIdleText == null || inputIdleText.equals("0") || inputIdleText.length() <= 0) {
              ToastUtil.show(this, "请输入你的闲时剩余流量");
              break;
            }
            // MB to bytes, as in the plan branch.
            long idleLeftBytes = Integer.parseInt(inputIdleText) * 1024 * 1024L;
            if (idleLeftBytes <= this.idlePackageBytes) {
              // Used = package - remaining: a 500 MB package with 120 MB left gives 380 MB used.
              long idleUsedBytes = idlePackageBytes - idleLeftBytes;
              gprsTodayIdle = totalPrefs.getLong("gprs_today_idle", 0);
              // If today's idle count, say 400 MB, is above the new 380 MB used total, send and
              // receive counters are zeroed and today becomes 380 MB, so today never exceeds the
              // month.
              if (gprsTodayIdle > idleUsedBytes) {
                totalEditor.putLong("gprs_send_idle", 0);
                totalEditor.putLong("gprs_rev_idle", 0);
                // 当日统计超过新的已用量时，当日统计设为已用量
                totalEditor.putLong("gprs_today_idle", idleUsedBytes);
                totalEditor.commit();
              }
              // The month counter is set to the used amount, not added to.
              trafficEditor.putLong("month_gprs_all_idle", idleUsedBytes);
              trafficEditor.commit();

              // Passes 0 as the second argument, the value the idle settings page gives the dao.
              FlowratePackageDao.getInstance(this).deductRemain(idleUsedBytes, 0);

              flowrateInput.clearFocus();
              saveButton.requestFocus();
              finish();
            } else {
              ToastUtil
                  .show(this,
                      "剩余流量不能大于闲时总流量哦");
            }
          } else {
            this.inputOtherText = flowrateInput.getText().toString().trim();
            // Same empty and "0" checks as the other branches, done with TextUtils.isEmpty.
            if (TextUtils.isEmpty(inputOtherText) || inputOtherText.equals("0")
                || inputOtherText.length() <= 0) {
              ToastUtil.show(this, "请输入你的剩余流量");
              break;
            }
            long otherLeftBytes = Integer.parseInt(inputOtherText)
                * 1024 * 1024L;
            // Remaining may not exceed the other package size loaded in onCreate.
            if (otherLeftBytes <= this.otherPackageBytes) {
              long otherUsedBytes = this.otherPackageBytes - otherLeftBytes;
              otherTodayBytes = totalPrefs.getLong("other_flowrate_today", 0);
              // Same capping as the idle branch, applied to the other package's daily counters.
              if (otherTodayBytes > otherUsedBytes) {
                totalEditor.putLong("other_flowrate_send", 0);
                totalEditor.putLong("other_flowrate_rev", 0);
                // 当日统计超过新的已用量时，当日统计设为已用量
                totalEditor.putLong("other_flowrate_today", otherUsedBytes);
                totalEditor.commit();
              }
              trafficEditor.putLong("other_flowrate_month", otherUsedBytes);
              trafficEditor.commit();

              // Passes 9 as the second argument here, where the idle branch passes 0.
              FlowratePackageDao.getInstance(this).deductRemain(otherUsedBytes, 9);

              flowrateInput.clearFocus();
              saveButton.requestFocus();
              finish();
            } else {
              ToastUtil.show(this, "剩余流量不能大于套餐流量哦");
            }
          }
        }
        break;
      // Tapping the input clears it so a new number can be typed.
      case R.id.flowrate_edittext_id:
        flowrateInput.setText(null);
        break;
    }
  }

}
