package com.aldero.flowhelper;

import android.view.View;

/**
 * A tab tap selects its page (0 chart, 1 apps, 2 firewall) in the page's pager.
 */
final class DailyFlowrateTabClickListener implements View.OnClickListener {

	final PageDailyFlowrate page;
	private final int index;

	DailyFlowrateTabClickListener(PageDailyFlowrate page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		// The pager is static on the page class; the index goes to it unchanged, with no range
		// check.
		PageDailyFlowrate.viewPager.setCurrentItem(index);
	}
}
