/*
 * Static helpers shared across the app: launching or installing a game package and reporting a
 * launch, checking install state, adding a home-screen shortcut, storing one boolean flag in a
 * private file, measuring views, date, network and status-bar queries, and phone-number pattern
 * checks. Several methods keep system services or scratch objects in static fields, so results
 * such as the date array are shared between callers. The install paths resolve the apk under
 * FileDownloader's save path and require its declared package name to match before handing it to
 * ApkInstaller.
 */
package com.aldero.traffic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;

import com.aldero.bean.AppInstallInfo;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.R;
import com.aldero.listener.GameStateListener;
import com.aldero.model.Game;
import com.aldero.service.ReportService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Pattern;

@SuppressLint({"DefaultLocale"})
public final class CommonUtil {
    // File name used both by saveBooleanFlag to write and by readBooleanFlag to read, so the two
    // must agree.
    public static String notificationFileName = "System_NOTIFICATION.bin";
    private static int networkType = 0;
    private static NetworkInfo.State networkState = null;
    private static ConnectivityManager connectivityManager = null;
    // Reused by getCurrentDate, so the array it returns is overwritten by the next call; copy it
    // to keep a value.
    private static int[] dateParts = new int[3];
    private static Time time = null;
    private static Random random = null;
    private static int counter = 0;

    // Divides in float, so 5 gives 1.25 rather than the integer 1.
    public static float toQuarter(int intValue) {
        return ((float) intValue) / 4.0f;
    }

    /** Number of float view height levels; the default height (40 px, as FlowSettings' field) is the last. */
    public static int getHeightLevelCount() {
        return 41;
    }

    // Returns 4 if the app was launched, 3 if its downloaded apk is being installed, 2 otherwise
    public static int dispatchUpdate(Context context, Game info) {
        // Launching is tried first. Only when that fails is the downloaded apk checked; if it
        // matches, the install starts and 3 is kept.
        int state = 3;
        if (!launchApp(info.getPackageName(), context)) {
            // The apk must parse and declare the same package name; a missing file or another
            // package's apk gives 2.
            if (isApkOfPackage(context, new StringBuilder(String.valueOf(FileDownloader.getSavePath(context))).append(info.getApkName()).toString(), info.getPackageName())) {
                installPackage(context, info);
            } else {
                state = 2;
            }
        } else {
            // A successful launch is reported by starting ReportService with the game id and the
            // value 3 under the "whatesss" extra.
            Intent intent = new Intent(context, ReportService.class);
            intent.putExtra("strGoodsID", info.getGameId());
            intent.putExtra("whatesss", 3);
            context.startService(intent);
            state = 4;
        }
        return state;
    }

    // Returns 1 if the package is installed, 2 if only its apk is present, 0 otherwise
    public static int getInstallStatus(String apkName, String packageName) {
        int status = 0;
        // An installed package gives 1 even if its apk is also present.
        if (ApkInstaller.isAppInstalled(MonitorApplication.getInstance(), packageName)) {
            status = 1;
        } else {
            // Gives 2 when the named apk parses to any non-empty package name; that name is not
            // compared with packageName.
            String apkPackageName = ApkUtils.getApkPackageName(MonitorApplication.getInstance(), apkName);
            if (!TextUtils.isEmpty(apkPackageName)) {
                status = 2;
            }
        }
        return status;
    }

    public static void createShortcut(Context context) {
        // The broadcast is sent only when the launcher has no favorite with this app's label, and
        // "duplicate" false also asks the launcher not to add a second copy.
        if (!hasShortcut(context)) {
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            String appTitle = context.getString(R.string.app_name);
            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", appTitle);
            shortcutIntent.putExtra("duplicate", false);
            Intent shortcutLaunchAction = new Intent("android.intent.action.MAIN");
            shortcutLaunchAction.addCategory("android.intent.category.LAUNCHER");
            // The shortcut opens the class of the context passed in, so call this with the
            // activity that should open.
            shortcutLaunchAction.setClass(context, context.getClass());
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutLaunchAction);
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.icon);
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconRes);
            context.sendBroadcast(shortcutIntent);
        }
    }

    public static void saveBooleanFlag(Context context, boolean flag) {
        try {
            // MODE_PRIVATE replaces the file, so it holds exactly one boolean, the latest written.
            OutputStream out = context.openFileOutput(notificationFileName, Context.MODE_PRIVATE);
            DataOutputStream dos = new DataOutputStream(out);
            dos.writeBoolean(flag);
            dos.flush();
            dos.close();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view without params is measured as MATCH_PARENT width and WRAP_CONTENT height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Spec 0 means UNSPECIFIED with size 0, so a fixed width is measured EXACTLY while
        // MATCH_PARENT and WRAP_CONTENT widths come out UNSPECIFIED.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int height = params.height;
        // A positive fixed height is measured EXACTLY. Wrap or
        // match heights are measured UNSPECIFIED, so the view reports its natural height.
        if (height > 0) {
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        } else {
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    // Compares only the day of the year
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        // The year is not checked, so day 60 of one year and day 60 of the next both return true;
        // both calendars use the default time zone.
        if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            return true;
        }
        return false;
    }

    public static boolean showUpdateDialog(Context context, Game game, GameStateListener listener) {
        try {
            // The prompt appears only when the installed versionCode can be read and is lower than
            // the game's new version. An uninstalled package makes loadVersionCode fail, so no
            // dialog is shown and false is returned.
            if (loadVersionCode(context, game.getPackageName(), game)) {
                if (game.getVersionCurrent() < game.getVersionNew()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    // The dialog is not cancelable, so the user must pick one button. Update now
                    // sends state 1 through UpdateConfirmListener, and run directly sends 0
                    // through UpdateCancelListener.
                    dialog.setTitle("新版本提示").setMessage(new StringBuilder(String.valueOf(game.getGameName())).append("有版本更新，是否安装?\n").toString()).setCancelable(false).setPositiveButton("立即更新", new UpdateConfirmListener(listener, game));
                    dialog.setNegativeButton("直接运行", new UpdateCancelListener(listener, game));
                    dialog.create().show();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean loadVersionCode(Context context, String packageName, Game game) {
        boolean bool = false;
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws for a package that is not installed, which leaves the result
            // false and the game's current version unchanged.
            game.setVersionCurrent(pm.getPackageInfo(packageName, 0).versionCode);
            bool = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bool;
    }

    private static boolean isApkOfPackage(Context context, String apkPath, String packageName) {
        boolean bool = false;
        // A null info for an unreadable apk yields false.
        AppInstallInfo appInfo = ApkUtils.getApkInfo(context, apkPath);
        if (appInfo != null) {
            if (appInfo.packageName.equals(packageName)) {
                bool = true;
            }
        }
        return bool;
    }

    public static boolean fileExists(String path) {
        boolean flag = false;
        try {
            // Any exception, such as the NullPointerException new File throws for a null path,
            // yields false.
            File file = new File(path);
            if (file.exists()) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
    }

    private static boolean launchApp(String packageName, Context context) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            // Throws for a package that is not installed; the catch below turns that into false.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            Intent mainIntent = new Intent("android.intent.action.MAIN", (Uri) null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            mainIntent.setPackage(packageInfo.packageName);
            // Takes the first launcher activity of the package; an empty result makes next() throw
            // NoSuchElementException, which is also caught as false.
            ResolveInfo appInfo = pm.queryIntentActivities(mainIntent, 0).iterator().next();
            if (appInfo != null) {
                String appPackageName = appInfo.activityInfo.packageName;
                String appLauncherActivity = appInfo.activityInfo.name;
                Intent launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setComponent(new ComponentName(appPackageName, appLauncherActivity));
                context.startActivity(launchIntent);
            }
            // True once startActivity has returned without throwing.
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public static int[] getCurrentDate() {
        if (time == null) {
            time = new Time();
        }
        time.setToNow();
        dateParts[0] = time.year;
        // Time.month is zero-based, so January (0) is stored as 1 and the month ranges from 1 to
        // 12.
        dateParts[1] = time.month + 1;
        dateParts[2] = time.monthDay;
        return dateParts;
    }

    // Reads the status bar height from the internal dimension resources by reflection
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            // The field holds the resource id as a boxed int; toString and parseInt turn it into
            // the int that getDimensionPixelSize needs. Any failure leaves the height at 0.
            int keyForHeight = Integer.parseInt(clazz.getField("status_bar_height").get(instance).toString());
            statusBarHeight = MonitorApplication.getInstance().getResources().getDimensionPixelSize(keyForHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static int tryInstall(Context context, Game info) {
        int state = 0;
        // Does the same apk check as dispatchUpdate without trying to launch first: 3 when the
        // install starts, 2 otherwise. The initial 0 is never returned.
        String apkFileName = FileDownloader.getSavePath(context) + info.getApkName();
        String pkgName = info.getPackageName();
        if (isApkOfPackage(context, apkFileName, pkgName)) {
            installPackage(context, info);
            state = 3;
        } else {
            state = 2;
        }
        return state;
    }

    public static String getSavePath(Context context) {
        return FileDownloader.getSavePath(context);
    }

    public static String toFullUrl(String relativeUrl) {
        String result = "";
        if (TextUtils.isEmpty(relativeUrl)) {
            return result;
        }
        if (relativeUrl.indexOf("http://") == -1) {
            result = "http://203.0.113.10:8085/Server" + relativeUrl;
        } else {
            result = relativeUrl;
        }
        return result;
    }

    // Returns 1 for wifi, 2 for mobile (mobile wins if both are connected), 0 otherwise
    public static int getNetworkType(Context context) {
        // Reset on each call, because the static value would otherwise carry the previous result
        // when neither network is connected.
        networkType = 0;
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // A device without Wi-Fi or mobile (a Wi-Fi-only tablet) gets null for it, which counts as
        // not connected.
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        networkState = info == null ? null : info.getState();
        if (NetworkInfo.State.CONNECTED == networkState) {
            networkType = 1;
        }
        info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        networkState = info == null ? null : info.getState();
        if (NetworkInfo.State.CONNECTED == networkState) {
            networkType = 2;
        }
        return networkType;
    }

    private static void installPackage(Context context, Game game) {
        // The apk goes to ApkInstaller with a "/" between the save path and the apk name.
        ApkInstaller.install(context, new StringBuilder(String.valueOf(FileDownloader.getSavePath(context))).append("/").append(game.getApkName()).toString());
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        // find() matches the pattern anywhere in the string, so "13812345678" matches, and so does
        // a longer string that contains it, such as one with a country prefix.
        return Pattern.compile("1[3|5|7|8][0-9]{9}").matcher(phoneNumber).find();
    }

    public static boolean readBooleanFlag(Context context) {
        // Builds the same path that openFileOutput wrote: the app's files directory plus the
        // shared file name.
        String filePath = new StringBuilder(String.valueOf(context.getFilesDir().toString())).append("/").append(notificationFileName).toString();
        try {
            if (fileExists(filePath)) {
                File file = new File(filePath);
                FileInputStream in = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(in);
                boolean flag = dis.readBoolean();
                dis.close();
                in.close();
                return flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to true when the file is missing or can't be read, so the flag counts as set
        // until false has been saved.
        return true;
    }

    public static boolean isUnicomNumber(String phoneNumber) {
        // Anchored with ^ and $, so the whole string must be 11 digits. For example, "13012345678"
        // matches with prefix 130, while "13312345678" does not.
        return Pattern.compile("^1(3[0-2]|5[56]|8[56]|76)\\d{8}$").matcher(phoneNumber).find();
    }

    private static boolean hasShortcut(Context context) {
        String title = null;
        String uriString = null;

        PackageManager pm = context.getPackageManager();

        try {
            // On failure, title stays null.
            title = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
        }

        // Picks the launcher favorites provider by API level: below FROYO the older launcher's
        // authority, otherwise launcher2's. Only these providers are queried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            uriString = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriString = "content://com.android.launcher2.settings/favorites?notify=true";
        }

        Uri contentUri = Uri.parse(uriString);
        String selection = "title=?";

        Cursor cursor = context.getContentResolver().query(contentUri, null, selection, new String[]{title}, null);

        // A null cursor, from a missing provider, counts as no shortcut, so createShortcut goes on
        // to send the broadcast.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            return true;
        }
        return false;
    }
}
