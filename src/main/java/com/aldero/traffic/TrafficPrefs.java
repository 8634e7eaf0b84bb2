/*
 * Keeps mobile, Wi-Fi and other traffic counters in two SharedPreferences files: one for running
 * totals and one for monthly plan figures. It offers a full reset and a write for each traffic
 * update, and each method edits both files and commits them itself.
 */
package com.aldero.traffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.aldero.cache.db.DailyFlowrateDao;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.cache.db.FlowratePackageDao;

/**
 * 优化所有流量sharedPreferences文件的读写次数
 */
@SuppressLint("CommitPrefEdits")
public final class TrafficPrefs {
    
    private SharedPreferences totalPrefs = null; //总流量相关
    private SharedPreferences settingPrefs = null; //套餐相关
    /**
     * Scratch values for the latest updateTraffic call.
     */
    private long trafficDiff = 0;
    private long currentDayUsed = 0;
    
    private Context context;

    public TrafficPrefs(Context context) {
        this.context = context;
        settingPrefs = context.getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
        totalPrefs = context.getSharedPreferences("total_traffic", Context.MODE_PRIVATE);
    }

    /** 重置所有流量信息 */
    public final void resetAll() {
        // The preference counters are committed first. After that the flow-rate and daily tables
        // are cleared through their DAOs and the package remainder is refreshed.
        Editor totalEditor = totalPrefs.edit();
        Editor settingEditor = settingPrefs.edit();

        totalEditor.putLong("gprs_send", 0);
        totalEditor.putLong("gprs_rev", 0);
        totalEditor.putLong("gprs_today", 0);

        totalEditor.putLong("wifi_send", 0);
        totalEditor.putLong("wifi_rev", 0);

        settingEditor.putLong("month_gprs_all", 0);
        settingEditor.putLong("month_wifi_base", 0);
        settingEditor.putLong("month_wifi_all", 0);

        totalEditor.putLong("gprs_send_idle", 0);
        totalEditor.putLong("gprs_rev_idle", 0);
        totalEditor.putLong("gprs_today_idle", 0);
        settingEditor.putLong("month_gprs_all_idle", 0);

        totalEditor.putLong("other_flowrate_send", 0);
        totalEditor.putLong("other_flowrate_rev", 0);
        totalEditor.putLong("other_flowrate_today", 0);
        settingEditor.putLong("other_flowrate_month", 0);

        totalEditor.commit();
        settingEditor.commit();

        FlowRateDao.getInstance(context).clearAll();
        DailyFlowrateDao.getInstance(context).clearAll();
        FlowratePackageDao.getInstance(context).refreshRemaining();
    }

    /**
     * 更新流量
     */
    public final void updateTraffic(long lastFlowrate, long currentFlowrate) {
        Editor totalEditor = totalPrefs.edit();
        Editor settingEditor = settingPrefs.edit();
        //增量总流量
        trafficDiff = (currentFlowrate - lastFlowrate);
        
        //增量当天流量
        currentDayUsed = totalPrefs.getLong("gprs_today", 0);
        // gprs_today is replaced only when the stored value exceeds the new difference. With last
        // 100 and current 150 the difference is 50, so a stored 80 becomes 50 with send and
        // receive set to zero, while a stored 30 is left as it is.
        if (currentDayUsed > trafficDiff) {
            totalEditor.putLong("gprs_send", 0);
            totalEditor.putLong("gprs_rev", 0);
            totalEditor.putLong("gprs_today", trafficDiff); 
        } 
        
        totalEditor.commit();
        //总流量
        settingEditor.putLong("month_gprs_all", trafficDiff);
        // month_gprs_all is overwritten with the difference, not added to, on every call.
        settingEditor.commit();
    }

}
