/*
 * Shows and edits the traffic watchdog settings: the daily and per-minute limits, auto disconnect
 * when traffic runs out, a timed disconnect window, a night monitoring window, and the per-app and
 * screen-off traffic limits. onCreate binds the views, takes the shared FlowSettings from the
 * application and installs the static screen handler. onResume reloads every value from
 * FlowSettings and SharedPreferences and redraws each section. A switch click flips a field,
 * writes it to FlowSettings, redraws and notifies MonitorService; the time and limit rows open
 * dialogs whose results come back through onItemAction.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.customview.FlowLimitDialog;
import com.aldero.customview.FlowTimePickerDialog;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.listener.ItemActionListener;
import com.aldero.service.MonitorService;
import com.aldero.traffic.DeviceUtil;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.IntentUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户对于流量监控的各个参数配置
 */
@SuppressLint("NewApi")
public class PageFlowrateWatchdogSetting extends Activity implements View.OnClickListener,
        ItemActionListener
{
    /**
     * Static so the static sendScreenHandlerMessage can reach it. Each onCreate replaces it with a
     * handler for the newest page, and messages are dropped while it is null.
     */
    private static WatchdogSettingHandler screenHandler = null;

    // 标题
    private TextView titleView = null;
    // 返回按钮
    private TextView backButton = null;
    // 日流量限额和提醒和断网
    private LinearLayout dayLimitLayout = null;
    private TextView dayLimitLabel = null, dayLimitValue = null;
    // 分钟突发高消耗提醒或断网
    private LinearLayout minuteLimitLayout = null;
    private TextView minuteLimitLabel = null, minuteLimitValue = null;
    // 定时断网
    private LinearLayout idleStartLayout = null;
    private TextView idleStartTimeText = null;
    private LinearLayout idleEndLayout = null;
    private TextView idleEndTimeText = null;
    // 夜间流量监控
    private LinearLayout nightStartLayout = null;
    private TextView nightStartTimeText = null;
    private LinearLayout nightEndLayout = null;
    private TextView nightEndTimeText = null;

    // 恶意流量监控
    private LinearLayout spitefulLimitLayout = null;
    private LinearLayout spitefulWhiteListLayout = null;
    TextView currentFlowLimitText = null;
    // 锁屏流量监控
    private LinearLayout screenOffLimitLayout = null;
    TextView screenOffLimitText = null;

    // 流量耗尽后自动断网
    private ImageView autoBrokenNetSwitch = null;
    private ImageView idleTimeSwitch = null;
    private ImageView nightMonitorSwitch = null;
    // 恶意流量监控的第一个开关
    private ImageView spitefulMonitorSwitch = null;
    // 突发高消耗的开关
    private ImageView minuteLimitSwitch = null;
    // 锁屏时流量监控开关
    private ImageView screenOffLimitSwitch = null;

    /**
     * Fetched lazily on the first onResume from the application instance. onClick writes through
     * prefsEditor, which exists by then because onResume runs before any click is delivered.
     */
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    /** 日流量限额是否已启用 */
    private boolean dayLimitEnabled = false;
    /** 日流量限额 */
    private int dayLimitSizeMb = 0;
    /** 日流量限额达到后的处理方式 */
    private int dayLimitHandleWay = 0;
    /** 自动断网的处理方式 */
    private final int handleWayCutNet = 1;
    private boolean minuteLimitEnabled;
    /**
     * Minute limit in the unit picked by minuteLimitUnit, truncated from the stored byte count in
     * onResume.
     */
    private int minuteLimitSize;
    private int minuteLimitUnit;
    /**
     * Compared with the stored minute_limit_flowrate_unit in onResume: a match shows the size in
     * megabytes, anything else in kilobytes.
     */
    private int megabyteUnit;
    private String minuteLimitUnitLabel;
    /**
     * Timed disconnect window, 23:00 to 07:00 until onResume loads the stored values; with these
     * defaults the window crosses midnight.
     */
    private int timingBrokenNetStartHour = 23;
    private int timingBrokenNetStartMinute = 0;
    private int timingBrokenNetEndHour = 7;
    private int timingBrokenNetEndMinute = 0;
    private boolean nightFlowrateMonitor = true;
    /**
     * Night monitoring window with the same 23:00 to 07:00 defaults, also replaced in onResume.
     */
    private int nightStartHour = 23;
    private int nightStartMinute = 0;
    private int nightEndHour = 7;
    private int nightEndMinute = 0;
    /**
     * Two-digit strings rebuilt by refreshIdleTimeViews and refreshNightViews before each redraw;
     * the initial "0" values are overwritten when onResume refreshes.
     */
    private String nightStartHourText = "0", nightStartMinuteText = "0",
            nightEndHourText = "0", nightEndMinuteText = "0", timingStartHourText = "0",
            timingStartMinuteText = "0", timingEndHourText = "0", timingEndMinuteText = "0";
    /**
     * Limits in whole megabytes, used to seed the limit dialogs; they follow the byte values
     * below.
     */
    private int appLimitMb = 0, screenOffLimitMb = 0;
    /**
     * Byte values kept in FlowSettings, equal to megabytes times 1048576, so 5 MB is 5242880
     * bytes.
     */
    long appFlowLimit = 0, screenOffFlowLimit = 0;
    private boolean autoBrokenNet = false, appFlowrateMonitor = true, timingAutoBrokenNet = false,
            lockScreenFlowrateMonitor = false, spitefulFlowrateMonitor = false;

    /**
     * Module types are passed to the dialogs and come back as moduleType in onItemAction, which
     * switches on these same values.
     */
    private final int typeIdleTime = 0;
    private final int typeNightTime = 1;
    private final int typeAppFlow = 2;
    private final int typeScreenOffFlow = 3;
    private FlowTimePickerDialog timePickerDialog = null;
    /**
     * Selects which end of a window a time picker edits. onItemAction also stores a limit-dialog
     * result only when its type equals idleStartType (0).
     */
    private int idleStartType = 0, idleEndType = 1;
    private FlowLimitDialog limitDialog = null;
    /**
     * Application-wide settings object assigned in onCreate. Every schedule and monitor value on
     * this page is read from it and written back to it.
     */
    private FlowSettings settings = null;

    /**
     * Set from DeviceUtil.isActionBarSupported() in onCreate, where it picks the theme and decides
     * whether the back button is hidden.
     */
    private boolean useLightTheme = false;

    public PageFlowrateWatchdogSetting()
    {

    }

    /**
     * Posts an empty message so the redraw runs on the handler's thread. Before onCreate has
     * installed a handler this does nothing.
     */
    private static void sendScreenHandlerMessage(int what)
    {
        if (screenHandler != null) {
            screenHandler.sendEmptyMessage(what);
        }
    }

    /**
     * The flowType argument selects the schedule: typeIdleTime is the timed disconnect and
     * typeNightTime the night monitor. The type argument selects start or end against idleStartType.
     */
    private void showTimePicker(int type, String title, int flowType)
    {
        // Both schedules refuse to open the picker while their switch is off, so times can only be
        // changed for an enabled schedule.
        if (flowType == typeIdleTime && !timingAutoBrokenNet) {
            // 只有开启了定时断网，才能设置开始结束时间
            return;
        }
        if (flowType == typeNightTime && !nightFlowrateMonitor) {
            // 只有开启了夜间断网或提醒之类的功能，才能设置开始结束时间
            return;
        }

        // The picker is seeded with the current hour and minute under the keys idleHour and
        // idletMinute. onItemAction reads the result back under the same keys, so they must stay
        // identical in both places.
        JSONObject data = new JSONObject();
        try {
            // Any flowType other than typeIdleTime falls through to the night window values.
            if (flowType == typeIdleTime) {
                if (type == idleStartType) {
                    data.put("idleHour", timingBrokenNetStartHour);
                    data.put("idletMinute", timingBrokenNetStartMinute);
                }
                else {
                    data.put("idleHour", timingBrokenNetEndHour);
                    data.put("idletMinute", timingBrokenNetEndMinute);
                }
            }
            else {
                if (type == idleStartType) {
                    data.put("idleHour", nightStartHour);
                    data.put("idletMinute", nightStartMinute);
                }
                else {
                    data.put("idleHour", nightEndHour);
                    data.put("idletMinute", nightEndMinute);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page is passed as the listener and flowType as the module type, so the chosen time
        // arrives in onItemAction under case typeIdleTime or typeNightTime.
        timePickerDialog = new FlowTimePickerDialog(this, type, title, data, this, flowType);
        timePickerDialog.show();
    }

    /**
     * The type argument is passed through to the dialog and comes back as moduleType in
     * onItemAction, which switches on the same names.
     */
    private void showFlowLimitDialog(String title, int valueMb, int type)
    {
        // As with the time pickers, a limit can only be edited while the matching monitor is
        // switched on; otherwise the click is ignored.
        if (type == typeScreenOffFlow && !lockScreenFlowrateMonitor) {
            // 只有开启了锁屏流量监控，才能设置提醒值
            return;
        }
        if (type == typeAppFlow && !spitefulFlowrateMonitor) {
            // 只有开启了恶意流量监控，才能设置提醒值
            return;
        }

        JSONObject data = new JSONObject();
        try {
            // The current limit in megabytes seeds the dialog and is read back from idlePackage in
            // onItemAction. The tips text states the 1 to 9999 MB range.
            data.put("idlePackage", valueMb);
            if (type == typeScreenOffFlow) {
                data.put("tips", "当锁屏期间消耗流量达到该限值时提醒(限值范围:1~9999M)");
            }
            else {
                data.put("tips", "每次应用消耗流量达到该限值时断网提醒(限值范围:1~9999M)");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        limitDialog = new FlowLimitDialog(this, title, data, this, type);
        limitDialog.show();
    }

    /**
     * The burst-consumption switch image follows appFlowrateMonitor, the flag toggled by the
     * iv_minute_flowrate_limit click.
     */
    private void refreshMinuteLimitSwitch()
    {
        if (appFlowrateMonitor) {
            minuteLimitSwitch.setBackgroundResource(R.drawable.button_on);
        }
        else {
            minuteLimitSwitch.setBackgroundResource(R.drawable.button_off);
        }
    }

    private void refreshAutoBrokenNetSwitch()
    {
        if (autoBrokenNet) {
            autoBrokenNetSwitch.setBackgroundResource(R.drawable.button_on);
        }
        else {
            autoBrokenNetSwitch.setBackgroundResource(R.drawable.button_off);
        }
    }

    /**
     * Draws the switch, then pads each time part below 10 with a leading zero: hour 7 and minute 0
     * become "07:00", and 23 and 5 give "23:05".
     */
    final void refreshIdleTimeViews()
    {
        if (timingAutoBrokenNet) {
            idleTimeSwitch.setBackgroundResource(R.drawable.button_on);
        }
        else {
            idleTimeSwitch.setBackgroundResource(R.drawable.button_off);
        }
        if (timingBrokenNetStartHour < 10) {
            timingStartHourText = "0" + timingBrokenNetStartHour;
        }
        else {
            timingStartHourText = timingBrokenNetStartHour + "";
        }
        if (timingBrokenNetStartMinute < 10) {
            timingStartMinuteText = "0" + timingBrokenNetStartMinute;
        }
        else {
            timingStartMinuteText = timingBrokenNetStartMinute + "";
        }
        if (timingBrokenNetEndHour < 10) {
            timingEndHourText = "0" + timingBrokenNetEndHour;
        }
        else {
            timingEndHourText = timingBrokenNetEndHour + "";
        }
        if (timingBrokenNetEndMinute < 10) {
            timingEndMinuteText = "0" + timingBrokenNetEndMinute;
        }
        else {
            timingEndMinuteText = timingBrokenNetEndMinute + "";
        }

        idleStartTimeText.setText(timingStartHourText + ":" + timingStartMinuteText);
        idleEndTimeText.setText(timingEndHourText + ":" + timingEndMinuteText);
    }

    private void refreshScreenOffLimitViews()
    {
        if (lockScreenFlowrateMonitor) {
            screenOffLimitSwitch.setBackgroundResource(R.drawable.button_on);
        }
        else {
            screenOffLimitSwitch.setBackgroundResource(R.drawable.button_off);
        }
        // The label is built from the byte value, so screenOffFlowLimit must be updated before
        // this is called.
        screenOffLimitText.setText("当锁屏消耗" + FileSizeFormatter.formatSizeWithPrecision(screenOffFlowLimit, 0)
                + "时进行提示");
    }

    /**
     * Shows the night monitor switch and the night window, with the same two-digit padding used
     * for the idle times.
     */
    final void refreshNightViews() {
        if (nightFlowrateMonitor) {
            nightMonitorSwitch.setBackgroundResource(R.drawable.button_on);
        } else {
            nightMonitorSwitch.setBackgroundResource(R.drawable.button_off);
        }
        if (nightStartHour < 10) {
            nightStartHourText = "0" + nightStartHour;
        } else {
            nightStartHourText = nightStartHour + "";
        }
        if (nightStartMinute < 10) {
            nightStartMinuteText = "0" + nightStartMinute;
        } else {
            nightStartMinuteText = nightStartMinute + "";
        }
        if (nightEndHour < 10) {
            nightEndHourText = "0" + nightEndHour;
        } else {
            nightEndHourText = nightEndHour + "";
        }
        if (nightEndMinute < 10) {
            nightEndMinuteText = "0" + nightEndMinute;
        } else {
            nightEndMinuteText = nightEndMinute + "";
        }

        nightStartTimeText.setText(nightStartHourText + ":" + nightStartMinuteText);
        nightEndTimeText.setText(nightEndHourText + ":" + nightEndMinuteText);
    }

    private void refreshCurrentFlowLimitViews()
    {
        if (spitefulFlowrateMonitor) {
            spitefulMonitorSwitch.setBackgroundResource(R.drawable.button_on);
        }
        else {
            spitefulMonitorSwitch.setBackgroundResource(R.drawable.button_off);
        }
        // Built from appFlowLimit in bytes, so that field must be updated before the redraw.
        currentFlowLimitText.setText("当前应用消耗"
                + FileSizeFormatter.formatSizeWithPrecision(appFlowLimit, 0) + "时自动断网");
    }

    /**
     * Receives results from both the time picker and the limit dialog. Only result 1 is acted on;
     * any other result leaves fields and settings untouched. An accepted result updates the field,
     * persists it to FlowSettings, posts a redraw message to the handler and sends command -953 to
     * MonitorService.
     */
    @Override
    public final void onItemAction(int result, int type, Object data, int moduleType)
    {
        JSONObject json;
        switch (moduleType) {
            case typeIdleTime:
                if (result == 1) {
                    json = (JSONObject)data;
                    if (type == idleStartType) {
                        // optInt returns 0 for a missing key, so a result without idleHour sets
                        // the hour to 0.
                        timingBrokenNetStartHour = json.optInt("idleHour");
                        timingBrokenNetStartMinute = json.optInt("idletMinute");
                        settings.setTimingBrokenNetStartHour(timingBrokenNetStartHour);
                        settings.setTimingBrokenNetStartMinute(timingBrokenNetStartMinute);
                    }
                    else {
                        timingBrokenNetEndHour = json.optInt("idleHour");
                        timingBrokenNetEndMinute = json.optInt("idletMinute");
                        settings.setTimingBrokenNetEndHour(timingBrokenNetEndHour);
                        settings.setTimingBrokenNetEndMinute(timingBrokenNetEndMinute);
                    }
                    // The redraw goes through the handler instead of a direct refresh call, and
                    // each module posts its own message value.
                    sendScreenHandlerMessage(-959);
                    MonitorService.sendCommand(-953);
                }
                break;
            case typeNightTime:
                if (result == 1) {
                    json = (JSONObject)data;
                    if (type == idleStartType) {
                        nightStartHour = json.optInt("idleHour");
                        nightStartMinute = json.optInt("idletMinute");
                        settings.setNightStartHour(nightStartHour);
                        settings.setNightStartMinute(nightStartMinute);
                    }
                    else {
                        nightEndHour = json.optInt("idleHour");
                        nightEndMinute = json.optInt("idletMinute");
                        settings.setNightEndHour(nightEndHour);
                        settings.setNightEndMinute(nightEndMinute);
                    }
                    sendScreenHandlerMessage(-957);
                    MonitorService.sendCommand(-953);
                }
                break;
            case typeAppFlow:
                if (result == 1) {
                    json = (JSONObject)data;
                    // Only a result whose type equals idleStartType changes the limit; the redraw
                    // message and the service command are sent either way.
                    if (type == idleStartType) {
                        appLimitMb = json.optInt("idlePackage");
                        // The long multiplier keeps the product in long arithmetic: 9999 MB gives
                        // 10484711424 bytes, which is beyond the int range.
                        appFlowLimit = appLimitMb * 1048576L;
                        settings.setSpitefulFlowrateValue(appFlowLimit);
                    }
                    sendScreenHandlerMessage(-955);
                    MonitorService.sendCommand(-953);
                }
                break;
            case typeScreenOffFlow:
                if (result == 1) {
                    json = (JSONObject)data;
                    if (type == idleStartType) {
                        screenOffLimitMb = json.optInt("idlePackage");
                        // Same megabyte-to-byte conversion as for the per-app limit.
                        screenOffFlowLimit = screenOffLimitMb * 1048576L;
                        settings.setLockScreenFlowrateValue(screenOffFlowLimit);
                    }
                    sendScreenHandlerMessage(-954);
                    MonitorService.sendCommand(-953);
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Several view ids share each action through case fall-through, so the layout, text, label
        // and arrow of a row behave the same.
        switch (v.getId()) {
            case R.id.id_back_button:
                finish();
                break;
            case R.id.dayLimitValue:
            case R.id.day_limit_label:
            case R.id.dayLimitLayout:
            case R.id.id_settings_day_limit:
                // 日流量限额设置
                IntentUtil.start(this, PageDayFlowrateLimitSetting.class);
                break;
            case R.id.minuteLimitValue:
            case R.id.minute_limit_label:
            case R.id.minuteLimitLayout:
            case R.id.id_monitor_minute_limit:
                // 分钟流量限额设置
                IntentUtil.start(this, PageMinuteFlowrateLimitSetting.class);
                break;
            case R.id.id_settings_flow_end_auto_broken_net:
                // 流量耗尽后自动断网开关
                autoBrokenNet = !autoBrokenNet;
                refreshAutoBrokenNetSwitch();
                // 保存到偏好设置
                prefsEditor.putBoolean("isAutoBrokenNet", autoBrokenNet);
                // The flag is kept both in SharedPreferences and in FlowSettings. onResume reads
                // it back from the preference key isAutoBrokenNet, so both writes are needed.
                prefsEditor.commit();
                settings.setAutoBrokenNet(autoBrokenNet);
                // This toggle sends -975 to MonitorService, while the other switches send -953.
                MonitorService.sendCommand(-975);
                break;
            case R.id.iv_timing_broken_net_switch:
                // Turning the switch off keeps the stored times; it only blocks the pickers until
                // the switch is on again.
                timingAutoBrokenNet = !timingAutoBrokenNet;
                // 定时断网开关
                settings.setTimingAutoBrokenNet(timingAutoBrokenNet);
                refreshIdleTimeViews();
                MonitorService.sendCommand(-953);
                break;
            case R.id.id_timing_broken_net_start_layout:
                // 定时断网设置开始时间
            case R.id.id_timing_broken_net_start_text:
            case R.id.id_timing_broken_net_start_label:
            case R.id.id_timing_broken_net_start_arrow:
                // idleStartType and idleEndType choose which end of the window the picker edits.
                showTimePicker(idleStartType, "开始时间设置", typeIdleTime);
                break;
            case R.id.id_timing_broken_net_end_layout:
                // 定时断网设置结束时间
            case R.id.id_timing_broken_net_end_text:
            case R.id.id_timing_broken_net_end_label:
            case R.id.id_timing_broken_net_end_arrow:
                showTimePicker(idleEndType, "结束时间设置", typeIdleTime);
                break;
            case R.id.iv_night_flowrate_monitor:
                nightFlowrateMonitor = !nightFlowrateMonitor;
                settings.setNightFlowrateMonitor(nightFlowrateMonitor);
                // 夜间断网控件显示
                refreshNightViews();
                MonitorService.sendCommand(-953);
                break;
            case R.id.id_night_flowrate_monitor_start_layout:
                // 夜间流量监控界面设置开始时间
            case R.id.id_night_flowrate_monitor_start_text:
            case R.id.id_night_flowrate_monitor_start_label:
            case R.id.id_night_flowrate_monitor_start_arrow:
                showTimePicker(idleStartType, "开始时间设置", typeNightTime);
                break;
            case R.id.id_night_flowrate_monitor_end_layout:
                // 夜间流量监控设置结束时间
            case R.id.id_night_flowrate_monitor_end_text:
            case R.id.id_night_flowrate_monitor_end_label:
            case R.id.id_night_flowrate_monitor_end_arrow:
                showTimePicker(idleEndType, "结束时间设置", typeNightTime);
                break;
            case R.id.iv_spiteful_flowrate_monitor:
                spitefulFlowrateMonitor = !spitefulFlowrateMonitor;
                settings.setSpitefulFlowrateMonitor(spitefulFlowrateMonitor);
                // 恶意流量监控的第一个开关
                refreshCurrentFlowLimitViews();
                MonitorService.sendCommand(-953);
                break;
            case R.id.id_spiteful_flowrate_monitor:
                // 开启恶意流量监控后，才进行相关限额的设置
            case R.id.id_spiteful_monitor_icon:
            case R.id.id_spiteful_flow_limit_text:
            case R.id.id_spiteful_flow_limit_title:
                // 设置流量限额
                showFlowLimitDialog("恶意流量限额设置", appLimitMb, typeAppFlow);
                break;
            case R.id.id_spiteful_monitor_switch_layout:
                // 恶意流量白名单设置，启用恶意流量监控模式后才能设置
                if (spitefulFlowrateMonitor) {
                    // The whitelist page opens only while malicious traffic monitoring is on;
                    // otherwise the click does nothing.
                    IntentUtil.start(this, PageSpitefulMonitorWhiteList.class);
                }
                break;
            case R.id.iv_minute_flowrate_limit:
                // 突发高消耗开关
                appFlowrateMonitor = !appFlowrateMonitor;
                // Writes appFlowrateMonitor, the same flag that refreshMinuteLimitSwitch draws.
                settings.setAppFlowrateMonitor(appFlowrateMonitor);
                refreshMinuteLimitSwitch();
                MonitorService.sendCommand(-953);
                break;
            case R.id.iv_screen_off_flowrate_limit:
                lockScreenFlowrateMonitor = !lockScreenFlowrateMonitor;
                settings.setLockScreenFlowrateMonitor(lockScreenFlowrateMonitor);
                // 熄屏流量限额的开关
                refreshScreenOffLimitViews();
                MonitorService.sendCommand(-953);
                break;
            case R.id.iv_monitor_screen_off_flowrate_max_layout:
                // 熄屏后流量达到提醒范围时进行提醒
            case R.id.id_screen_off_flow_limit_text:
            case R.id.iv_monitor_screen_off_flowrate_max_image:
            case R.id.iv_monitor_screen_off_flowrate_max_label:
                // screenOffLimitMb seeds the dialog. It was derived from the byte value in
                // onResume or set by onItemAction.
                showFlowLimitDialog("锁屏流量限额设置", screenOffLimitMb, typeScreenOffFlow);
                break;
            default:
                ;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is chosen before setContentView because it applies to the views inflated
        // there.
        useLightTheme = DeviceUtil.isActionBarSupported();

        if (useLightTheme) {
            DeviceUtil.applyTheme(this);
        }
        else {
            this.setTheme(android.R.style.Theme_Black_NoTitleBar);
        }
        setContentView(R.layout.activity_flowrate_watchdog_settings);

        // 初始化控件
        titleView = (TextView)findViewById(R.id.id_title);
        backButton = (TextView)findViewById(R.id.id_back_button);
        titleView.setText("流量守护卫士设置");

        dayLimitLayout = (LinearLayout)findViewById(R.id.id_settings_day_limit);
        dayLimitLabel = (TextView)findViewById(R.id.day_limit_label);
        dayLimitValue = (TextView)findViewById(R.id.dayLimitValue);
        minuteLimitLayout = (LinearLayout)findViewById(R.id.id_monitor_minute_limit);
        minuteLimitLabel = (TextView)findViewById(R.id.minute_limit_label);
        minuteLimitValue = (TextView)findViewById(R.id.minuteLimitValue);
        idleStartLayout = (LinearLayout)findViewById(R.id.id_timing_broken_net_start_layout);
        idleStartTimeText = (TextView)findViewById(R.id.id_timing_broken_net_start_text);
        idleEndLayout = (LinearLayout)findViewById(R.id.id_timing_broken_net_end_layout);
        idleEndTimeText = (TextView)findViewById(R.id.id_timing_broken_net_end_text);
        nightStartLayout = (LinearLayout)findViewById(R.id.id_night_flowrate_monitor_start_layout);
        nightStartTimeText = (TextView)findViewById(R.id.id_night_flowrate_monitor_start_text);
        nightEndLayout = (LinearLayout)findViewById(R.id.id_night_flowrate_monitor_end_layout);
        nightEndTimeText = (TextView)findViewById(R.id.id_night_flowrate_monitor_end_text);
        spitefulLimitLayout = (LinearLayout)findViewById(R.id.id_spiteful_flowrate_monitor);
        currentFlowLimitText = (TextView)findViewById(R.id.id_spiteful_flow_limit_text);
        spitefulWhiteListLayout = (LinearLayout)findViewById(R.id.id_spiteful_monitor_switch_layout);
        screenOffLimitLayout = (LinearLayout)findViewById(R.id.iv_monitor_screen_off_flowrate_max_layout);
        screenOffLimitText = (TextView)findViewById(R.id.id_screen_off_flow_limit_text);
        autoBrokenNetSwitch = (ImageView)findViewById(R.id.id_settings_flow_end_auto_broken_net);
        idleTimeSwitch = (ImageView)findViewById(R.id.iv_timing_broken_net_switch);
        nightMonitorSwitch = (ImageView)findViewById(R.id.iv_night_flowrate_monitor);
        minuteLimitSwitch = (ImageView)findViewById(R.id.iv_minute_flowrate_limit);
        screenOffLimitSwitch = (ImageView)findViewById(R.id.iv_screen_off_flowrate_limit);
        spitefulMonitorSwitch = (ImageView)findViewById(R.id.iv_spiteful_flowrate_monitor);

        // 获取流量设置类
        settings = ((MonitorApplication)getApplication()).flowSettings;

        // 初始化UI更新hanlder
        screenHandler = new WatchdogSettingHandler(this);

        // 设置监听事件
        backButton.setOnClickListener(this);
        // Only the row layouts and the switch images get this page as their listener, and their
        // ids are among the cases in onClick.
        dayLimitLayout.setOnClickListener(this);
        minuteLimitLayout.setOnClickListener(this);
        idleStartLayout.setOnClickListener(this);
        idleEndLayout.setOnClickListener(this);
        nightStartLayout.setOnClickListener(this);
        nightEndLayout.setOnClickListener(this);
        spitefulLimitLayout.setOnClickListener(this);
        spitefulWhiteListLayout.setOnClickListener(this);
        screenOffLimitLayout.setOnClickListener(this);
        autoBrokenNetSwitch.setOnClickListener(this);
        minuteLimitSwitch.setOnClickListener(this);
        idleTimeSwitch.setOnClickListener(this);
        screenOffLimitSwitch.setOnClickListener(this);
        nightMonitorSwitch.setOnClickListener(this);
        spitefulMonitorSwitch.setOnClickListener(this);

        if (useLightTheme) {
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // An analytics error is printed rather than allowed to stop the pause.
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        // The preferences and their editor are created on the first resume and reused afterwards.
        if (prefs == null) {
            // 初始化preferences，并获取流量限额数据
            prefs = MonitorApplication.getInstance().preferences;
            prefsEditor = prefs.edit();
        }
        // Every resume reloads all values, so changes made on the daily and minute limit pages
        // show when the user comes back.
        autoBrokenNet = prefs.getBoolean("isAutoBrokenNet", false);

        // 流量监控和设置
        appFlowrateMonitor = settings.isAppFlowrateMonitor();
        timingAutoBrokenNet = settings.isTimingAutoBrokenNet();
        lockScreenFlowrateMonitor = settings.isLockScreenFlowrateMonitor();
        nightFlowrateMonitor = settings.isNightFlowrateMonitor();
        spitefulFlowrateMonitor = settings.isSpitefulFlowrateMonitor();
        appFlowLimit = settings.getSpitefulFlowrateValue();
        screenOffFlowLimit = settings.getLockScreenFlowrateValue();
        // Byte limits are truncated to whole megabytes for the dialogs: 1572864 bytes (1.5 MB)
        // becomes 1.
        appLimitMb = (int) (appFlowLimit / 1048576L);
        screenOffLimitMb = (int) (screenOffFlowLimit / 1048576L);

        timingBrokenNetStartHour = settings.getTimingBrokenNetStartHour();
        timingBrokenNetStartMinute = settings.getTimingBrokenNetStartMinute();
        timingBrokenNetEndHour = settings.getTimingBrokenNetEndHour();
        timingBrokenNetEndMinute = settings.getTimingBrokenNetEndMinute();
        nightStartHour = settings.getNightStartHour();
        nightStartMinute = settings.getNightStartMinute();
        nightEndHour = settings.getNightEndHour();
        nightEndMinute = settings.getNightEndMinute();

        // 流量达到配额后自动断网的按钮状态
        refreshAutoBrokenNetSwitch();
        // 突发高消耗流量限额开关的显示
        refreshMinuteLimitSwitch();

        // 定时断网开关及时间区间的显示
        refreshIdleTimeViews();
        // 息屏流量监控开关的显示
        refreshScreenOffLimitViews();
        // 夜间流量监控开关及时间区间的显示
        refreshNightViews();
        // 恶意流量监控的开关及流量限额显示
        refreshCurrentFlowLimitViews();

        dayLimitEnabled = prefs.getBoolean("enable_day_limit_flowrate", false);
        // The day limit is stored in bytes and shown in whole megabytes, so 104857600 stored bytes
        // show as 100M.
        dayLimitSizeMb = (int)(prefs.getLong("day_limit_flowrate_size", 0) / 1024 / 1024);
        dayLimitHandleWay = prefs.getInt("day_limit_flowrate_handle_way", 0);

        if (dayLimitEnabled) {
            // A handle way equal to handleWayCutNet (1) shows the limit as a network cut. Any
            // other stored value, including the default 0, shows a reminder.
            if (dayLimitHandleWay == handleWayCutNet) {
                dayLimitValue.setText(dayLimitSizeMb + "M 断网");
            }
            else {
                dayLimitValue.setText(dayLimitSizeMb + "M 提醒");
            }
        }
        else {
            // When the limit is disabled, the label text is replaced as well as the value.
            dayLimitLabel.setText("设置日流量限额");
            dayLimitValue.setText("未启用");
        }

        minuteLimitEnabled = prefs.getBoolean("enable_minute_limit_flowrate", false);
        minuteLimitUnit = prefs.getInt("minute_limit_flowrate_unit", 0);
        // The unit decides the divisor: on a match with megabyteUnit, 3145728 stored bytes show as
        // 3M, otherwise as 3072K.
        if (minuteLimitUnit == megabyteUnit) {
            minuteLimitSize = (int)(prefs.getLong("minute_limit_flowrate_size", 0) / 1024 / 1024);
            minuteLimitUnitLabel = "M";
        }
        else {
            minuteLimitSize = (int)(prefs.getLong("minute_limit_flowrate_size", 0) / 1024);
            minuteLimitUnitLabel = "K";
        }

        if (minuteLimitEnabled) {
            minuteLimitValue.setText(minuteLimitSize + minuteLimitUnitLabel);
        }
        else {
            minuteLimitLabel.setText("设置突发高消耗流量提醒");
            minuteLimitValue.setText("未启用");
        }
    }
}
