package com.aldero.flowhelper;

import android.view.animation.Animation;

/**
 * Listens to the indicator's slide; fill-after already keeps the indicator at its end, so nothing
 * is left to do.
 */
final class DailyFlowrateAnimationListener implements Animation.AnimationListener {

	final PageDailyFlowrate.MyOnPageChangeListener listener;

	DailyFlowrateAnimationListener(PageDailyFlowrate.MyOnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * These callbacks run on the UI thread that started the animation.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
	}
}
