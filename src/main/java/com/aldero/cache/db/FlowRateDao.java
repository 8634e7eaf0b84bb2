/*
 * Keeps per-app mobile traffic counters in the SQLite table t_apps_flowrate, one row per
 * package_name, behind one lazily created instance. Writers check recordExists, insert a zeroed
 * row seeded with the boot baselines when the package is new, and otherwise read the row and write
 * back summed or replaced columns. Reset methods clear one total across all rows, while the list
 * methods build AppTrafficInfo items and delete rows for uninstalled apps and for selfPackage.
 * Methods keep their database handle, return value and read totals in shared instance fields, so
 * calls overwrite each other's scratch state.
 */
package com.aldero.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.aldero.constants.MonitorApplication;
import com.aldero.bean.AppTrafficInfo;
import com.aldero.bean.AppUsageBean;
import com.aldero.database.UserDbHelper;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;
import com.aldero.traffic.ApkInstaller;

import java.util.ArrayList;

public final class FlowRateDao {
    /**
     * Created on the first getInstance call and then reused, so the context passed to that first
     * call is the one kept.
     */
    private static FlowRateDao instance = null;
    private Context context = null;
    private UserDbHelper dbHelper = null;
    /**
     * Reassigned by almost every method; resetSpitefulTotal does not open it itself and relies on
     * the value left here by its caller.
     */
    private SQLiteDatabase database = null;
    /**
     * Shared return slot: each public writer resets it to -1, and any nested helper that also
     * writes it (insertRecord, resetSpitefulTotal) replaces the outer method's value.
     */
    private int result = -1;
    /**
     * Last row read by addTraffic, updateBootTraffic or updateTraffic; addTraffic also hands this
     * same object to MonitorService.
     */
    private AppUsageBean entry = null;
    private long monthTx = 0L;
    private long monthRx = 0L;
    private long monthTotal = 0L;
    private long dayTotal = 0L;
    private long minuteTotal = 0L;
    /**
     * Scratch copies of the row's stored counters, read before the update adds the new deltas to
     * them.
     */
    private long spitefulTotal = 0L;
    private long beTx = 0L;
    private long beRx = 0L;
    /**
     * Rows for this package are deleted by the list methods instead of being shown.
     */
    private final String selfPackage = "com.aldero.flowhelper";
    private String packageName = null;
    private FlowSettings settings = null;
    /**
     * Holds settings.getSpitefulFlowrateValue(), the limit the spiteful total is compared against
     * in addTraffic.
     */
    private long monthThreshold = 0;
    private boolean alertEnabled = false;
    /**
     * Refreshed from settings.getWhiteList() on each threshold check; packages in it never trigger
     * the alert.
     */
    private ArrayList excludedPackages = null;
    /**
     * Fetched from the context on first use in getAppIcon and then reused.
     */
    private PackageManager packageManager = null;

    private FlowRateDao(Context appContext) {
        context = appContext;
        dbHelper = new UserDbHelper(appContext);
        // Settings are read from the application object once here, and their getters are queried
        // again on each addTraffic call.
        settings = MonitorApplication.getInstance().flowSettings;
    }

    /**
     * Creates the first row for a package: all monthly, daily, minute and spiteful totals start at
     * 0, and both the be_tx/be_rx pair and the since-boot pair start at the given boot counters.
     * Returns the new row ID cast to int, or -1 if the insert fails or throws.
     */
    private int insertRecord(String pkg, String appName, long tx, long rx, String date) {
        result = -1;
        try {
            // Guards the open-and-insert pair on this instance's lock, the same lock updateTraffic
            // holds.
            synchronized (this) {
                database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("package_name", pkg);
                values.put("app_name", appName);
                values.put("mobile_month_tx", 0);
                values.put("mobile_month_rx", 0);
                values.put("mobile_month_total", 0);
                values.put("be_tx", tx);
                values.put("be_rx", rx);
                values.put("be_tx_since_boot", tx);
                values.put("be_rx_since_boot", rx);
                values.put("mobile_day_total", 0);
                values.put("mobile_minute_total", 0);
                values.put("date", date);
                values.put("mobile_date_total", 0);
                values.put("mobile_spiteful_total", 0);
                result = (int) database.insert("t_apps_flowrate", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static FlowRateDao getInstance(Context context) {
        if (instance == null) {
            instance = new FlowRateDao(context);
        }
        return instance;
    }

    /**
     * Zeroes the spiteful total for one package and returns the number of rows changed, or -1 on
     * failure; it writes through the database field left open by the caller.
     */
    private int resetSpitefulTotal(String pkg) {
        result = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("mobile_spiteful_total", 0);
            result = database.update("t_apps_flowrate", values, "package_name=?", new String[]{pkg});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the package cannot be resolved, because the lookup exception is swallowed.
     */
    private Drawable getAppIcon(String pkg) {
        Drawable icon = null;
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }
            icon = packageManager.getApplicationIcon(pkg);
        } catch (Exception e) {
        }
        return icon;
    }

    /**
     * Reads the whole row into an AppUsageBean, or null when no row matches. Note the column
     * mapping: be_tx/be_rx go into the day tx/rx fields and the since-boot columns into the minute
     * tx/rx fields, which is how addTraffic and updateBootTraffic read them back. On an Exception
     * the bean built so far, or null, is returned and the cursor is closed.
     */
    public final AppUsageBean queryFullEntry(String pkg) {
        AppUsageBean appUsageBean = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query("t_apps_flowrate", null, "package_name=?", new String[]{String.valueOf(pkg)}, null, null, null);
            // package_name is the lookup key, so only the first matching row is read.
            if (cursor.moveToNext()) {
                appUsageBean = new AppUsageBean();
                appUsageBean.setAppName(cursor.getString(cursor.getColumnIndex("package_name")));
                appUsageBean.setMonthMobileTx(cursor.getLong(cursor.getColumnIndex("mobile_month_tx")));
                appUsageBean.setMonthMobileRx(cursor.getLong(cursor.getColumnIndex("mobile_month_rx")));
                appUsageBean.setMonthMobileTotal(cursor.getLong(cursor.getColumnIndex("mobile_month_total")));
                appUsageBean.setMinuteMobileTx(cursor.getLong(cursor.getColumnIndex("be_tx_since_boot")));
                appUsageBean.setMinuteMobileRx(cursor.getLong(cursor.getColumnIndex("be_rx_since_boot")));
                appUsageBean.setDayMobileTx(cursor.getLong(cursor.getColumnIndex("be_tx")));
                appUsageBean.setDayMobileRx(cursor.getLong(cursor.getColumnIndex("be_rx")));
                appUsageBean.setDayMobileTotal(cursor.getLong(cursor.getColumnIndex("mobile_day_total")));
                appUsageBean.setMinuteMobileTotal(cursor.getLong(cursor.getColumnIndex("mobile_minute_total")));
                appUsageBean.setSpitefulMobileTotal(cursor.getLong(cursor.getColumnIndex("mobile_spiteful_total")));
                if (cursor == null || cursor.isClosed()) {
                    return appUsageBean;
                }
                cursor.close();
                return appUsageBean;
            } else if (cursor == null || cursor.isClosed()) {
                return null;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return appUsageBean;
            }
            cursor.close();
            return appUsageBean;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            // Errors that are not Exceptions are rethrown after the cursor is closed.
            throw th;
        }
    }

    /**
     * Lighter read for updateTraffic: only be_tx and be_rx are loaded, into the day tx/rx fields,
     * and every other field of the bean is left at its default.
     */
    private AppUsageBean queryTrafficEntry(String pkg) {
        Cursor cursor = null;
        AppUsageBean appUsageBean = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query("t_apps_flowrate", new String[]{"package_name", "be_tx", "be_rx"}, "package_name=?", new String[]{String.valueOf(pkg)}, null, null, null);
            if (cursor.moveToNext()) {
                appUsageBean = new AppUsageBean();
                appUsageBean.setDayMobileTx(cursor.getLong(cursor.getColumnIndex("be_tx")));
                appUsageBean.setDayMobileRx(cursor.getLong(cursor.getColumnIndex("be_rx")));
                if (cursor == null || cursor.isClosed()) {
                    return appUsageBean;
                }
                cursor.close();
                return appUsageBean;
            } else if (cursor == null || cursor.isClosed()) {
                return null;
            } else {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return appUsageBean;
            }
            cursor.close();
            return appUsageBean;
        } catch (Throwable th) {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Any query failure is reported as false, so writers then fall back to inserting a new row.
     */
    private boolean recordExists(String pkg) {
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query("t_apps_flowrate", new String[]{"package_name"}, "package_name=?", new String[]{String.valueOf(pkg)}, null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the number of deleted rows, or -1 on failure; the list methods ignore this value.
     */
    private int deleteRecord(String pkg) {
        try {
            String[] whereArgs = {pkg};
            database = dbHelper.getWritableDatabase();
            return database.delete("t_apps_flowrate", "package_name=?", whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Clears the daily total for every row.
     */
    public final int resetDayTotal() {
        result = -1;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mobile_day_total", 0);
            // Only mobile_day_total is cleared; be_tx/be_rx and the monthly and spiteful totals
            // keep accumulating. Returns the number of rows changed, or -1 on failure.
            result = database.update("t_apps_flowrate", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds one interval's deltas to the monthly, day, be and spiteful counters and replaces the
     * since-boot baselines with bootTx/bootRx. A first call for a package only inserts the row, so
     * those deltas are not counted. If the row disappears between recordExists and queryFullEntry,
     * entry is null, the exception is caught, and -1 is returned.
     */
    public final int addTraffic(String pkg, String appName, long txDelta, long rxDelta, long bootTx, long bootRx, String date) {
        result = -1;
        try {
            if (!recordExists(pkg)) {
                result = insertRecord(pkg, appName, bootTx, bootRx, date);
            } else {
                entry = queryFullEntry(pkg);
                monthTx = entry.getMonthMobileTx();
                monthRx = entry.getMonthMobileRx();
                monthTotal = entry.getMonthMobileTotal();
                dayTotal = entry.getDayMobileTotal();
                spitefulTotal = entry.getSpitefulMobileTotal();
                beTx = entry.getDayMobileTx();
                beRx = entry.getDayMobileRx();
                database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("package_name", pkg);
                values.put("mobile_month_tx", monthTx + txDelta);
                values.put("mobile_month_rx", monthRx + rxDelta);
                // Example: monthTotal 500 with txDelta 30 and rxDelta 20 stores 550;
                // mobile_day_total and the spiteful total grow by the same 50.
                values.put("mobile_month_total", txDelta + rxDelta + monthTotal);
                values.put("be_tx", beTx + txDelta);
                values.put("be_rx", beRx + rxDelta);
                values.put("be_tx_since_boot", bootTx);
                values.put("be_rx_since_boot", bootRx);
                values.put("mobile_day_total", dayTotal + rxDelta + txDelta);
                values.put("mobile_spiteful_total", txDelta + rxDelta + spitefulTotal);
                // Returns the number of updated rows unless the alert below fires, in which case
                // resetSpitefulTotal overwrites result with its own count.
                result = database.update("t_apps_flowrate", values, "package_name=?", new String[]{pkg});
                monthThreshold = settings.getSpitefulFlowrateValue();
                alertEnabled = settings.isSpitefulFlowrateMonitor();
                // Notify the service when a non-whitelisted app has reached the spiteful traffic threshold
                if (!(excludedPackages = settings.getWhiteList()).contains(pkg) && alertEnabled && txDelta + rxDelta + spitefulTotal >= monthThreshold) {
                    Message message = new Message();
                    message.what = -951;
                    // The message carries the pre-update entry with the spiteful total this call
                    // stored; its other totals do not include this call's deltas.
                    entry.setSpitefulMobileTotal(txDelta + rxDelta + spitefulTotal);
                    message.obj = entry;
                    MonitorService.sendMessage(message);
                    // Runs after the summed value is written, so the column ends at 0 and counting
                    // restarts toward the next alert.
                    resetSpitefulTotal(pkg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns only the since-boot tx/rx baselines, in the minute tx/rx fields, or null when the
     * package has no row.
     */
    public final AppUsageBean getBootTraffic(String pkg) {
        Cursor cursor = null;
        AppUsageBean appUsageBean = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query("t_apps_flowrate", new String[]{"package_name", "be_tx_since_boot", "be_rx_since_boot"}, "package_name=?", new String[]{String.valueOf(pkg)}, null, null, null);
            if (cursor == null || !cursor.moveToNext()) {
                if (cursor == null || cursor.isClosed()) {
                    return null;
                }
                cursor.close();
                return null;
            }
            appUsageBean = new AppUsageBean();
            appUsageBean.setMinuteMobileTx(cursor.getLong(cursor.getColumnIndex("be_tx_since_boot")));
            appUsageBean.setMinuteMobileRx(cursor.getLong(cursor.getColumnIndex("be_rx_since_boot")));
            if (cursor == null || cursor.isClosed()) {
                return appUsageBean;
            }
            cursor.close();
            return appUsageBean;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return appUsageBean;
            }
            cursor.close();
            return appUsageBean;
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Appends to the caller's list instead of returning a new one; items already present, as
     * judged by list.contains, are not added again.
     */
    public final void loadMinuteRanking(ArrayList list) {
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            // The limit of 10 is applied before filtering, so fewer than 10 items can be added
            // when rows for uninstalled apps or selfPackage are deleted.
            cursor = database.rawQuery("select * from t_apps_flowrate where mobile_minute_total>0 order by mobile_minute_total desc limit 10", null);
            while (cursor.moveToNext()) {
                AppTrafficInfo bean = new AppTrafficInfo();
                packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                bean.name = packageName;
                bean.displayName = cursor.getString(cursor.getColumnIndex("app_name"));
                bean.monthBytes = cursor.getLong(cursor.getColumnIndex("mobile_month_total"));
                bean.todayBytes = cursor.getLong(cursor.getColumnIndex("mobile_day_total"));
                bean.burstBytes = cursor.getLong(cursor.getColumnIndex("mobile_minute_total"));
                try {
                    bean.icon = getAppIcon(packageName);
                } catch (Exception e) {
                }
                // Rows for apps that are no longer installed, and for selfPackage, are removed
                // from the table instead of being listed.
                if (!ApkInstaller.isAppInstalled(context, packageName) || packageName.equals(selfPackage)) {
                    deleteRecord(packageName);
                } else if (!list.contains(bean)) {
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Clears the minute total for all rows.
     */
    public final int resetMinuteTotal() {
        result = -1;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mobile_minute_total", 0);
            // A null where clause applies the update to every row; returns the number of rows
            // changed, or -1 on failure.
            result = database.update("t_apps_flowrate", values, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only mobile_minute_total changes here: it becomes the app's bytes since its baseline, which
     * this leaves untouched, so each pass of a burst minute replaces it. A first call inserts the
     * row without counting the deltas.
     */
    public final int addMinuteTraffic(String pkg, String appName, long txDelta, long rxDelta, long bootTx, long bootRx, String date) {
        result = -1;
        try {
            if (!recordExists(pkg)) {
                result = insertRecord(pkg, appName, bootTx, bootRx, date);
            } else {
                database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("package_name", pkg);
                values.put("mobile_minute_total", rxDelta + txDelta);
                result = database.update("t_apps_flowrate", values, "package_name=?", new String[]{pkg});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Resets the monthly and daily totals to 0 while still adding the deltas to be_tx/be_rx and
     * replacing the since-boot baselines. The minute and spiteful totals and the date column are
     * left as they are. A first call for a package only inserts the row.
     */
    public final int updateBootTraffic(String pkg, String appName, long txDelta, long rxDelta, long bootTx, long bootRx, String date) {
        result = -1;
        try {
            if (!recordExists(pkg)) {
                result = insertRecord(pkg, appName, bootTx, bootRx, date);
            } else {
                entry = queryFullEntry(pkg);
                beTx = entry.getDayMobileTx();
                beRx = entry.getDayMobileRx();
                database = dbHelper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("package_name", pkg);
                values.put("mobile_month_tx", 0);
                values.put("mobile_month_rx", 0);
                values.put("mobile_month_total", 0);
                values.put("be_tx", beTx + txDelta);
                values.put("be_rx", beRx + rxDelta);
                values.put("be_tx_since_boot", bootTx);
                values.put("be_rx_since_boot", bootRx);
                values.put("mobile_day_total", 0);
                result = database.update("t_apps_flowrate", values, "package_name=?", new String[]{pkg});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists apps whose monthly total falls inside the range below, largest first. Each item's
     * totalBytes is the sum of the stored since-boot tx and rx baselines.
     */
    public final ArrayList listSmallMonthUsage() {
        Cursor cursor = null;
        ArrayList apps = new ArrayList();
        try {
            database = dbHelper.getWritableDatabase();
            // BETWEEN is inclusive at both ends, so monthly totals from 1 through 1048576000 match
            // and rows with 0 are left out.
            cursor = database.rawQuery("select * from t_apps_flowrate where mobile_month_total between 1 and 1048576000 order by mobile_month_total desc", null);
            while (cursor.moveToNext()) {
                AppTrafficInfo bean = new AppTrafficInfo();
                packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                bean.name = packageName;
                bean.displayName = cursor.getString(cursor.getColumnIndex("app_name"));
                bean.monthBytes = cursor.getLong(cursor.getColumnIndex("mobile_month_total"));
                bean.todayBytes = cursor.getLong(cursor.getColumnIndex("mobile_day_total"));
                bean.totalBytes = cursor.getLong(cursor.getColumnIndex("be_tx_since_boot")) + cursor.getLong(cursor.getColumnIndex("be_rx_since_boot"));
                try {
                    bean.icon = getAppIcon(packageName);
                } catch (Exception e) {
                }
                if (!ApkInstaller.isAppInstalled(context, packageName) || packageName.equals(selfPackage)) {
                    deleteRecord(packageName);
                } else if (!apps.contains(bean)) {
                    apps.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * Adds dayTx/dayRx to be_tx/be_rx and replaces the since-boot baselines, leaving every
     * monthly, day, minute and spiteful total unchanged.
     */
    public final int updateTraffic(String pkg, String appName, long dayTx, long dayRx, long bootTx, long bootRx, String date) {
        result = -1;
        try {
            if (!recordExists(pkg)) {
                result = insertRecord(pkg, appName, bootTx, bootRx, date);
            } else {
                // Holding the instance lock keeps this read-then-write of be_tx/be_rx from
                // interleaving with another updateTraffic or insertRecord call on this instance.
                synchronized (this) {
                    entry = queryTrafficEntry(pkg);
                    beTx = entry.getDayMobileTx();
                    beRx = entry.getDayMobileRx();
                    database = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("package_name", pkg);
                    values.put("be_tx", beTx + dayTx);
                    values.put("be_rx", beRx + dayRx);
                    values.put("be_tx_since_boot", bootTx);
                    values.put("be_rx_since_boot", bootRx);
                    result = database.update("t_apps_flowrate", values, "package_name=?", new String[]{pkg});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same item building and pruning as listSmallMonthUsage, for monthly totals at or above
     * 1048576000, largest first.
     */
    public final ArrayList listLargeMonthUsage() {
        Cursor cursor = null;
        ArrayList apps = new ArrayList();
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from t_apps_flowrate where mobile_month_total>=1048576000 order by mobile_month_total desc", null);
            while (cursor.moveToNext()) {
                AppTrafficInfo bean = new AppTrafficInfo();
                packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                bean.name = packageName;
                bean.displayName = cursor.getString(cursor.getColumnIndex("app_name"));
                bean.monthBytes = cursor.getLong(cursor.getColumnIndex("mobile_month_total"));
                bean.todayBytes = cursor.getLong(cursor.getColumnIndex("mobile_day_total"));
                bean.totalBytes = cursor.getLong(cursor.getColumnIndex("be_tx_since_boot")) + cursor.getLong(cursor.getColumnIndex("be_rx_since_boot"));
                try {
                    bean.icon = getAppIcon(packageName);
                } catch (Exception e) {
                }
                if (!ApkInstaller.isAppInstalled(context, packageName) || packageName.equals(selfPackage)) {
                    deleteRecord(packageName);
                } else if (!apps.contains(bean)) {
                    apps.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return apps;
    }

    /**
     * Returns true as soon as the table has at least one row; an empty table or a failed query
     * gives false.
     */
    public final boolean hasAnyRecord() {
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            cursor = database.query("t_apps_flowrate", new String[]{"package_name"}, null, null, null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return false;
            }
            cursor.close();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row and returns the number removed, or -1 on failure.
     */
    public final int clearAll() {
        result = -1;
        try {
            database = dbHelper.getWritableDatabase();
            result = database.delete("t_apps_flowrate", null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
