package com.aldero.flowhelper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the price of the typed points with the online parameter "buyPointDiscountRate"
 * (discountRate = yuan per point, tips = its text); without the parameter the tip stays hidden.
 */
final class BuyPointTextWatcher implements TextWatcher {

	final PageBuyPoint page;

	BuyPointTextWatcher(PageBuyPoint page) {
		this.page = page;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int points = 0;
		try {
			// An empty or non-numeric input leaves points at 0, which hides the tip.
			points = Integer.parseInt(page.pointInput.getText().toString().trim());
		} catch (NumberFormatException e) {
		}
		if (page.discountRate <= 0 || points <= 0) {
			page.tipView.setVisibility(View.INVISIBLE);
			return;
		}
		page.ratio = (float) page.discountRate;
		// For example, 100 points at 0.05 yuan each shows "5.00".
		page.rateText = String.format("%.2f", points * page.discountRate);
		page.tipView.setText((page.tips == null ? "" : page.tips) + " " + points + "积分需" + page.rateText + "元");
		page.tipView.setVisibility(View.VISIBLE);
	}
}
