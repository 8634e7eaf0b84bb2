package com.aldero.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the payment service that PageBuyPoint starts for result 93845 (no payment SDK is named
 * in the code). It takes no money: it answers unpaid (RESULT_CANCELED) unless a test's own call to
 * answerPaid(true) says paid. Either way it hands back "RES_ORDER_ID", the payment's order number.
 */
public class PaymentActivity extends Activity {

	private static boolean paid = false;
	private static int count = 0;

	public static void answerPaid(boolean answer) {
		paid = answer;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent result = new Intent();
		result.putExtra("RES_ORDER_ID", "PAY" + (++count));
		setResult(paid ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}
}
