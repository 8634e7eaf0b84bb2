package com.aldero.flowhelper;

import android.os.AsyncTask;

import com.aldero.bean.RegionEntry;

/**
 * Fills the card types of the chosen operator. Their codes are the keys of InstructionDao's
 * tables, in the order of the brands_type arrays.
 */
final class CardTypeLoadTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Row i belongs to operator id i, as in CARD_NAMES. Each row's length must match its
	 * brands_type array, or names[i] fails.
	 */
	private static final int[][] CARD_CODES = { { 10000, 20000, 30000, 40000 }, { 50000, 70000, 80000 }, { 60000 } };
	private static final int[] CARD_NAMES = { R.array.brands_type_mobile, R.array.brands_type_unicom, R.array.brands_type_telecom };

	final PageCityOperatorSetting page;

	CardTypeLoadTask(PageCityOperatorSetting page)
	{
		this.page = page;
	}

	@Override
	protected final Void doInBackground(Void... params)
	{
		// Nothing is done in the background; onPostExecute fills the list on the UI thread.
		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		int operator = PageCityOperatorSetting.operatorId;
		page.cardTypes.clear();
		// An operator id outside 0..2 leaves the list empty.
		if (operator >= 0 && operator < CARD_CODES.length)
		{
			String[] names = page.getResources().getStringArray(CARD_NAMES[operator]);
			for (int i = 0; i < CARD_CODES[operator].length; i++)
			{
				RegionEntry card = new RegionEntry();
				card.regionName = names[i];
				card.regionCode = CARD_CODES[operator][i];
				page.cardTypes.add(card);
			}
		}
		page.cardAdapter.notifyDataSetChanged();
		// A position left from another operator may not exist, for example 3 after switching to an
		// operator with one card type.
		if (page.cardPosition >= page.cardTypes.size())
			page.cardPosition = 0;
		if (page.cardTypes.size() > 0)
		{
			// The spinner does not report a position it already shows, so the card is taken here.
			RegionEntry card = (RegionEntry) page.cardTypes.get(page.cardPosition);
			page.cardId = card.regionCode;
			page.cardName = card.regionName;
			page.cardSpinner.setSelection(page.cardPosition);
		}
		// First the task is cleared, then the SMS refresh (1010) is scheduled.
		PageCityOperatorSetting.clearCardTypeTask(page);
		PageCityOperatorSetting.sendRefreshDelayed();
	}
}
