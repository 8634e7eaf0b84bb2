/*
 * Shows and edits the idle-period discount settings: an on/off switch, the discount way, the start
 * and end time of the idle window, and the idle package size. onCreate loads the stored values
 * from the "log" preferences, copies them into the application's shared FlowSettings and renders
 * them. Clicks open a time picker or a package dialog, and both dialogs report back through
 * onItemAction, which writes preferences and FlowSettings, posts a code to the static handler and
 * sends a command to MonitorService. A new idle package size also recomputes this month's used
 * idle bytes in "traffic_setting" and updates the package record through FlowratePackageDao.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.FlowTimePickerDialog;
import com.aldero.customview.IdlePackageDialog;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空闲时段优惠设置页面，包括 1)是否开启空闲时段流量优惠 2)空闲时段流量优惠方式
 * 3)空闲时段时间 4)空闲时段流量包大小 
 * 
 */
@SuppressLint("NewApi")
public class PageIdleFavorableSetting extends Activity implements OnClickListener, ItemActionListener {
  private TextView titleView = null;

  private Button saveButton;
  private ImageView toggleImage;
  private TextView backButton = null;

  private LinearLayout wayLayout;
  private LinearLayout startTimeLayout;
  private LinearLayout endTimeLayout;

  private TextView wayLabel;
  TextView wayText;
  private TextView startTimeLabel;
  TextView startTimeText;
  private TextView endTimeLabel;
  TextView endTimeText;

  /**
   * Static so the static notifyHandler can reach it; each onCreate replaces it with a handler
   * bound to the new page.
   */
  private static IdleFavorableHandler handler = null;

  private FlowSettings trafficSettings = null;
  private boolean idleFlowrateEnabled = false;
  // log prefs
  private SharedPreferences logPrefs = null;
  private Editor logEditor = null;

  // traffic prefs
  private SharedPreferences trafficPrefs = null;
  private Editor trafficEditor = null;

  // idle type 
  private final int typeWay = 1, typeStart = 2, typeEnd = 3;

  // favorable way 
  private int idlePackageMb = 0; // package size 
  /**
   * Way 1 is the only value that the save and toggle handlers treat as turning the idle package
   * on, and only when the switch is also on.
   */
  int favorableWay = 0; // 0表示折半，1表示闲时流量
  /**
   * onItemAction dispatches on these as actionType: timeModule is what showTimeDialog gives the
   * time picker, and wayModule is where the package dialog's results are handled.
   */
  private final int timeModule = 0, wayModule = 1;

  // idle start time hour and time minute
  int idleStartHour = 23, idleStartMinute = 0;
  // idle end time hour and time minute 
  int idleEndHour = 7, idleEndMinute = 0;
  /**
   * Given to the time picker as its type and returned as callbackType, so onItemAction knows
   * whether a start or an end time was picked.
   */
  private int startTimeId = 0, endTimeId = 1;
  /**
   * Scratch strings that onCreate reuses to zero-pad hours and minutes, first for the start time
   * and then for the end time.
   */
  String hourText = "0", minuteText = "0", favorableWayText = null;

  private FlowTimePickerDialog timeDialog = null;
  private IdlePackageDialog wayDialog = null;

  private final int localMode = 0, remoteMode = 1;

  /**
   * Stored idle package size in bytes before a change, kept so the old remainder can be worked
   * out.
   */
  private long previousIdlePackage = 0;
  /**
   * New package size in bytes and the amount carried over: what was left of the old package, or
   * the new size if the old one was used up.
   */
  private long idlePackageBytes = 0, remainingIdleBytes = 0;

  // ActionBar 支持
  private ActionBar actionBar = null;
  private boolean useActionBar = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    useActionBar = DeviceUtil.isActionBarSupported();
    // requestFeature has to run before setContentView; any failure falls back to the no-title
    // theme so the page still builds.
    try {
      if (useActionBar) {
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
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

    setContentView(R.layout.setting_idle_flowrate);

    this.titleView = (TextView) this.findViewById(R.id.headText);
    this.titleView.setText("闲时优惠设置");
    this.backButton = (TextView) this.findViewById(R.id.title_bar_back);
    this.saveButton = (Button) this.findViewById(R.id.flowrate_save_id);
    this.toggleImage = (ImageView) this.findViewById(R.id.idle_flowrate_toggle_btn);
    this.wayLayout = (LinearLayout) this.findViewById(R.id.favorable_wayId);
    this.startTimeLayout = (LinearLayout) this.findViewById(R.id.start_time);
    this.endTimeLayout = (LinearLayout) this.findViewById(R.id.end_time);

    wayLabel = (TextView) this.findViewById(R.id.favorable_way);
    wayText = (TextView) this.findViewById(R.id.favorable_way_text);

    startTimeLabel = (TextView) this.findViewById(R.id.startTimes);
    startTimeText = (TextView) this.findViewById(R.id.start_time_text);

    endTimeLabel = (TextView) this.findViewById(R.id.endTimes);
    endTimeText = (TextView) this.findViewById(R.id.end_time_text);

    backButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    toggleImage.setOnClickListener(this);

    wayLayout.setOnClickListener(this);
    wayLabel.setOnClickListener(this);
    wayText.setOnClickListener(this);

    startTimeLayout.setOnClickListener(this);
    startTimeLabel.setOnClickListener(this);
    startTimeText.setOnClickListener(this);

    endTimeLayout.setOnClickListener(this);
    endTimeLabel.setOnClickListener(this);
    endTimeText.setOnClickListener(this);

    // The FlowSettings object is held by the application, so values set here are seen by other
    // code using that instance.
    this.trafficSettings = MonitorApplication.getInstance().flowSettings;
    handler = new IdleFavorableHandler(this);
    // idle flowrate setting prefs and editor
    logPrefs = this.getApplicationContext().getSharedPreferences("log", Activity.MODE_PRIVATE);
    // One editor is kept for the page's life and committed after each group of writes.
    logEditor = logPrefs.edit();
    trafficPrefs = this.getApplicationContext().getSharedPreferences("traffic_setting", Activity.MODE_PRIVATE);
    trafficEditor = trafficPrefs.edit();
    // show current 
    idleFlowrateEnabled = logPrefs.getBoolean("statistics_idleh_ours_flowrate", false);
    favorableWay = logPrefs.getInt("flowrate_way", 0);
    // The stored size is in bytes; dividing by 1024 twice gives whole megabytes with truncation,
    // e.g. 52428800 gives 50 and 52428799 gives 49.
    idlePackageMb = (int) ((logPrefs.getLong("idle_flowrate_package", 0)) / 1024 / 1024);
    idleStartHour = logPrefs.getInt("idle_start_time_hour", 23);
    idleStartMinute = logPrefs.getInt("idle_start_time_minute", 0);
    idleEndHour = logPrefs.getInt("idle_end_time_hour ", 7);
    idleEndMinute = logPrefs.getInt("idle_end_time_minute", 0);
    // update values
    trafficSettings.setIdleFlowrateEnabled(idleFlowrateEnabled);
    // Copying the loaded values into FlowSettings keeps it in step with preferences even if the
    // user changes nothing.
    trafficSettings.setIdleFavorableWay(favorableWay);
    trafficSettings.setIdleStartHour(idleStartHour);
    trafficSettings.setIdleStartMinute(idleStartMinute);
    trafficSettings.setIdleEndHour(idleEndHour);
    trafficSettings.setIdleEndMinute(idleEndMinute);

    updateToggleImage();
    // Only way 0 gets the half-package label; any other stored value shows the idle-package label.
    if (favorableWay == 0) {
      wayText.setText("折半流量包");
    } else {
      wayText.setText("闲时流量包");
    }
    // Pads single digits: hour 9 shows as "09", hour 23 stays "23", so the defaults give 23:00 and
    // 07:00.
    if (idleStartHour < 10) {
      hourText = "0" + idleStartHour;
    } else {
      hourText = "" + idleStartHour;
    }
    if (idleStartMinute < 10) {
      minuteText = "0" + idleStartMinute;
    } else {
      minuteText = "" + idleStartMinute;
    }
    startTimeText.setText(hourText + ":" + minuteText);
    if (idleEndHour < 10) {
      hourText = "0" + idleEndHour;
    } else {
      hourText = "" + idleEndHour;
    }
    if (idleEndMinute < 10) {
      minuteText = "0" + idleEndMinute;
    } else {
      minuteText = "" + idleEndMinute;
    }
    endTimeText.setText(hourText + ":" + minuteText);

    // With an action bar the layout's own back text is hidden.
    if (useActionBar) {
      backButton.setVisibility(View.GONE);
    }
  }

  /**
   * Picks the on or off drawable from idleFlowrateEnabled, so callers flip the flag first.
   */
  private void updateToggleImage() {
    if (idleFlowrateEnabled) {
      toggleImage.setBackgroundResource(R.drawable.setting_flowrate_thread_on);
    } else {
      toggleImage.setBackgroundResource(R.drawable.setting_flowrate_thread_off);
    }
  }

  /**
   * Drops the message when no page has created a handler yet.
   */
  private static void notifyHandler(int what) {
    if (handler != null) {
      handler.sendEmptyMessage(what);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Analytics session pause; any error is printed and ignored so leaving the page never fails.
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

  /**
   * Analytics session resume; errors are swallowed.
   */
  @Override
  protected void onResume() {
    super.onResume();

    try {
      MobclickAgent.onResume(this);
    } catch (Exception e) {}
  }

  /**
   * Seeds the picker with the current start or end time under idleHour and idletMinute, the same
   * keys onItemAction reads back; any type other than startTimeId is treated as the end time.
   */
  private void showTimeDialog(int type, String title) {
    JSONObject data = new JSONObject();
    try {
      if (type == startTimeId) {
        data.put("idleHour", idleStartHour);
        data.put("idletMinute", idleStartMinute);
      } else {
        data.put("idleHour", idleEndHour);
        data.put("idletMinute", idleEndMinute);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    timeDialog = new FlowTimePickerDialog(this, type, title, data, this, timeModule);
    timeDialog.show();
  }

  /**
   * Callback for both dialogs; only result 1 is acted on, anything else leaves state unchanged.
   * optInt gives 0 for a missing key, so a reply without minutes stores minute 0.
   */
  @Override
  public final void onItemAction(int result, int callbackType, Object callbackData, int actionType) {
    switch (actionType) {
      case timeModule: // time values
        if (result == 1) {
          JSONObject data = (JSONObject) callbackData;
          if (callbackType == startTimeId) {
            this.idleStartHour = data.optInt("idleHour");
            this.idleStartMinute = data.optInt("idletMinute");
            // Preferences are committed before FlowSettings is updated, so the stored value and
            // the in-memory one match by the time the handler and service are told.
            logEditor.putInt("idle_start_time_hour", idleStartHour);
            logEditor.putInt("idle_start_time_minute", idleStartMinute);
            logEditor.commit();
            trafficSettings.setIdleStartHour(idleStartHour);
            trafficSettings.setIdleStartMinute(idleStartMinute);
            // Code 1 follows a start-time change, 2 an end-time change and 3 a way or package
            // change.
            notifyHandler(1);
          } else {
            this.idleEndHour = data.optInt("idleHour");
            this.idleEndMinute = data.optInt("idletMinute");
            logEditor.putInt("idle_end_time_hour ", idleEndHour);
            logEditor.putInt("idle_end_time_minute", idleEndMinute);
            logEditor.commit();
            trafficSettings.setIdleEndHour(idleEndHour);
            trafficSettings.setIdleEndMinute(idleEndMinute);
            notifyHandler(2);
          }
          // notify monitor service
          MonitorService.sendCommand(-984);
        }
        break;
      case wayModule: // way changed values 
        if (result == 1) {
          JSONObject data = (JSONObject) callbackData;
          // The way is saved on every accepted reply; only callbackType 1 also carries a new
          // package size in MB.
          favorableWay = data.optInt("favorableWay");
          trafficSettings.setIdleFavorableWay(favorableWay);
          logEditor.putInt("flowrate_way", favorableWay);
          logEditor.commit();
          if (callbackType == 1) {
            // Read before it is overwritten so the old size can be compared with this month's idle
            // usage.
            previousIdlePackage = logPrefs.getLong("idle_flowrate_package", 0);
            idlePackageMb = data.optInt("idlePackage");
            // The long constant makes the product a long: 5000 MB gives 5242880000 bytes without
            // int overflow.
            idlePackageBytes = idlePackageMb * 1048576L;
            logEditor.putLong("idle_flowrate_package", idlePackageBytes);
            logEditor.commit();
            trafficSettings.setIdlePackageSize(idlePackageBytes);
            // Bytes of idle data already used this month under the old package.
            long gprsAllIdle = trafficPrefs.getLong("month_gprs_all_idle", 0);
            // 旧流量包的剩余量，旧流量包已用完时取新流量包大小
            if (previousIdlePackage > gprsAllIdle) {
              remainingIdleBytes = previousIdlePackage - gprsAllIdle;
            } else {
              remainingIdleBytes = idlePackageBytes;
            }
            // Example: old 100 MB with 30 MB used leaves 70 MB. A new 50 MB package is below 70
            // MB, so used resets to 0 and the record gets 50 MB left; a new 200 MB package keeps
            // 70 MB left and stores 130 MB used.
            if (idlePackageBytes < remainingIdleBytes) {
              // 新流量包小于剩余量，已用量清零
              trafficEditor.putLong("month_gprs_all_idle", 0);
              trafficEditor.commit();
              // Nothing counts as used in this branch, so the new size is passed both as the size
              // and as the remaining amount.
              FlowratePackageDao.getInstance(this).upsertPackage(
                  "\u95f2\u65f6", idlePackageBytes, idlePackageBytes, 0);
            } else {
              trafficEditor.putLong("month_gprs_all_idle", idlePackageBytes - remainingIdleBytes);
              trafficEditor.commit();
              FlowratePackageDao.getInstance(this).upsertPackage(
                  "\u95f2\u65f6", idlePackageBytes, remainingIdleBytes, 0);
            }
          }
          // Sent after any accepted way reply, with or without a package change.
          notifyHandler(3);
          MonitorService.sendCommand(-984);
        }
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_bar_back: // back 
        finish();
        break;
      case R.id.flowrate_save_id: { // done 
        // Saving enables the type-1 package records only when the switch is on and the way is 1;
        // every other combination passes 0.
        if (idleFlowrateEnabled && favorableWay == 1) {
          FlowratePackageDao.getInstance(this).setEnabledByType(1, 0);
          // Also posts code 7 to the monitor page.
          PageMonitor.notifyHandler(7);
        } else {
          FlowratePackageDao.getInstance(this).setEnabledByType(0, 0);
        }
        finish();
      }
        break;
      case R.id.idle_flowrate_toggle_btn: { // flowrate toggle buttons
        // toggle on/off
        this.idleFlowrateEnabled = !idleFlowrateEnabled;
        // The new switch state is committed at once, before the save button is pressed.
        logEditor.putBoolean("statistics_idleh_ours_flowrate", idleFlowrateEnabled).commit();
        updateToggleImage();

        // Same rule as the save button, applied immediately on each toggle, followed by a service
        // command.
        trafficSettings.setIdleFlowrateEnabled(this.idleFlowrateEnabled);
        if (idleFlowrateEnabled && favorableWay == 1) {
          FlowratePackageDao.getInstance(this).setEnabledByType(1, 0);
        } else {
          FlowratePackageDao.getInstance(this).setEnabledByType(0, 0);
        }
        MonitorService.sendCommand(-984);
      }
        break;
      // The row, its label and its value all open the same dialog.
      case R.id.favorable_wayId: // favorable way, default value is half package 
      case R.id.favorable_way:
      case R.id.favorable_way_text: {
        // Seeds the dialog with the current way and package size in MB; its reply arrives in
        // onItemAction under wayModule.
        JSONObject idleFavorableData = new JSONObject();
        try {
          // way index 
          idleFavorableData.put("favorableWay", favorableWay);
          // idle package 
          idleFavorableData.put("idlePackage", idlePackageMb);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        this.wayDialog = new IdlePackageDialog(this, "优惠方式", idleFavorableData, this);
        this.wayDialog.show();
      }
        break;
      // The row, label and value open the start-time picker.
      case R.id.start_time: // start time, default 23 
      case R.id.startTimes:
      case R.id.start_time_text:
        showTimeDialog(startTimeId, "开始时间设置");
        break;
      // The row, label and value open the end-time picker.
      case R.id.end_time: // end time, default 7
      case R.id.endTimes:
      case R.id.end_time_text:
        showTimeDialog(endTimeId, "结束时间设置");
        break;
    }
  }

}
