/*
 * Checks the end date picked in a DatePickerDialog and accepts only dates from today up to one
 * year ahead, showing a toast otherwise. An accepted date is shown in dateView as year, 1-based
 * month and day with 年, 月 and 日. It is also set on endCalendar and stored in year, month and
 * dayOfMonth.
 */
package com.aldero.flowhelper;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import com.aldero.traffic.ToastUtil;

final class SettingDateListener implements
		DatePickerDialog.OnDateSetListener {

	final PageFlowratePackageSetting page;
	
	SettingDateListener(PageFlowratePackageSetting setting) {
		this.page = setting;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// Page views are refreshed before the check, whether the date is accepted or not.
		page.refreshPackageViews();
		// yearsAhead is the year difference: picking 2025 when the current year is 2024 gives 1.
		page.yearsAhead = year - page.currentYear;
		if(page.yearsAhead > 1){
			ToastUtil.show(page, "请把结束日期设在一年以内哈!");
		}else if(page.yearsAhead < 0){
			ToastUtil.show(page, "结束日期不能小于今天哈!");
		}else if (page.yearsAhead == 0){//同年
			page.pickedCalendar = Calendar.getInstance();
			// Comparing day-of-year numbers works only because this branch has already fixed the
			// year to the current one.
			page.pickedCalendar.set(year, monthOfYear, dayOfMonth);
			// A picked day of the year below today's is rejected.
			page.todayDayOfYear = page.nowCalendar.get(Calendar.DAY_OF_YEAR);
			page.pickedDayOfYear = page.pickedCalendar.get(Calendar.DAY_OF_YEAR);
			if(page.todayDayOfYear > page.pickedDayOfYear){
				ToastUtil.show(page, "结束日期不能小于今天哈!");
			}else{
				page.dateView.setText(
						new StringBuilder().append(year).append("年")
						.append((monthOfYear + 1)).append("月").append(dayOfMonth).append("日").toString());
				page.endCalendar.set(year, monthOfYear, dayOfMonth);
				page.year = year;
				page.month = monthOfYear;
				page.dayOfMonth = dayOfMonth;
			}
		}else if(page.yearsAhead > 0){
			// Here yearsAhead is exactly 1, so only the month is compared. With today in March
			// (MONTH 2), any day of next March is accepted and next April is rejected.
			page.currentMonth = page.nowCalendar.get(Calendar.MONTH);
			if(monthOfYear > page.currentMonth){
				ToastUtil.show(page, "请把结束日期设在一年以内哈!");
			}else{
				page.dateView.setText(
						new StringBuilder().append(year).append("年")
						.append((monthOfYear + 1)).append("月").append(dayOfMonth).append("日").toString());
				page.endCalendar.set(year, monthOfYear, dayOfMonth);
				page.year = year;
				page.month = monthOfYear;
				page.dayOfMonth = dayOfMonth;
			}
		}
	}

}
