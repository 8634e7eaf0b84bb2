package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;

import com.aldero.bean.ProductOrder;
import com.aldero.flowhelper.PageUnicomFlowratePackageDetail;

/** Starts the pages with the extras that they read. */
public final class IntentUtil {
	private IntentUtil() {
	}

	public static void start(Context context, Class<?> page) {
		context.startActivity(new Intent(context, page));
	}

	/** The points figure goes in the extra "number". */
	public static void start(Context context, Class<?> page, int number) {
		Intent intent = new Intent(context, page);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	/** Opens the Unicom package's detail page for the given phone number. */
	public static void openItem(Context context, ProductOrder item, String phoneNum) {
		Intent intent = new Intent(context, PageUnicomFlowratePackageDetail.class);
		intent.putExtra("unicomFlowratePackageBean", item);
		intent.putExtra("phoneNum", phoneNum);
		context.startActivity(intent);
	}
}
