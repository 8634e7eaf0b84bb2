/*
 * Keeps the app's traffic-monitoring settings in fields and saves most of them to
 * SharedPreferences. The constructor opens four private preference files plus the application-wide
 * preferences and reads the scalar settings once, so an instance reflects disk only as of its
 * construction. Persisted setters update the field first and then commit, mostly through one
 * shared editor on the data-amount file; the idle, day-limit, minute-limit and several display
 * setters change memory only. Plan total, remaining amount, start day and float-view position are
 * always written together by saveDataAmount. Extension numbers and whitelist numbers live in their
 * own files and are read back by enumerating every key.
 */
package com.aldero.flowmonitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldero.constants.AppConstants;
import com.aldero.constants.MonitorApplication;
import com.aldero.traffic.AppInfoUtils;
import com.aldero.traffic.CommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class FlowSettings {
	/**
	 * Plan total, remaining amount and start day; these reach disk only through saveDataAmount, so
	 * change them through the update and set methods of this class.
	 */
	private DataAmount mDataAmount;
	private Context mContext;
	private SharedPreferences mDataPrefs;
	/**
	 * Created once in the constructor and reused by most setters; every put on it is followed
	 * straight away by commit, so no edit is left pending between calls.
	 */
	private SharedPreferences.Editor mDataPrefsEditor;
	private SharedPreferences mFlowOptionPrefs;
	/**
	 * Application-wide preferences taken from MonitorApplication and shared with other code; the
	 * only key this class reads or writes there is isAutoBrokenNet.
	 */
	private SharedPreferences mAppPrefs;
    /**
     * Float-view position in pixels; the constructor replaces these zeros with the stored value or
     * a default based on screen size.
     */
    private int mFloatViewX = 0;
    private int mFloatViewY = 0;
    private boolean mFirstCardFlag = true;
    private int mPointsBalance;
    private SharedPreferences mExtNoPrefs;
    private SharedPreferences.Editor mExtNoPrefsEditor;
    private SharedPreferences mWhiteListPrefs;
	private SharedPreferences.Editor mWhiteListPrefsEditor;
	private boolean mPicMode = false;
	private boolean mHideFloatWhilePlay = true;
	private boolean mShowFloat = true;
	private boolean mFloatUnmovable = false;
	private boolean mAutoDeleteSms = false;
	private boolean mAutoBrokenNet = false;
	private boolean mHideFloatNoNet = false;
	private boolean mIdleFlowrateEnabled = false;
	private boolean mMoveToStatusbar = false;
	private boolean mNightFlowrateMonitor = false;
	private boolean mAppFlowrateMonitor = false;
	private boolean mTimingAutoBrokenNet = false;
	private boolean mLockScreenFlowrateMonitor = false;
	private boolean mSpitefulFlowrateMonitor = false;
	private boolean mHasShownNightFlowrate = false;
	private boolean mOnlySpeedFloatViewOnHome = false;
	private boolean mFloatViewBgColorDefault = true;
	private boolean mFloatViewTextSizeDefault = true;
	private boolean mFloatViewRefreshTimeDefault = true;
	/**
	 * The idle-period settings are memory only: the constructor never reads them and no setter
	 * writes them, so each new instance starts at 23:00 to 07:00, way 0 and size 0.
	 */
	private int mIdleFavorableWay = 0;
	private int mIdleStartHour = 23;
	private int mIdleStartMinute = 0;
	private int mIdleEndHour = 7;
	private int mIdleEndMinute = 0;
	private long mIdlePackageSize = 0;
	private int mTimingBrokenNetStartHour = 23;
	private int mTimingBrokenNetStartMinute = 0;
	private int mTimingBrokenNetEndHour = 7;
	private int mTimingBrokenNetEndMinute = 0;
	private int mNightStartHour = 23;
	private int mNightStartMinute = 0;
	private int mNightEndHour = 7;
	private int mNightEndMinute = 0;
	private long mSpitefulFlowrateValue = 0;
	private long mLockScreenFlowrateValue = 0;
	private long mUserPlayingGameUsedFlowrate = 0;
	private String mUserPlayingGamePackageName = null;
	private int mFloatViewBgColor = 0;
	private int mFloatViewTextSize = 10;
	private int mFloatViewRefreshTime = 4 * 1000;
	private int mFloatViewHeight = 40;
	private boolean mPendingFlag = false;
	/**
	 * The day-limit and minute-limit values are also memory only and return to these field
	 * defaults with every new instance.
	 */
	private boolean mDayLimitEnabled = false;
	private boolean mDayLimitHandled = false;
	private long mDayLimitSize = 0;
	private int mDayLimitWay = 0;
	private boolean mMinuteLimitEnabled = false;
	private long mMinuteLimitSize = 0;
	private boolean mOtherFlowrateEnabled = false;
	private boolean mOtherFlowrateFlag = false;
	private long mOtherFlowrateSize = 0;
	private long mOtherFlowrateRemain = 0;
	private long mOtherFlowrateEndDate = 0;
	private String mSeasonFlowrateName = null;
	private boolean mAdditionalFlowrateEnabled = false;
	private long mAdditionalFlowrateSize = 0;
	private long mAdditionalFlowrateRemain = 0;
	private boolean mNationalFlowrateEnabled = false;
	private long mNationalFlowrateSize = 0;
	private boolean mProvinceFlowrateEnabled = false;
	private long mProvinceFlowrateSize = 0;
	private long mTodayFirstAdjustTime = 0;
	private int mTodayFirstAdjustPoints = 0;
	private long mLastScratchTime = 0;
	private String mSubcribedVipName = null;
	private String mOperatorPhoneNumber = null;
	
	public FlowSettings(Context context) {
		mDataAmount = new DataAmount();
		mContext = null;
		mDataPrefs = null;
		mDataPrefsEditor = null;
		mFlowOptionPrefs = null;
		mAppPrefs = null;
		mContext = context;
		// Main private preference file; most scalar settings below are read from it.
		mDataPrefs = mContext.getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		mDataPrefsEditor = mDataPrefs.edit();
		mFlowOptionPrefs = context.getSharedPreferences("FLOW_OPTION", Context.MODE_PRIVATE);
		// This dereference needs MonitorApplication.getInstance() and its sharedPreferences field
		// to be set up before any FlowSettings is built.
		mAppPrefs = MonitorApplication.getInstance().sharedPreferences;
		mDataAmount.setTotal(mDataPrefs.getLong("da", 0));
		mDataAmount.setLeft(mDataPrefs.getLong("da_left", 0));
		mDataAmount.setStartDay(mDataPrefs.getInt("sd", 1));
		// Default position when nothing is stored: 100 px left of the right screen edge and 80% of
		// the way down, so a 1080x1920 screen gives x = 980 and y = 1920 * 80 / 100 = 1536.
		mFloatViewX = mDataPrefs.getInt("xw", AppInfoUtils.getScreenWidth(mContext) - 100);
		mFloatViewY = mDataPrefs.getInt("yw", AppInfoUtils.getScreenHeight(mContext) * 80 / 100);
		// Read only here; no method in this class writes the fcf key.
		mFirstCardFlag = mDataPrefs.getBoolean("fcf", true);
		mPicMode = mFlowOptionPrefs.getBoolean("picMode", false);
		mHideFloatWhilePlay = mFlowOptionPrefs.getBoolean("hideFloatWhilePlay", true);
		mShowFloat = mFlowOptionPrefs.getBoolean("showFloat", true);
		// Read from the application-wide preferences rather than the data file; setAutoBrokenNet
		// writes the same key back there.
		mAutoBrokenNet = mAppPrefs.getBoolean("isAutoBrokenNet", false);
		mOtherFlowrateEnabled = mDataPrefs.getBoolean("other_flowrate_enable", false);
		mOtherFlowrateSize = mDataPrefs.getLong("other_flowrate_size", 0);
		mOtherFlowrateRemain = mDataPrefs.getLong("other_flowrate_remain", 0);
		mOtherFlowrateEndDate = mDataPrefs.getLong("other_flowrate_end_date", 0);
		// The default passed is null, so this stays null until a name has been saved.
		mSeasonFlowrateName = mDataPrefs.getString("season_flowrate_name", null);
		mAdditionalFlowrateEnabled = mDataPrefs.getBoolean("addtional_flowrate_enable", false);
		mAdditionalFlowrateSize = mDataPrefs.getLong("addtional_flowrate_size", 0);
		mAdditionalFlowrateRemain = mDataPrefs.getLong("addtional_flowrate_remain", 0);
		mNationalFlowrateEnabled = mDataPrefs.getBoolean("national_flowrate_enable", false);
		mNationalFlowrateSize = mDataPrefs.getLong("national_flowrate_size", 0);
		mProvinceFlowrateEnabled = mDataPrefs.getBoolean("province_flowrate_enable", false);
		mProvinceFlowrateSize = mDataPrefs.getLong("province_flowrate_size", 0);
		mMoveToStatusbar = mDataPrefs.getBoolean("enable_move_to_statusbar", false);
		mNightFlowrateMonitor = mDataPrefs.getBoolean("night_flowrate_monitor", false);
		mAppFlowrateMonitor = mDataPrefs.getBoolean("app_flowrate_monitor", false);
		mTimingAutoBrokenNet = mDataPrefs.getBoolean("timing_auto_broken_net", false);
		mSpitefulFlowrateMonitor = mDataPrefs.getBoolean("spiteful_flowrate_monitor", false);
		mLockScreenFlowrateMonitor = mDataPrefs.getBoolean("lock_screen_flowrate_monitor", false);
		mHasShownNightFlowrate = mDataPrefs.getBoolean("has_shew_night_flowrate", false);
		mOnlySpeedFloatViewOnHome = mDataPrefs.getBoolean("only_show_speed_floatview_on_home", false);
		// Both thresholds fall back to 1024 * 1024 = 1048576 when their keys are missing.
		mSpitefulFlowrateValue =  mDataPrefs.getLong("spiteful_flowrate_value", 1024 * 1024);
		mLockScreenFlowrateValue = mDataPrefs.getLong("lock_screen_flowrate_value", 1024 * 1024);
		mUserPlayingGameUsedFlowrate = mDataPrefs.getLong("user_plying_game_used_flowrate", 0);
		mNightStartHour = mDataPrefs.getInt("night_start_time_hour", 23);
		mNightStartMinute = mDataPrefs.getInt("night_start_time_minute", 0);
		// The key string ends with a space; setNightEndHour writes exactly the same string, so a
		// rename must change both places.
		mNightEndHour = mDataPrefs.getInt("night_end_time_hour ", 7);
		mNightEndMinute = mDataPrefs.getInt("night_end_time_minute", 0);
		mTimingBrokenNetStartHour = mDataPrefs.getInt("timing_broken_net_start_time_hour", 23);
		mTimingBrokenNetStartMinute = mDataPrefs.getInt("timing_broken_net_start_time_minute", 0);
		// Same trailing-space key that setTimingBrokenNetEndHour writes; keep the two strings
		// identical.
		mTimingBrokenNetEndHour = mDataPrefs.getInt("timing_broken_net_end_time_hour ", 7);
		mTimingBrokenNetEndMinute = mDataPrefs.getInt("timing_broken_net_end_time_minute", 0);
		// A missing key yields the empty string here, not the field's null initialiser.
		mUserPlayingGamePackageName = mDataPrefs.getString("user_plying_game_package_name", "");
		mFloatViewBgColor = mDataPrefs.getInt("float_view_bg_color", android.graphics.Color.WHITE);
		// A missing key yields 0, replacing the field initialiser of 10.
		mFloatViewTextSize = mDataPrefs.getInt("float_view_text_size", 0);
		// The field's 4 * 1000 initialiser is replaced here, by AppConstants.DEFAULT_REFRESH_TIME
		// when nothing is stored.
		mFloatViewRefreshTime = mDataPrefs.getInt("float_view_speed_refurbish_time", AppConstants.DEFAULT_REFRESH_TIME);
		// Without a stored value the height is one less than the level count that CommonUtil
		// reports.
		mFloatViewHeight = mDataPrefs.getInt("float_view_height", (CommonUtil.getHeightLevelCount() - 1));
		mFloatViewBgColorDefault = mDataPrefs.getBoolean("float_view_bg_color_default", true);
		mFloatViewRefreshTimeDefault = mDataPrefs.getBoolean("float_view_speed_refurbish_time_default", true);
		mFloatViewTextSizeDefault = mDataPrefs.getBoolean("float_view_text_size_default", true);
		// The adjust time, adjust points and scratch time all read as 0 when they have never been
		// written.
		mTodayFirstAdjustTime = mDataPrefs.getLong("today_first_adjust_result_time", 0);
		mTodayFirstAdjustPoints = mDataPrefs.getInt("today_first_adjust_result_points", 0);
		mLastScratchTime = mDataPrefs.getLong("last_scratch_time", 0);
		mOperatorPhoneNumber = mDataPrefs.getString("operator_phone_number", null);
		// The extension-number and whitelist files are only opened here; getExtNoList and
		// getWhiteList enumerate their entries when called.
		mExtNoPrefs = context.getSharedPreferences("extNo", Context.MODE_PRIVATE);
		mExtNoPrefsEditor = mExtNoPrefs.edit();
		mWhiteListPrefs = context.getSharedPreferences("spitefulWhiteList", Context.MODE_PRIVATE);
		mWhiteListPrefsEditor = mWhiteListPrefs.edit();
	}

	/**
	 * Writes all five plan and position values in one commit, so changing any one of them re-saves
	 * the others from their current fields. It uses a fresh editor rather than the shared one, and
	 * commit blocks until the write completes.
	 */
	private void saveDataAmount() {
		SharedPreferences.Editor dataPrefsEditor = mDataPrefs.edit();
		dataPrefsEditor.putLong("da", mDataAmount.getTotal());
		dataPrefsEditor.putLong("da_left", mDataAmount.getLeft());
		dataPrefsEditor.putInt("sd", mDataAmount.getStartDay());
		dataPrefsEditor.putInt("xw", mFloatViewX);
		dataPrefsEditor.putInt("yw", mFloatViewY);
		dataPrefsEditor.commit();
	}
	 
    /**
     * Moving only one coordinate still re-saves the other coordinate and the plan values through
     * saveDataAmount.
     */
    public final void setFloatViewY(int floatViewY) {
    	mFloatViewY = floatViewY;
    	saveDataAmount();
    }
    
    public final void setFloatViewX(int floatViewX) {
    	mFloatViewX = floatViewX;
    	saveDataAmount();
    }
    
    /**
     * Zero is accepted; a negative total returns false and leaves both the field and the stored
     * value untouched.
     */
    public final boolean updateTotalDataAmount(long newTotal) {
    	boolean updated = false;
    	if (newTotal < 0) {
    		updated = false;
    	} else {
    		mDataAmount.setTotal(newTotal);
    		saveDataAmount();
    		updated = true;
    	}
    	return updated;
    }

    /**
     * Same rule as updateTotalDataAmount: 0 is accepted, and a negative amount returns false
     * without touching memory or disk.
     */
    public final boolean updateDataLeft(long newLeft) {
    	boolean updated = false;
    	if (newLeft < 0) {
    		updated = false;
    	} else {
    		mDataAmount.setLeft(newLeft);
    		saveDataAmount();
    		updated = true;
    	}
    	return updated;
    }
    
    /**
     * Accepts 1 to 31 inclusive. Any other value leaves the stored start day unchanged and returns
     * false.
     */
    public final boolean setDataStartDay(int startDay) {
    	boolean updated = false;
		if (startDay >= 1 && startDay <= 31) {
			mDataAmount.setStartDay(startDay);
			// Goes through saveDataAmount, so the total, remaining amount and float position are
			// re-saved along with the new day.
			saveDataAmount();
			updated = true;
		} else {
			updated = false;
		}
		return updated;
    }
    
    public final void setIdleStartMinute(int idleStartMinute) {
    	mIdleStartMinute = idleStartMinute;
    }
    
    public final void setIdleStartHour(int idleStartHour) {
    	mIdleStartHour = idleStartHour;
    }
    
    public final void setIdleFavorableWay(int idleFavorableWay) {
    	mIdleFavorableWay = idleFavorableWay;
    }
    
    public final void setFloatUnmovable(boolean floatUnmovable) {
    	mFloatUnmovable = floatUnmovable;
    }
  
    public final void setAutoDeleteSms(boolean autoDeleteSms) {
    	mAutoDeleteSms = autoDeleteSms;
    }
    
    /**
     * Commits to the application-wide preferences, not the data file, so other readers of that
     * shared file see the new value once commit returns.
     */
    public final void setAutoBrokenNet(boolean autoBrokenNet) {
    	mAutoBrokenNet = autoBrokenNet;
    	SharedPreferences.Editor editor = mAppPrefs.edit();
    	editor.putBoolean("isAutoBrokenNet", mAutoBrokenNet);
    	editor.commit();
    }
    
    public final void setIdleEndMinute(int idleEndMinute) {
    	mIdleEndMinute = idleEndMinute;
    }
    
    public final void setIdleEndHour(int idleEndHour) {
    	mIdleEndHour = idleEndHour;
    }
    
    public final void setHideFloatNoNet(boolean hideFloatNoNet) {
    	mHideFloatNoNet = hideFloatNoNet;
    }
    
    public final void setIdleFlowrateEnabled(boolean idleFlowrateEnabled) {
    	mIdleFlowrateEnabled = idleFlowrateEnabled;
    }
    
    /**
     * Rewrites all three FLOW_OPTION keys from the current fields; picMode and hideFloatWhilePlay
     * have no setters here, so they are re-saved with the values loaded in the constructor.
     */
    public final void setShowFloat(boolean showFloat) {
    	mShowFloat = showFloat;
    	SharedPreferences.Editor editor = mFlowOptionPrefs.edit();
    	editor.putBoolean("picMode", mPicMode);
    	editor.putBoolean("hideFloatWhilePlay", mHideFloatWhilePlay);
        editor.putBoolean("showFloat", mShowFloat);
        editor.commit();
    }
    
    public final void setDayLimitWay(int dayLimitWay) {
    	mDayLimitWay = dayLimitWay;
    }
    
    public final void setDayLimitEnabled(boolean dayLimitEnabled) {
    	mDayLimitEnabled = dayLimitEnabled;
    }
    
    public final void setDayLimitHandled(boolean dayLimitHandled) {
    	mDayLimitHandled = dayLimitHandled;
    }
    
    public final void setDayLimitSize(long dayLimitSize) {
    	mDayLimitSize = dayLimitSize;
    }
    
    public final void setMinuteLimitEnabled(boolean minuteLimitEnabled) {
    	mMinuteLimitEnabled = minuteLimitEnabled;
    }
    
    public final void setMinuteLimitSize(long minuteLimitSize) {
    	mMinuteLimitSize = minuteLimitSize;
    }
    
    public final void setIdlePackageSize(long idlePackageSize) {
    	mIdlePackageSize = idlePackageSize;	
    }
    
    public final void setMoveToStatusbar(boolean moveToStatusbar) {
    	mMoveToStatusbar = moveToStatusbar;
    	mDataPrefsEditor.putBoolean("enable_move_to_statusbar", mMoveToStatusbar).commit();
    }

    public final int getFloatViewX() {
    	return mFloatViewX;
    }
    
    public final int getFloatViewY() {
    	return mFloatViewY;
    }
    
    public final long getTotalDataAmount() {
    	return mDataAmount.getTotal();
    }
    
    public final boolean isMoveToStatusbar() {
    	return mMoveToStatusbar;
    }
    
    public final int getDataStartDay() {
    	return mDataAmount.getStartDay();
    }
    
    // Days from today until the next occurrence of the data start day.
    public final int getRemainingDays() {
    	// Works from the device's current date in the default time zone; every branch yields at
    	// least 1.
    	int days = 0;
    	Date date = new Date();
    	Calendar c1 = Calendar.getInstance();
    	c1.setTime(date);
    	int dayNow = c1.get(Calendar.DAY_OF_MONTH);
    	int startDay = mDataAmount.getStartDay();
    	// The start day is still ahead this month: if the month has that day, count straight to
    	// it, e.g. today 10 and start 15 gives 5.
    	if (dayNow < startDay) {
    		int actualMax = c1.getActualMaximum(Calendar.DAY_OF_MONTH);
    		if (actualMax >= startDay) {
    			days = startDay - dayNow;
    		} else {
    			// The month is too short for the start day, so count to the 1st of next month:
    			// start 31 on day 28 of a 30-day month gives 30 - 28 + 1 = 3.
    			days = actualMax - dayNow + 1;
    		}
    	} else {
    		// The start day is today or already past, so the target falls in next month; a today
    		// equal to the start day gives a whole cycle, never 0.
    		Calendar c2 = Calendar.getInstance();
    		c2.setTime(date);
    		int month = c2.get(Calendar.MONTH);
    		if (month + 1 < 12) {
    			// Calendar is lenient by default, so a start day beyond next month's length rolls
    			// forward, e.g. day 31 set on February lands in early March.
    			c2.set(Calendar.MONTH, month + 1);
    			c2.set(Calendar.DAY_OF_MONTH, startDay);
    			// Both dates fall in the same year here, so the day-of-year difference is the day
    			// count: 20 March to 5 April is 95 - 79 = 16 in a non-leap year.
    			days = c2.get(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR);
    		} else {
    			// December: the target is in January of next year, so the days left in this year
    			// are added to the target's day of year; 20 December to 5 January in a 365-day
    			// year gives (365 - 354) + 5 = 16.
    			c2.set(Calendar.MONTH, Calendar.JANUARY);
    			c2.set(Calendar.DAY_OF_MONTH, startDay);
    			days = (c1.getActualMaximum(Calendar.DAY_OF_YEAR) - c1.get(Calendar.DAY_OF_YEAR)) + c2.get(Calendar.DAY_OF_YEAR);
    		}
    	}
    	return days;
    }
    
	public final boolean isShowFloat() {
		return mShowFloat;
	}

	public final boolean isFloatUnmovable() {
		return mFloatUnmovable;
	}

	public final boolean isAutoDeleteSms() {
		return mAutoDeleteSms;
	}

	public final boolean isHideFloatNoNet() {
		return mHideFloatNoNet;
	}

	public final int getIdleEndMinute() {
		return mIdleEndMinute;
	}

	public final int getIdleEndHour(){
		return mIdleEndHour;
	}
    
    public final int getIdleFavorableWay() {
    	return mIdleFavorableWay;
    }
    
    public final int getIdleStartHour() {
    	return mIdleStartHour;
    }

    public final int getIdleStartMinute() {
    	return mIdleStartMinute;
    }

	public final long getDayLimitSize() {
		return mDayLimitSize;
	}

	public final boolean isMinuteLimitEnabled() {
		return mMinuteLimitEnabled;
	}

	public final long getMinuteLimitSize() {
		return mMinuteLimitSize;
	}

	public final int getDayLimitWay() {
		return mDayLimitWay;
	}

	public final boolean isIdleFlowrateEnabled() {
		return mIdleFlowrateEnabled;
	}

	public final boolean isDayLimitEnabled() {
		return mDayLimitEnabled;
	}

	public final long getIdlePackageSize() {
    	return mIdlePackageSize;
    }

	public final boolean isAutoBrokenNet() {
		return mAutoBrokenNet;
	}

	public final boolean isDayLimitHandled() {
		return mDayLimitHandled;
	}
    
    public final void setLastScratchTime(long time){
    	mLastScratchTime = time;
    	mDataPrefsEditor.putLong("last_scratch_time", mLastScratchTime).commit();
    }
    
    public final String getSubcribedVipName() {
		return mSubcribedVipName;
	}

	// Entries stored with the "s:" prefix are reported with code 666, all others with 667.
	public final ArrayList getExtNoList() {
		ArrayList list = new ArrayList();
		Map<String, ?> allMap = mExtNoPrefs.getAll();
		Set<String> keys = allMap.keySet();
		Iterator<String> iterator = keys.iterator();
		// The result follows the iteration order of getAll's map, which callers should not treat
		// as meaningful.
		while(iterator.hasNext()) {
			String key = iterator.next();
			// Each list item is a map with "code" and "extNo"; the extNo value is the stored
			// string, "number,name" from saveExtNumber or "number," from saveFlowrateRecord.
			HashMap map = new HashMap();
			if (key.contains("s:"))
				map.put("code", "666");
			else
				map.put("code", "667");
			// Read with getString; each value the methods of this class write to this file is a
			// String.
			map.put("extNo", mExtNoPrefs.getString(key, null));
			list.add(map);
		}
		return list;
	}

    public final void saveFlowrateRecord(String extNo) {
    	// Stored under "f:" plus the number with the value "number,", apart from saveExtNumber's
    	// "s:" keys in the same file; saving the same number again overwrites the entry.
    	mExtNoPrefsEditor.putString("f:"+extNo, extNo+",").commit();
    }
    
	public final void removeFlowrateRecord(String extNo) {
		mExtNoPrefsEditor.remove("f:" + extNo).commit();
	}
	
	/**
	 * The number is both key and value, so adding it twice leaves a single entry.
	 */
	public final void addWhiteListEntry(String fromNum){
		mWhiteListPrefsEditor.putString(fromNum, fromNum).commit();
	}  
	
	public final ArrayList getWhiteList() {
		// Returns the stored numbers in getAll's iteration order; an empty file gives an empty
		// list.
		ArrayList list = new ArrayList();
		Map<String, ?> allMap = mWhiteListPrefs.getAll();
		Set<String> keySet = allMap.keySet();
		if (keySet != null) {
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				list.add(mWhiteListPrefs.getString(key, null));
			}
		}
		return list;
	}
	  
	public final void clearWhiteList(){
		// Removes every whitelisted number in one commit.
		mWhiteListPrefsEditor.clear().commit();
	}

	public final void saveExtNumber(String extNo, String userName) {
		// Saving the same number again replaces its name; removeExtNumber takes the bare number
		// because it adds the prefix itself.
		mExtNoPrefsEditor.putString("s:"+extNo, extNo+","+userName).commit();
	}
	
	public final void removeExtNumber(String extNo) {
		mExtNoPrefsEditor.remove("s:" + extNo).commit();
	}

	public final int getPointsBalance() {
		return mPointsBalance;
	}

	/**
	 * Memory only; the points balance is not saved and is not loaded by the constructor.
	 */
	public final void setPointsBalance(int pointsBalance) {
		mPointsBalance = pointsBalance;
	}
	
	public final long getLastScratchTime(){
		return mLastScratchTime;
	}

	public final void setOtherFlowrateEnabled(boolean otherFlowrateEnabled) {
		mOtherFlowrateEnabled = otherFlowrateEnabled;
		// This and the other persisted setters below set the field and commit through the shared
		// editor, and commit runs synchronously on the calling thread.
		mDataPrefsEditor.putBoolean("other_flowrate_enable", otherFlowrateEnabled).commit();
	}

	public final boolean isOtherFlowrateEnabled() {
		return mOtherFlowrateEnabled;
	}

	public final void setOtherFlowrateSize(long otherFlowrateSize) {
		mOtherFlowrateSize = otherFlowrateSize;
		mDataPrefsEditor.putLong("other_flowrate_size", otherFlowrateSize).commit();
	}

	public final void setOtherFlowrateRemain(long otherFlowrateRemain) {
		mOtherFlowrateRemain = otherFlowrateRemain;
		mDataPrefsEditor.putLong("other_flowrate_remain", otherFlowrateRemain).commit();
	}

	public final void setOtherFlowrateEndDate(long otherFlowrateEndDate) {
		mOtherFlowrateEndDate = otherFlowrateEndDate;
		mDataPrefsEditor.putLong("other_flowrate_end_date", otherFlowrateEndDate).commit();
	}

	public final void setSeasonFlowrateName(String seasonFlowrateName) {
		mSeasonFlowrateName = seasonFlowrateName;
		// Under SharedPreferences rules, putting null removes the key, so a later instance reads
		// null back through the constructor's default.
		mDataPrefsEditor.putString("season_flowrate_name", seasonFlowrateName).commit();
	}
	
	public final boolean isAdditionalFlowrateEnabled() {
		return mAdditionalFlowrateEnabled;
	}

	public final void setAdditionalFlowrateEnabled(
			boolean additionalFlowrateEnabled) {
		mAdditionalFlowrateEnabled = additionalFlowrateEnabled;
		// The key string must match the one the constructor reads for this flag, letter for
		// letter.
		mDataPrefsEditor.putBoolean("addtional_flowrate_enable", additionalFlowrateEnabled).commit();
	}

	public final void setAdditionalFlowrateSize(long additionalFlowrateSize) {
		mAdditionalFlowrateSize = additionalFlowrateSize;
		mDataPrefsEditor.putLong("addtional_flowrate_size", additionalFlowrateSize).commit();
	}

	public final void setAdditionalFlowrateRemain(long additionalFlowrateRemain) {
		mAdditionalFlowrateRemain = additionalFlowrateRemain;
		mDataPrefsEditor.putLong("addtional_flowrate_remain", additionalFlowrateRemain).commit();
	}
	
	public final boolean isNationalFlowrateEnabled() {
		return mNationalFlowrateEnabled;
	}

	/**
	 * Only switches national flow on; no method in this class switches it off again.
	 */
	public final void enableNationalFlowrate() {
		mNationalFlowrateEnabled = true;
		mDataPrefsEditor.putBoolean("national_flowrate_enable", true).commit();
	}

	public final long getNationalFlowrateSize() {
		return mNationalFlowrateSize;
	}

	public final void setNationalFlowrateSize(long nationalFlowrateSize) {
		mNationalFlowrateSize = nationalFlowrateSize;
		mDataPrefsEditor.putLong("national_flowrate_size", nationalFlowrateSize).commit();
	}

	public final long getOtherFlowrateSize() {
		return mOtherFlowrateSize;
	}

	public final long getOtherFlowrateRemain() {
		return mOtherFlowrateRemain;
	}

	public final long getOtherFlowrateEndDate() {
		return mOtherFlowrateEndDate;
	}

	public final void clearPendingFlag() {
		mPendingFlag = false;
	}

	public final boolean isNightFlowrateMonitor() {
		return mNightFlowrateMonitor;
	}

	public final void setNightFlowrateMonitor(boolean nightFlowrateMonitor) {
		mNightFlowrateMonitor = nightFlowrateMonitor;
		mDataPrefsEditor.putBoolean("night_flowrate_monitor", nightFlowrateMonitor).commit();
	}

	public final boolean isAppFlowrateMonitor() {
		return mAppFlowrateMonitor;
	}
	public final void setAppFlowrateMonitor(boolean appFlowrateMonitor) {
		mAppFlowrateMonitor = appFlowrateMonitor;
		mDataPrefsEditor.putBoolean("app_flowrate_monitor", appFlowrateMonitor).commit();
	}

	public final boolean isTimingAutoBrokenNet() {
		return mTimingAutoBrokenNet;
	}

	public final void setTimingAutoBrokenNet(boolean timingAutoBrokenNet) {
		mTimingAutoBrokenNet = timingAutoBrokenNet;
		mDataPrefsEditor.putBoolean("timing_auto_broken_net", timingAutoBrokenNet).commit();
	}

	public final boolean isLockScreenFlowrateMonitor() {
		return mLockScreenFlowrateMonitor;
	}

	public final void setLockScreenFlowrateMonitor(boolean lockScreenFlowrateMonitor) {
		mLockScreenFlowrateMonitor = lockScreenFlowrateMonitor;
		mDataPrefsEditor.putBoolean("lock_screen_flowrate_monitor", lockScreenFlowrateMonitor).commit();
	}

	public final boolean isSpitefulFlowrateMonitor() {
		return mSpitefulFlowrateMonitor;
	}

	public final void setSpitefulFlowrateMonitor(boolean spitefulFlowrateMonitor) {
		mSpitefulFlowrateMonitor = spitefulFlowrateMonitor;
		mDataPrefsEditor.putBoolean("spiteful_flowrate_monitor", spitefulFlowrateMonitor).commit();
	}

	public final long getSpitefulFlowrateValue() {
		return mSpitefulFlowrateValue;
	}

	public final void setSpitefulFlowrateValue(long spitefulFlowrateValue) {
		mSpitefulFlowrateValue = spitefulFlowrateValue;
		mDataPrefsEditor.putLong("spiteful_flowrate_value", spitefulFlowrateValue).commit();
	}

	public final long getLockScreenFlowrateValue() {
		return mLockScreenFlowrateValue;
	}

	public final void setLockScreenFlowrateValue(long lockScreenFlowrateValue) {
		mLockScreenFlowrateValue = lockScreenFlowrateValue;
		mDataPrefsEditor.putLong("lock_screen_flowrate_value", lockScreenFlowrateValue).commit();
		
	}

	public final long getUserPlayingGameUsedFlowrate() {
		return mUserPlayingGameUsedFlowrate;
	}

	public final void setUserPlayingGameUsedFlowrate(long userPlayingGameUsedFlowrate) {
		mUserPlayingGameUsedFlowrate = userPlayingGameUsedFlowrate;
		mDataPrefsEditor.putLong("user_plying_game_used_flowrate", userPlayingGameUsedFlowrate).commit();
	}

	public final String getUserPlayingGamePackageName() {
		return mUserPlayingGamePackageName;
	}

	public final void setUserPlayingGamePackageName(String packageName) {
		mUserPlayingGamePackageName = packageName;
		// Putting null removes the key, so a later instance reads the empty-string default instead
		// of null.
		mDataPrefsEditor.putString("user_plying_game_package_name", packageName).commit();
	}

	public final int getNightStartHour() {
		return mNightStartHour;
	}
	
	public final int getNightStartMinute() {
		return mNightStartMinute;
	}

	public final int getNightEndHour() {
		return mNightEndHour;
	}
	
	public final int getNightEndMinute() {
		return mNightEndMinute;
	}

	public final void setNightStartHour(int nightStartHour) {
		mNightStartHour = nightStartHour;
		mDataPrefsEditor.putInt("night_start_time_hour", nightStartHour).commit();
	}
	
	public final void setNightStartMinute(int nightStartMinute){
		mNightStartMinute = nightStartMinute;
		mDataPrefsEditor.putInt("night_start_time_minute", nightStartMinute).commit();
	}

	public final void setNightEndHour(int nightEndHour){
		mNightEndHour = nightEndHour;
		// Writes the same trailing-space key the constructor reads for the night end hour.
		mDataPrefsEditor.putInt("night_end_time_hour ", nightEndHour).commit();
	}
	
	public final void setNightEndMinute(int nightEndMinute) {
		mNightEndMinute = nightEndMinute;
		mDataPrefsEditor.putInt("night_end_time_minute", nightEndMinute).commit();
	}

	public final int getTimingBrokenNetStartHour() {
		return mTimingBrokenNetStartHour;
	}
	
	public final int getTimingBrokenNetStartMinute(){
		return mTimingBrokenNetStartMinute;
	}

	public final void setTimingBrokenNetStartHour(int timingBrokenNetStartHour){
		mTimingBrokenNetStartHour = timingBrokenNetStartHour;
		mDataPrefsEditor.putInt("timing_broken_net_start_time_hour", timingBrokenNetStartHour).commit();
	}

	public final void setTimingBrokenNetStartMinute(int timingBrokenNetStartMinute) {
		mTimingBrokenNetStartMinute = timingBrokenNetStartMinute;
		mDataPrefsEditor.putInt("timing_broken_net_start_time_minute", timingBrokenNetStartMinute).commit();
	}

	public final int getTimingBrokenNetEndHour() {
		return mTimingBrokenNetEndHour;
	}

	public final int getTimingBrokenNetEndMinute(){
		return mTimingBrokenNetEndMinute;
	}
	
	public final void setTimingBrokenNetEndHour(int timingBrokenNetEndHour) {
		mTimingBrokenNetEndHour = timingBrokenNetEndHour;
		// Writes the same trailing-space key the constructor reads for the timing end hour.
		mDataPrefsEditor.putInt("timing_broken_net_end_time_hour ", timingBrokenNetEndHour).commit();
	}

	public final void setTimingBrokenNetEndMinute(int timingBrokenNetEndMinute) {
		mTimingBrokenNetEndMinute = timingBrokenNetEndMinute;
		mDataPrefsEditor.putInt("timing_broken_net_end_time_minute", timingBrokenNetEndMinute).commit();
	}

	public final boolean hasShownNightFlowrate() {
		return mHasShownNightFlowrate;
	}

	public final void setHasShownNightFlowrate(boolean nightFlowrateShown) {
		mHasShownNightFlowrate = nightFlowrateShown;
		mDataPrefsEditor.putBoolean("has_shew_night_flowrate", nightFlowrateShown).commit();
	}

	public final boolean isOnlySpeedFloatViewOnHome() {
		return mOnlySpeedFloatViewOnHome;
	}

	public final void setOnlySpeedFloatViewOnHome(boolean onlySpeedFloatViewOnHome){
		mOnlySpeedFloatViewOnHome = onlySpeedFloatViewOnHome;
		mDataPrefsEditor.putBoolean("only_show_speed_floatview_on_home", onlySpeedFloatViewOnHome).commit();
	}

	public final void setFloatViewBgColorDefault(boolean floatViewBgColorDefault) {
		mFloatViewBgColorDefault = floatViewBgColorDefault;
		mDataPrefsEditor.putBoolean("float_view_bg_color_default", floatViewBgColorDefault).commit();
	}

	public final boolean isFloatViewTextSizeDefault() {
		return mFloatViewTextSizeDefault;
	}

	public final void setFloatViewTextSizeDefault(boolean floatViewTextSizeDefault) {
		mFloatViewTextSizeDefault = floatViewTextSizeDefault;
		mDataPrefsEditor.putBoolean("float_view_text_size_default", floatViewTextSizeDefault).commit();
	}

	public final boolean isFloatViewRefreshTimeDefault() {
		return mFloatViewRefreshTimeDefault;
	}

	public final void setFloatViewRefreshTimeDefault(boolean floatViewRefreshTimeDefault) {
		mFloatViewRefreshTimeDefault = floatViewRefreshTimeDefault;
		mDataPrefsEditor.putBoolean("float_view_speed_refurbish_time_default", floatViewRefreshTimeDefault).commit();
	}

	public final int getFloatViewBgColor() {
		return mFloatViewBgColor;
	}

	public final void setFloatViewBgColor(int floatViewBgColor) {
		mFloatViewBgColor = floatViewBgColor;
		// Stored as a packed colour int; the constructor falls back to Color.WHITE when the key is
		// missing.
		mDataPrefsEditor.putInt("float_view_bg_color", floatViewBgColor).commit();
	}

	public final int getFloatViewTextSize() {
		return mFloatViewTextSize;
	}

	public final void setFloatViewTextSize(int floatViewTextSize) {
		mFloatViewTextSize = floatViewTextSize;
		// A stored 0 reads back the same as a missing key, since 0 is the constructor's default.
		mDataPrefsEditor.putInt("float_view_text_size", floatViewTextSize).commit();
	}

	public final int getFloatViewRefreshTime() {
		return mFloatViewRefreshTime;
	}

	public final void setFloatViewRefreshTime(int floatViewRefreshTime) {
		mFloatViewRefreshTime = floatViewRefreshTime;
		mDataPrefsEditor.putInt("float_view_speed_refurbish_time", floatViewRefreshTime).commit();
	}

	public final int getFloatViewHeight() {
		return mFloatViewHeight;
	}

	public final void setFloatViewHeight(int floatViewHeight) {
		mFloatViewHeight = floatViewHeight;
		mDataPrefsEditor.putInt("float_view_height", floatViewHeight).commit();
	}

	public final String getOperatorPhoneNumber() {
		return mOperatorPhoneNumber;
	}

	public final void setOperatorPhoneNumber(String operatorPhoneNumber) {
		mOperatorPhoneNumber = operatorPhoneNumber;
		// Putting null removes the key, and the constructor's default for it is also null.
		mDataPrefsEditor.putString("operator_phone_number", operatorPhoneNumber).commit();
	}

	public final String getSeasonFlowrateName() {
		return mSeasonFlowrateName;
	}

}
