package com.aldero.flowhelper;

import android.os.AsyncTask;

import com.aldero.bean.CityBean;

import java.util.ArrayList;

/**
 * Loads the cities of the chosen province and selects the current city position.
 */
final class CityLoadTask extends AsyncTask<Void, Void, ArrayList>
{
	final PageCityOperatorSetting page;

	CityLoadTask(PageCityOperatorSetting page)
	{
		this.page = page;
	}

	@Override
	protected final ArrayList doInBackground(Void... params)
	{
		ArrayList cities = new ArrayList();
		// Runs off the UI thread into a new list. The shared list is replaced only in
		// onPostExecute.
		page.cityManager.loadCitiesByProvince(PageCityOperatorSetting.provinceId, cities);
		return cities;
	}

	@Override
	protected final void onPostExecute(ArrayList result)
	{
		page.cities.clear();
		page.cities.addAll(result);
		page.cityAdapter.notifyDataSetChanged();
		// A position from the previous province may be out of range, so it falls back to the first
		// city.
		if (page.cityPosition >= page.cities.size())
			page.cityPosition = 0;
		if (page.cities.size() > 0)
		{
			// The spinner does not report a position it already shows, so the city is taken here.
			CityBean city = (CityBean) page.cities.get(page.cityPosition);
			PageCityOperatorSetting.cityId = city.cityCode;
			page.cityName = city.cityName;
			page.citySpinner.setSelection(page.cityPosition);
		}
		// First the task is cleared, then the SMS refresh (1010) is scheduled.
		PageCityOperatorSetting.clearCityTask(page);
		PageCityOperatorSetting.sendRefreshDelayed();
	}
}
