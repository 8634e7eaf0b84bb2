package com.aldero.flowhelper;

import android.os.AsyncTask;

/**
 * Loads the provinces from the SMS database, then selects the saved province; that selection
 * loads its cities.
 */
final class ProvinceLoadTask extends AsyncTask<Void, Void, Void>
{
	final PageCityOperatorSetting page;

	ProvinceLoadTask(PageCityOperatorSetting page)
	{
		this.page = page;
	}

	@Override
	protected final Void doInBackground(Void... params)
	{
		// This runs off the UI thread and only fills the list. The adapter is told in
		// onPostExecute.
		page.provinceManager.loadProvinces(page.provinces);
		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		page.provinceAdapter.notifyDataSetChanged();
		// The saved position is checked against the loaded size, so an index past the list is
		// never selected.
		if (page.savedProvincePosition < page.provinces.size())
			page.provinceSpinner.setSelection(page.savedProvincePosition);
		PageCityOperatorSetting.clearProvinceTask(page);
	}
}
