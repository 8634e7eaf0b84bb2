package com.aldero.flowhelper;

import android.os.Handler;
import android.os.Message;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * Message 1 comes after the first layout pass: the offsets are measured again, now with the back
 * button's width, and the indicator and the tab colours are put on the current page, which
 * onPageSelected never reports for the start page 0.
 */
final class DailyFlowrateHandler extends Handler {

	final PageDailyFlowrate page;

	DailyFlowrateHandler(PageDailyFlowrate page) {
		this.page = page;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what != 1)
			return;
		page.initIndicatorWidths();
		// Page 0's indicator sits at offset 0; pages 1 and 2 use the offsets just measured.
		int offset = page.currentPage == 1 ? page.chartTabOffset
				: page.currentPage == 2 ? page.firewallTabOffset : 0;
		// Equal start and end, zero duration and fillAfter place the indicator at the offset at
		// once and keep it there.
		TranslateAnimation animation = new TranslateAnimation(offset, offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(0);
		page.indicator.startAnimation(animation);
		TextView[] tabs = { page.chartTab, page.appsTab, page.firewallTab };
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setTextColor(page.resources.getColor(
					i == page.currentPage ? R.color.normal_text : R.color.text_color));
	}
}
