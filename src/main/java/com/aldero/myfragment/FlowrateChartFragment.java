/*
 * Draws daily traffic for the current billing cycle as a line chart plus a list of the days that
 * had traffic. onCreateView builds the cycle's day keys as month-day from the stored start day and
 * looks each key up in DailyFlowrateDao. It feeds every day to DailyLineChartView and only days
 * above zero to DateListAdapter. All of this runs synchronously while the view is built. onDestroy
 * drops the lists, views and context, and onCreateView recreates those lists if the fragment is
 * shown again.
 */
package com.aldero.myfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.adapter.DateListAdapter;
import com.aldero.bean.TrafficRecord;
import com.aldero.cache.db.DailyFlowrateDao;
import com.aldero.constants.AppConstants;
import com.aldero.customview.DailyLineChartView;

import java.util.ArrayList;
import java.util.Calendar;

public class FlowrateChartFragment extends Fragment {
	
	@SuppressWarnings("unused")
	private final String TAG = "FlowrateChartFragment";

	private Context context = null;
	
	private View rootView = null;
	
	private LinearLayout parentLayout = null;
	
	private LinearLayout chartContainer = null;
	
	private ListView listView = null;
	
	private TextView emptyView = null;
	
	private DateListAdapter adapter;
	
	/**
	 * Parallel lists: dateList and valueList hold every day of the cycle at the same index, while
	 * labelList and amountList hold only days whose value is above zero.
	 */
	private ArrayList dateList = new ArrayList();
	
	private ArrayList valueList = new ArrayList();
	
	private ArrayList labelList = new ArrayList();
	
	private ArrayList amountList = new ArrayList();
	
	public static FlowrateChartFragment instance = null;
	
	private DailyLineChartView chartView = null;
	
	private DailyFlowrateDao dataManager = null;
	
	private TrafficRecord dataItem = null;
	
	@SuppressWarnings("unused")
	private final int defaultMode = 1;
	
	private SharedPreferences preferences = null;
	
	private int startDay = 1;
	
	private long maxValue = 0;
	
	private String todayKey = null;
	
	/**
	 * Position of today's key in dateList, or -1 when it is not found.
	 */
	private int todayIndex = -1;
	
	private int maxIndex = -1;
	
	private float itemWidth = 15f;
	
	private int dateCount = 0;
	
	/**
	 * Hands out one shared instance, made on the first call; onDestroy leaves it set.
	 */
	public static FlowrateChartFragment getInstance(){
		if (instance == null) {
			instance = new FlowrateChartFragment();
		}
		return instance;
	}
	
	public FlowrateChartFragment() {
		
	}
	
	private ChartHandler refreshHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity().getApplicationContext();
		refreshHandler = new ChartHandler(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.chartview_layout, container,
				false);
		parentLayout = (LinearLayout) rootView.findViewById(R.id.chartLayout);
		chartContainer = (LinearLayout) rootView.findViewById(R.id.chartContainer);
		listView = (ListView) rootView.findViewById(R.id.dateListView);
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		
		// onDestroy nulls dateList and valueList, so a later view on the same instance, such as
		// the getInstance one, rebuilds them here; clearing drops the days from an earlier build.
		if(dateList == null){
			dateList = new ArrayList();
		}
		if(valueList == null){
			valueList = new ArrayList();
		}
		if(labelList == null){
			labelList = new ArrayList();
		}
		if(amountList == null){
			amountList = new ArrayList();
		}
		dateList.clear();
		valueList.clear();
		labelList.clear();
		amountList.clear();
		
		String currentDay = "";
		
		AppConstants.init(getActivity());
		
		dataManager = DailyFlowrateDao.getInstance(context);
		
		// The cycle start day is read from the DATA_AMOUNT_TAG preferences under sd; the default
		// of 1 makes the cycle the whole calendar month.
		preferences = context.getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		
		startDay = preferences.getInt("sd", 1);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		// Keys carry no year and no zero padding, so March 5 is 3-5, and records are looked up by
		// that same string.
		todayKey = month+"-"+today;
		int year = calendar.get(Calendar.YEAR);
		
		int daysThisMonth = calendar.getActualMaximum(Calendar.DATE);
		int day = startDay;
		// On or after the start day, the cycle runs from the start day of this month into next
		// month. For example, today March 20 with start 15 gives 3-15 to 3-31 (17 keys), then 4-1
		// to 4-14, 31 keys in all.
		if (today >= startDay) {
			int nextMonth = month+1;
			// December rolls over to 1, since the key has no year.
			if (month == 12) {
				nextMonth = 1;
			}
			int totalDay = daysThisMonth - startDay + 1;
			for (int i = 0; i < totalDay; i++) {
				if (day <= daysThisMonth) {
					currentDay = month+"-"+ day;
					dateList.add(i, currentDay); 
					day++;
				}
			}
			// Next month's days before the start day, no more than next month has.
			Calendar nextMonthCalendar = (Calendar) calendar.clone();
			nextMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
			nextMonthCalendar.add(Calendar.MONTH, 1);
			int nextCount = Math.min(startDay-1, nextMonthCalendar.getActualMaximum(Calendar.DATE));
			for (int j = 0; j < nextCount; j++) {
				currentDay = nextMonth + "-" + (j+1);
				dateList.add(totalDay+j, currentDay);
			}
			new StringBuilder("---1 dateList = ").append(dateList);
		}else {
			// Before the start day, the cycle began last month. The calendar is cleared, which
			// makes its day 1, before the year and zero-based month are set; January maps to
			// December of the prior year.
			Calendar lastMonthCalendar = Calendar.getInstance();
			lastMonthCalendar.clear();
			int lastMonth = 0;
			if(month == 1){
				lastMonthCalendar.set(Calendar.YEAR, year - 1);
				lastMonth = 12;
			}else{
				lastMonth = month - 1;
				lastMonthCalendar.set(Calendar.YEAR, year);
			}
			lastMonthCalendar.set(Calendar.MONTH, lastMonth - 1);
			int lastDayOfMonth = lastMonthCalendar.getActualMaximum(Calendar.DATE);
			// For example, today March 5 with start 10 and a 28-day February gives 2-10 to 2-28
			// (19 keys), then 3-1 to 3-9.
			if(lastDayOfMonth >= startDay){
				day = startDay;
				int totalDay = lastDayOfMonth - startDay + 1;
				for (int i = 0; i < totalDay; i++) {
					if (day <= lastDayOfMonth) {
						currentDay = lastMonth + "-" + day;
						dateList.add(i, currentDay); 
						day++;
					}
				}
				if (daysThisMonth >= startDay) {
					int nextCount = startDay - 1;
					for (int j = 0; j < nextCount; j++) {
						currentDay = month+"-"+ (j+1);
						dateList.add(totalDay + j, currentDay);
					}
				}
				else {
					// This month is shorter than the start day, so all of its days are added.
					for (int j = 0; j < daysThisMonth; j++) {
						currentDay = month+"-"+ (j+1);
						dateList.add(totalDay + j, currentDay);
					}
				}
			}else {
				// Last month is shorter than the start day, so only this month's days before it
				// are listed; e.g. start 31 after a 30-day month, in a 31-day month, gives 1 to
				// 30.
				if (daysThisMonth >= startDay) {
					int totalDay = startDay-1;
					for (int i = 0; i < totalDay; i++) {
						currentDay = month+"-"+ (i+1);
						dateList.add(i, currentDay);
					}
				}else{
					for (int i = 0; i < daysThisMonth; i++) {
						currentDay = month+"-"+ (i+1);
						dateList.add(i, currentDay); 
					}
				}
			}
			
			new StringBuilder("---2 dateList = ").append(dateList);
		}
		
		dateCount = dateList.size();
		
		for (int i = 0; i < dateCount; i++) {
			currentDay = (String) dateList.get(i);
			if (currentDay.equals(todayKey)) {
				todayIndex = i;
			}
			// Days with no record count as 0 bytes.
			dataItem = dataManager.findDailyRecord(currentDay);
			long value = 0L;
			if(dataItem == null){
				value = 0L;
			}else {
				value = dataItem.getTrafficBytes();
			}
			valueList.add(i, value);
		}
		
		// For a start day from 1 to 31 every branch adds at least one key, so index 0 exists;
		// maxIndex moves only when a later value is strictly larger.
		maxValue = (Long)valueList.get(0);
		for (int i = 0; i < dateCount; i++) {
			if ((Long)valueList.get(i) > maxValue) {
				maxValue = (Long)valueList.get(i);
				maxIndex = i;
			}
			if((Long)valueList.get(i) > 0L){
				amountList.add((Long)valueList.get(i));
				labelList.add((String) dateList.get(i));
			}
		}
		
		if(labelList.size() > 0){
			emptyView.setVisibility(View.GONE);
			int padding = parentLayout.getPaddingLeft();
			// Spreads the usable width over every day, zero days included; e.g. width 720, padding
			// 20 and 31 days give 664/31, about 21 per column.
			itemWidth = (AppConstants.screenWidth - 16 - 2 * padding) / dateCount;
			chartView = new DailyLineChartView(context, valueList, dateList, todayIndex, maxValue,maxIndex);
			chartView.setBarColor(getResources().getColor(R.color.green_light));
			chartView.setLineColor(getResources().getColor(R.color.green));
			chartView.setBackgroundColor(getResources().getColor(R.color.transparent));
			chartView.setGridColor(getResources().getColor(R.color.green_frame));
			chartView.setPointColor(getResources().getColor(R.color.green_border));
			chartView.setColumnSpacing(itemWidth);
			
			chartContainer.removeAllViews();
			chartContainer.addView(chartView);
			
			// The list holds only the days with traffic, so today is looked up among those.
			adapter = new DateListAdapter(context, labelList, labelList.indexOf(todayKey), amountList);
			listView.setAdapter(adapter);
			refreshHandler = new ChartHandler(this);
		}else {
			emptyView.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// labelList and amountList are kept and are cleared on the next build instead.
		if (dateList != null) {
			dateList.clear();
			dateList = null;
		}
		
		if (valueList != null) {
			valueList = null;
		}
		
		if (adapter != null) {
			adapter = null;
		}
		if (chartView != null) {
			chartView = null;
		}
		
		if (refreshHandler != null) {
			refreshHandler = null;
		}
		
		if (rootView != null) {
			rootView = null;
		}
		
		if (context != null) {
			context = null;
		}
		
		System.gc();
		
	}
	
}
