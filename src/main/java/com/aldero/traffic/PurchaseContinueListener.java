package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.bean.FlowratePackage;
import com.aldero.listener.ItemActionListener;

/**
 * "继续" of the purchase confirm: reports action 1 with the offer code and the package as operation 991, which
 * the package list hands to its handler.
 */
final class PurchaseContinueListener implements DialogInterface.OnClickListener {
	private final ItemActionListener listener;
	private final int ofrCode;
	private final FlowratePackage flowratePackage;

	PurchaseContinueListener(ItemActionListener listener, int ofrCode, FlowratePackage flowratePackage) {
		this.listener = listener;
		this.ofrCode = ofrCode;
		this.flowratePackage = flowratePackage;
	}

	/**
	 * Passes the offer code as the second value and the package as the data. Without a listener
	 * the dialog still closes.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onItemAction(1, ofrCode, flowratePackage, 991);
		}
		dialog.dismiss();
	}
}
