package com.aldero.flowhelper;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import com.aldero.traffic.ToastUtil;

/**
 * Accepts an end date from today up to the same month of next year, and shows a toast otherwise.
 */
final class SettingDateListener implements
		DatePickerDialog.OnDateSetListener {

	final PageFlowratePackageSetting page;
	
	SettingDateListener(PageFlowratePackageSetting setting) {
		this.page = setting;
	}
	
	@Override
	public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		page.refreshPackageViews();
		// Despite its name, defaultMonth holds the year difference: picking 2025 when the current
		// year is 2024 gives 1.
		page.defaultMonth = year - page.currentYear;
		if(page.defaultMonth > 1){
			ToastUtil.show(page, "请把结束日期设在一年以内哈!");
		}else if(page.defaultMonth < 0){
			ToastUtil.show(page, "结束日期不能小于今天哈!");
		}else if (page.defaultMonth == 0){//同年
			page.tempCalendar = Calendar.getInstance();
			page.tempCalendar.set(year, monthOfYear, dayOfMonth);
			// defaultDay and defaultMinute hold today's and the picked day of the year; a picked
			// day below today is rejected.
			page.defaultDay = page.nowCalendar.get(Calendar.DAY_OF_YEAR);
			page.defaultMinute = page.tempCalendar.get(Calendar.DAY_OF_YEAR);
			if(page.defaultDay > page.defaultMinute){
				ToastUtil.show(page, "结束日期不能小于今天哈!");
			}else{
				page.dateView.setText(
						new StringBuilder().append(year).append("年")
						.append((monthOfYear + 1)).append("月").append(dayOfMonth).append("日").toString());
				page.startCalendar.set(year, monthOfYear, dayOfMonth);
				page.year = year;
				page.month = monthOfYear;
				page.dayOfMonth = dayOfMonth;
			}
		}else if(page.defaultMonth > 0){
			page.defaultHour = page.nowCalendar.get(Calendar.MONTH);
			// Next year is accepted only up to the current month, so from March any month through
			// next March passes, whatever the day.
			if(monthOfYear > page.defaultHour){
				ToastUtil.show(page, "请把结束日期设在一年以内哈!");
			}else{
				page.dateView.setText(
						new StringBuilder().append(year).append("年")
						.append((monthOfYear + 1)).append("月").append(dayOfMonth).append("日").toString());
				page.startCalendar.set(year, monthOfYear, dayOfMonth);
				page.year = year;
				page.month = monthOfYear;
				page.dayOfMonth = dayOfMonth;
			}
		}
	}

}
