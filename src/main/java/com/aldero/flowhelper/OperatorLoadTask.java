package com.aldero.flowhelper;

import android.os.AsyncTask;

import com.aldero.bean.DistrictEntry;

/**
 * Fills the operator list: 0 mobile, 1 unicom, 2 telecom, named by the operator_type array.
 */
final class OperatorLoadTask extends AsyncTask<Void, Void, Void>
{
	final PageCityOperatorSetting page;

	OperatorLoadTask(PageCityOperatorSetting page)
	{
		this.page = page;
	}

	@Override
	protected final Void doInBackground(Void... params)
	{
		// Nothing is loaded off the main thread; the list is built in onPostExecute from
		// resources.
		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		String[] names = page.getResources().getStringArray(R.array.operator_type);
		page.operators.clear();
		for (int code = 0; code < names.length; code++)
		{
			DistrictEntry operator = new DistrictEntry();
			operator.districtName = names[code];
			operator.districtCode = code;
			page.operators.add(operator);
		}
		page.operatorAdapter.notifyDataSetChanged();
		// The saved position is applied only when the rebuilt list is long enough to hold it.
		if (page.savedOperatorPosition < page.operators.size())
			page.operatorSpinner.setSelection(page.savedOperatorPosition);
		PageCityOperatorSetting.clearOperatorTask(page);
	}
}
