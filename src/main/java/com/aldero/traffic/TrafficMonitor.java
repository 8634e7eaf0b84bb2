/*
 * Tracks device-wide mobile and Wi-Fi bytes between calls and keeps daily and monthly totals in
 * SharedPreferences, plus per-day rows in DailyFlowrateDao. Each update method reads the last raw
 * counters stored under be_send/be_rev (bewi_send/bewi_rev for Wi-Fi), adds the difference to that
 * network's daily totals, stores the new raw counters, then calls handleDateChange. When the
 * stored date differs from today, handleDateChange restarts the monthly totals or credits the
 * session to the month, then zeroes the daily totals and stores today's date. Otherwise the update
 * adds the session to the month itself. The returned arrays are reused across calls.
 */
package com.aldero.traffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.format.Time;

import com.aldero.cache.db.DailyFlowrateDao;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;

import java.util.Calendar;

/**
 * @ClassName: TrafficMonitor
 * 统计移动网络与WiFi流量，并按日、按月累计
 */
@SuppressLint("NewApi")
public final class TrafficMonitor
{

    /**
     * Raw counters taken at construction, with Wi-Fi as total minus mobile. They serve only as
     * defaults while no last-seen counter is stored, so the first update counts from when the
     * monitor was created. They are static, so each new instance replaces them.
     */
    private static long mobileTxBase = 0;
    private static long mobileRxBase = 0;
    private static long wifiTxBase = 0;
    private static long wifiRxBase = 0;

    public static String dateKey = null;

    //流量统计
    public static long sessionBytes = 0;
    /**
     * Bytes of the latest Wi-Fi update. Like sessionBytes for the latest mobile session, it is set
     * by the update methods and read by accumulateMonthly.
     */
    public static long wifiSessionBytes = 0;

    /**
     * Send and receive differences of the latest mobile update. They are static, so they hold
     * whichever of the three mobile methods ran last.
     */
    public static long gprsSendDelta = 0;
    public static long gprsRevDelta = 0;

    public static long sentBytes = 0;
    public static long receivedBytes = 0;

    private int[] today;
    private int savedYear;
    private int savedMonth;
    private int savedDay;
    /**
     * result holds today's bytes in index 0 and the month's in index 1, and wifiResult holds
     * today's Wi-Fi bytes in index 0. The same arrays are returned by every call, so a held array
     * is overwritten by the next update.
     */
    private long[] result = new long[2];
    private long[] wifiResult = new long[2];
    private long monthBytes = 0;

    /**
     * Scratch values shared by the three mobile update methods; each method reloads them from
     * preferences before use.
     */
    private long lastMobileTx = 0;
    private long lastMobileRx = 0;
    private long sendBase = 0;
    private long revBase = 0;
    private long todayBytes = 0;
    private long mobileTx = 0;
    private long mobileRx = 0;

    private SharedPreferences totalPrefs = null;
    private SharedPreferences settingsPrefs = null;
    private SharedPreferences.Editor totalEditor = null;
    private SharedPreferences.Editor settingsEditor = null;
    private SharedPreferences amountPrefs = null;

    /**
     * Cycle start day ("sd" in DATA_AMOUNT_TAG) and the length of the stored month, both refreshed
     * in handleDateChange.
     */
    private int startDay = 1;
    private int maxDay = 28;
    private Calendar calendar = null;

    private DailyFlowrateDao dataStore = null;
    private String dayKey = null;

    private AppTrafficCollector appTraffic = null;

    private TrafficAlert trafficAlert = null;

    /**
     * Selects which monthly preference accumulateMonthly adds to; MODE_GPRS falls to its default
     * branch.
     */
    private final int MODE_GPRS = 0;
    private final int MODE_GPRS_IDLE = 1;
    private final int MODE_WIFI = 2;
    private final int MODE_OTHER = 3;

    private String todayKey = null;
    private String savedDateKey = null;
    private boolean resetNeeded = false;

    private FlowratePackageDao packageDao = null;
    private FlowSettings flowSettings = null;

    private Context context = null;

    private long lastWifiSend = 0;
    private long lastWifiRev = 0;
    private long wifiSend = 0;
    private long wifiRev = 0;

    private long wifiTotalTx = 0;
    private long wifiTotalRx = 0;
    private long wifiSendDelta = 0;
    private long wifiRevDelta = 0;

    private long monthWifiBytes = 0;

    private int[] dateParts = new int[3];
    private Time time = null;

    public TrafficMonitor(Context context)
    {
        this.context = context;

        //TrafficStats.getMobileTxBytes()返回该设备的上行流量
        //TrafficStats.getMobileRxBytes()返回该设备的下行流量
        //TrafficStats.getTotalTxBytes()返回该设备的上行流量（包括Gprs、Wifi）
        //TrafficStats.getTotalRxBytes返回该设备的下行流量（包括Gprs、Wifi）
        //基础流量
        mobileTxBase = TrafficStats.getMobileTxBytes();
        mobileRxBase = TrafficStats.getMobileRxBytes();
        wifiTxBase = TrafficStats.getTotalTxBytes() - mobileTxBase;
        wifiRxBase = TrafficStats.getTotalRxBytes() - mobileRxBase;

        // total_traffic holds raw counters and daily totals, while traffic_setting holds the
        // stored date and monthly totals.
        totalPrefs = context.getApplicationContext().getSharedPreferences("total_traffic", Context.MODE_PRIVATE);
        settingsPrefs = context.getApplicationContext().getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);

        totalEditor = totalPrefs.edit();
        settingsEditor = settingsPrefs.edit();

        // On first run no date is stored, so today's date is saved. An update on the same day then
        // sees no date change and keeps its session in today's totals.
        if (settingsPrefs.getInt("year", 0) == 0)
        {
            settingsEditor.putInt("year", getCurrentDate()[0]);
            settingsEditor.putInt("mouth", getCurrentDate()[1]);
            settingsEditor.putInt("day", getCurrentDate()[2]);
            settingsEditor.commit();
        }

        amountPrefs = context.getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);

        dataStore = DailyFlowrateDao.getInstance(context);

        packageDao = FlowratePackageDao.getInstance(context);
        flowSettings = MonitorApplication.getInstance().flowSettings;

    }

    /**
     * Returns true when today differs from the date stored in traffic_setting, after settling the
     * monthly totals, zeroing the daily totals and storing today's date. Otherwise it returns
     * false and changes nothing.
     */
    private boolean handleDateChange(int mode)
    {
        boolean changed = true;

        today = getCurrentDate();
        // The keys join year, month and day without separators, and only equality is tested, so
        // any difference counts as a new day.
        todayKey = new StringBuilder(String.valueOf(today[0])).append(today[1]).append(today[2]).toString();

        savedYear = settingsPrefs.getInt("year", 2013);
        savedMonth = settingsPrefs.getInt("mouth", 12);
        savedDay = settingsPrefs.getInt("day", 30);

        //先取得当前系统日期
        //然后取得设定的日期
        //从而判断当前日期与设定的日期是否相同
        savedDateKey = new StringBuilder(String.valueOf(savedYear)).append(savedMonth).append(savedDay).toString();
        // dayKey is "M-D", e.g. "4-6", the row key used for DailyFlowrateDao.
        dayKey = new StringBuilder(String.valueOf(today[1])).append("-").append(today[2]).toString();

        if (!todayKey.equals(savedDateKey))
        {
            startDay = amountPrefs.getInt("sd", 1);
            calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, savedYear);
            // maxDay is the length of the stored month, not the current one; Calendar months count
            // from 0.
            calendar.set(Calendar.MONTH, savedMonth - 1);

            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Today is the cycle start day, or one passed since the stored date (no update ran on
            // it), so the monthly totals restart. A date's cycle is its month, less one before sd.
            if (today[2] == startDay || today[0] * 12 + today[1] - (today[2] < startDay ? 1 : 0)
                    > savedYear * 12 + savedMonth - (savedDay < startDay ? 1 : 0))
            {
                // Example with sd 5 within one year Y. A stored date of month 3 day 10 is cycle
                // 12Y+3. Today as month 4 day 3 is cycle 12Y+4-1, the same, so there is no reset.
                // Today as month 4 day 6 is cycle 12Y+4, which is later, so the month restarts.
                resetMonthlyCounters();
            }
            else
            {
                // With sd past the end of the stored month, e.g. sd 31 after a 30-day month, any
                // earlier stored month or year restarts the totals.
                if (maxDay < startDay)
                {
                    if (savedMonth < today[1] || savedYear < today[0])
                        resetMonthlyCounters();
                    else
                        accumulateMonthly(mode);
                }
                else
                {
                    accumulateMonthly(mode);
                }
            }

            // Clears today's figures held in memory. resetAndNotify then stores today's date and
            // zeroes the daily preferences, but leaves the raw be_ and bewi_ counters so the next
            // delta still starts from the right place.
            result[0] = 0;
            todayBytes = 0;
            wifiResult[0] = 0;
            resetAndNotify();
        }
        else
        {
            changed = false;
        }

        return changed;
    }

    /**
     * @Method: isMobileConnected
     */
    public static boolean isMobileConnected(Context context)
    {

        // Returns true only when mobile network info exists and is CONNECTED; missing info counts
        // as not connected.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileConn = mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED;

        return isMobileConn;
    }

    /**
     * @Method: accumulateMonthly
     */
    private void accumulateMonthly(int mode)
    {
        // The session is credited to the network of the update (the mode passed in), whichever
        // network is connected now.
        if (mode != MODE_WIFI)
        {
            // Each mobile branch adds the session to its monthly preference and to today's
            // DailyFlowrateDao row. monthBytes keeps the value read before adding.
            if (mode == MODE_GPRS_IDLE)
            {
                monthBytes = settingsPrefs.getLong("month_gprs_all_idle", 0L);

                settingsEditor.putLong("month_gprs_all_idle", monthBytes + sessionBytes);
                settingsEditor.commit();

                dataStore.addFlowrate(sessionBytes, dayKey);
            }
            else if (mode == MODE_OTHER)
            {
                monthBytes = settingsPrefs.getLong("other_flowrate_month", 0L);

                settingsEditor.putLong("other_flowrate_month", monthBytes + sessionBytes);
                settingsEditor.commit();

                dataStore.addFlowrate(sessionBytes, dayKey);
            }
            else
            {
                monthBytes = settingsPrefs.getLong("month_gprs_all", 0L);

                settingsEditor.putLong("month_gprs_all", monthBytes + sessionBytes);
                settingsEditor.commit();

                dataStore.addFlowrate(sessionBytes, dayKey);
            }
        }
        else
        {
            // Wi-Fi only updates the monthly Wi-Fi total and writes no daily row.
            monthWifiBytes = settingsPrefs.getLong("month_wifi_all", 0L);
            settingsEditor.putLong("month_wifi_all", monthWifiBytes + wifiSessionBytes);
            settingsEditor.commit();

        }
    }

    /**
     * @Method: isWifiConnected
     */
    public static boolean isWifiConnected(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiConn = wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED;

        return isWifiConn;
    }

    /**
     * @Method: resetAndNotify
     *                                                保存当前日期，清零当日流量并发送刷新广播
     */
    private void resetAndNotify()
    {
        // Storing today's date here makes the next handleDateChange return false until the date
        // changes again.
        settingsEditor.putInt("year", today[0]);
        settingsEditor.putInt("mouth", today[1]);
        settingsEditor.putInt("day", today[2]);
        settingsEditor.commit();

        totalEditor.putLong("gprs_send", 0L);
        totalEditor.putLong("gprs_rev", 0L);
        totalEditor.putLong("gprs_today", 0L);
        totalEditor.putLong("gprs_send_idle", 0L);
        totalEditor.putLong("gprs_rev_idle", 0L);
        totalEditor.putLong("gprs_today_idle", 0L);
        totalEditor.putLong("other_flowrate_send", 0L);
        totalEditor.putLong("other_flowrate_rev", 0L);
        totalEditor.putLong("other_flowrate_today", 0L);
        totalEditor.putLong("addtional_flowrate_send", 0L);
        totalEditor.putLong("addtional_flowrate_rev", 0L);
        totalEditor.putLong("addtional_flowrate_today", 0L);

        // Only the daily Wi-Fi totals are zeroed; bewi_send and bewi_rev keep the raw counters.
        totalEditor.putLong("wifi_send", 0L);
        totalEditor.putLong("wifi_rev", 0L);
        totalEditor.commit();

        Intent intent = new Intent("com.idiantech.flowhelper.action.flowrate.refurbish");
        context.sendBroadcast(intent);
    }

    /**
     * @Method: resetMonthlyCounters
     *                                              将月流量置零
     */
    private void resetMonthlyCounters()
    {
        settingsEditor.putLong("month_gprs_all", 0L);
        settingsEditor.putLong("month_gprs_all_idle", 0L);
        settingsEditor.putLong("other_flowrate_month", 0L);
        settingsEditor.putLong("addtional_flowrate_month", 0L);
        settingsEditor.putLong("month_wifi_all", 0L);
        
        // The commit runs after refreshRemaining, so the zeroed monthly totals are written only
        // once that call returns.
        packageDao.refreshRemaining();
        settingsEditor.commit();

        if (trafficAlert == null)
            trafficAlert = TrafficAlert.getInstance(context.getApplicationContext());

        trafficAlert.resetFlags();

        dataStore.clearAll();

        // Starts a Wi-Fi scan on a new collector, refreshing boot-traffic rows for running apps
        // with a byte cap of 0.
        appTraffic = new AppTrafficCollector(context);
        appTraffic.startWifiCollection();

        // Zeroing monthBytes makes the calling update report a month total of 0 for this session.
        monthBytes = 0;

        flowSettings.setAdditionalFlowrateEnabled(false);
        flowSettings.setAdditionalFlowrateRemain(0);

        Intent intent = new Intent("com.idiantech.flowhelper.action.flowrate.refurbish");
        context.sendBroadcast(intent);
    }

    /**
     * @Method: getCurrentDate
     * @Return: int
     */
    private int[] getCurrentDate()
    {
        if (time == null)
            time = new Time();

        time.setToNow();

        dateParts[0] = time.year;
        dateParts[1] = time.month + 1;
        dateParts[2] = time.monthDay;

        return dateParts;
    }

    /**
     * @Method: setMonthIdleBytes
     */
    public final void setMonthIdleBytes(long bytes)
    {
        // Overwrites the idle monthly total outright instead of adding to it.
        settingsEditor.putLong("month_gprs_all_idle", bytes);
        settingsEditor.commit();
    }

    /**
     * @Method: updateOtherTraffic
     *                                              累计其他移动流量，返回今日与本月流量
     * @Return: long[]
     */
    public final long[] updateOtherTraffic()
    {
        // Falls back to the construction-time counters when no last-seen mobile counter is stored
        // yet.
        lastMobileTx = totalPrefs.getLong("be_send", mobileTxBase);
        lastMobileRx = totalPrefs.getLong("be_rev", mobileRxBase);
        sendBase = totalPrefs.getLong("other_flowrate_send", 0L);
        revBase = totalPrefs.getLong("other_flowrate_rev", 0L);
        todayBytes = totalPrefs.getLong("other_flowrate_today", 0L);
        mobileTx = TrafficStats.getMobileTxBytes();
        mobileRx = TrafficStats.getMobileRxBytes();
        // All three mobile methods share be_send and be_rev, so bytes are counted once, by
        // whichever method runs first after they were sent.
        gprsSendDelta = mobileTx - lastMobileTx;
        gprsRevDelta = mobileRx - lastMobileRx;

        // A counter below the stored value is treated as restarted from zero. For example, a
        // stored 5000 and a current 1200 give a delta of 1200.
        if (gprsSendDelta < 0)
            gprsSendDelta = mobileTx;

        if (gprsRevDelta < 0)
            gprsRevDelta = mobileRx;

        totalEditor.putLong("other_flowrate_send", gprsSendDelta + sendBase);
        totalEditor.putLong("other_flowrate_rev", gprsRevDelta + revBase);

        sessionBytes = gprsSendDelta + gprsRevDelta;
        todayBytes += sessionBytes;

        totalEditor.putLong("be_send", mobileTx);
        totalEditor.putLong("be_rev", mobileRx);
        totalEditor.commit();

        // other_flowrate_send and _rev already include the session. On a date change,
        // handleDateChange settles the month in place of the branch below, and the daily totals
        // are zeroed again.
        resetNeeded = handleDateChange(MODE_OTHER);

        if (resetNeeded)
        {
            result[0] = 0;
            todayBytes = 0;
            resetAndNotify();
        }
        else
        {
            // result[1] returns the monthly total as read before this session is added.
            monthBytes = settingsPrefs.getLong("other_flowrate_month", 0l);

            settingsEditor.putLong("other_flowrate_month", monthBytes + sessionBytes);
            settingsEditor.commit();

            totalEditor.putLong("other_flowrate_today", todayBytes);
            totalEditor.commit();

            dataStore.addFlowrate(sessionBytes, dayKey);

            packageDao.recalcRemain(sessionBytes, 9);
        }

        // After a date change, result[0] is 0, and result[1] is 0 after a month reset or the
        // pre-session month total otherwise.
        result[0] = todayBytes;
        result[1] = monthBytes;

        return result;
    }

    /**
     * @Method: updateGprsTraffic
     * @Description: 累计GPRS流量，返回今日与本月流量
     * @Return: long[]
     */
    public final long[] updateGprsTraffic(boolean idleTimerStarted)
    {

        lastMobileTx = totalPrefs.getLong("be_send", mobileTxBase);
        lastMobileRx = totalPrefs.getLong("be_rev", mobileRxBase);

        sendBase = totalPrefs.getLong("gprs_send", 0L);
        revBase = totalPrefs.getLong("gprs_rev", 0L);
        todayBytes = totalPrefs.getLong("gprs_today", 0L);
        mobileTx = TrafficStats.getMobileTxBytes();
        mobileRx = TrafficStats.getMobileRxBytes();

        gprsSendDelta = mobileTx - lastMobileTx;
        gprsRevDelta = mobileRx - lastMobileRx;

        if (gprsSendDelta < 0)
            gprsSendDelta = mobileTx;

        if (gprsRevDelta < 0)
            gprsRevDelta = mobileRx;

        totalEditor.putLong("gprs_send", gprsSendDelta + sendBase);
        totalEditor.putLong("gprs_rev", gprsRevDelta + revBase);

        sessionBytes = gprsSendDelta + gprsRevDelta;

        // While the idle timer has started, only half the session counts toward today, but the
        // full session goes to the month. A 1000-byte session adds 500 to gprs_today and 1000 to
        // month_gprs_all.
        if (idleTimerStarted)
            todayBytes += (sessionBytes / 2);
        else
            todayBytes += sessionBytes;

        totalEditor.putLong("be_send", mobileTx);
        totalEditor.putLong("be_rev", mobileRx);
        totalEditor.commit();

        resetNeeded = handleDateChange(MODE_GPRS);

        if (resetNeeded)
        {
            result[0] = 0;
            todayBytes = 0;
            resetAndNotify();
        }
        else
        {
            monthBytes = settingsPrefs.getLong("month_gprs_all", 0L);

            settingsEditor.putLong("month_gprs_all", monthBytes + sessionBytes);
            settingsEditor.commit();

            totalEditor.putLong("gprs_today", todayBytes);
            totalEditor.commit();

            dataStore.addFlowrate(sessionBytes, dayKey);

        }

        result[0] = todayBytes;
        result[1] = monthBytes;

        return result;
    }

    /**
     * @Method: updateGprsIdleTraffic
     * @Description: 累计闲时GPRS流量，返回今日与本月流量
     * @Return: long[]
     */
    public final long[] updateGprsIdleTraffic()
    {
        lastMobileTx = totalPrefs.getLong("be_send", mobileTxBase);
        lastMobileRx = totalPrefs.getLong("be_rev", mobileRxBase);
        sendBase = totalPrefs.getLong("gprs_send_idle", 0L);
        revBase = totalPrefs.getLong("gprs_rev_idle", 0L);
        todayBytes = totalPrefs.getLong("gprs_today_idle", 0L);
        mobileTx = TrafficStats.getMobileTxBytes();
        mobileRx = TrafficStats.getMobileRxBytes();

        gprsSendDelta = mobileTx - lastMobileTx;
        gprsRevDelta = mobileRx - lastMobileRx;

        if (gprsSendDelta < 0)
            gprsSendDelta = mobileTx;

        if (gprsRevDelta < 0)
            gprsRevDelta = mobileRx;

        totalEditor.putLong("gprs_send_idle", gprsSendDelta + sendBase);
        totalEditor.putLong("gprs_rev_idle", gprsRevDelta + revBase);

        sessionBytes = gprsSendDelta + gprsRevDelta;
        todayBytes += sessionBytes;

        totalEditor.putLong("be_send", mobileTx);
        totalEditor.putLong("be_rev", mobileRx);
        totalEditor.commit();

        resetNeeded = handleDateChange(MODE_GPRS_IDLE);

        if (resetNeeded)
        {
            result[0] = 0;
            todayBytes = 0;
            resetAndNotify();
        }
        else
        {
            monthBytes = settingsPrefs.getLong("month_gprs_all_idle", 0L);

            settingsEditor.putLong("month_gprs_all_idle", monthBytes + sessionBytes);
            settingsEditor.commit();

            totalEditor.putLong("gprs_today_idle", todayBytes);
            totalEditor.commit();

            dataStore.addFlowrate(sessionBytes, dayKey);

            packageDao.recalcRemain(sessionBytes, 0);
        }

        result[0] = todayBytes;
        result[1] = monthBytes;

        return result;
    }

    /**
     * @Method: updateWifiTraffic
     *                                              累计WiFi流量，返回今日WiFi流量
     * @Return: long[]
     */
    public final long[] updateWifiTraffic()
    {
        // Wi-Fi bytes are the total counters minus the mobile ones, compared against bewi_send and
        // bewi_rev, which are kept apart from the mobile baseline.
        lastWifiSend = totalPrefs.getLong("bewi_send", wifiTxBase);
        lastWifiRev = totalPrefs.getLong("bewi_rev", wifiRxBase);
        wifiSend = totalPrefs.getLong("wifi_send", 0L);
        wifiRev = totalPrefs.getLong("wifi_rev", 0L);
        wifiTotalTx = TrafficStats.getTotalTxBytes() - TrafficStats.getMobileTxBytes();
        wifiTotalRx = TrafficStats.getTotalRxBytes() - TrafficStats.getMobileRxBytes();
        wifiSendDelta = wifiTotalTx - lastWifiSend;
        wifiRevDelta = wifiTotalRx - lastWifiRev;

        if (wifiSendDelta < 0)
            wifiSendDelta = wifiTotalTx;

        if (wifiRevDelta < 0)
            wifiRevDelta = wifiTotalRx;

        totalEditor.putLong("wifi_send", wifiSendDelta + wifiSend);
        totalEditor.putLong("wifi_rev", wifiRevDelta + wifiRev);

        wifiSessionBytes = wifiSendDelta + wifiRevDelta;

        totalEditor.putLong("bewi_send", wifiTotalTx);
        totalEditor.putLong("bewi_rev", wifiTotalRx);
        totalEditor.commit();

        // Reads back the committed sums, so wifiResult[0] is today's Wi-Fi send plus receive
        // including this session.
        wifiSend = totalPrefs.getLong("wifi_send", 0L);
        wifiRev = totalPrefs.getLong("wifi_rev", 0L);

        wifiResult[0] = wifiSend + wifiRev;

        resetNeeded = handleDateChange(MODE_WIFI);

        if (resetNeeded)
        {
            // On a date change the Wi-Fi session went to the month in handleDateChange, and
            // today's Wi-Fi total is reported as 0.
            wifiResult[0] = 0;
            resetAndNotify();
        }
        else
        {
            monthWifiBytes = settingsPrefs.getLong("month_wifi_all", 0L);

            settingsEditor.putLong("month_wifi_all", monthWifiBytes + wifiSessionBytes);
            settingsEditor.commit();
        }

        return wifiResult;
    }

}
