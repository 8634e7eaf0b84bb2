package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;

import com.aldero.bean.FlowratePackage;
import com.aldero.bean.ProductOrder;

/** Starts the pages with the extras that they read. */
public final class IntentUtil {
	private IntentUtil() {
	}

	public static void start(Context context, Class<?> page) {
		// Callers pass an Activity context, because other contexts need FLAG_ACTIVITY_NEW_TASK,
		// which none of these helpers set.
		context.startActivity(new Intent(context, page));
	}

	/** The points figure goes in the extra "number". */
	public static void start(Context context, Class<?> page, int number) {
		Intent intent = new Intent(context, page);
		intent.putExtra("number", number);
		context.startActivity(intent);
	}

	/**
	 * Opens the Unicom package's detail page for the given phone number. The page is named by string, so this class
	 * does not wait for that page's own classes to compile.
	 */
	public static void openItem(Context context, ProductOrder item, String phoneNum) {
		Intent intent = new Intent();
		// The class is resolved in the context's package. If no such activity is declared there,
		// startActivity throws ActivityNotFoundException.
		intent.setClassName(context, "com.aldero.flowhelper.PageUnicomFlowratePackageDetail");
		// This compiles only through the Serializable or Parcelable putExtra overload, so
		// ProductOrder is one of those.
		intent.putExtra("unicomFlowratePackageBean", item);
		intent.putExtra("phoneNum", phoneNum);
		context.startActivity(intent);
	}

	/** Opens the package's detail page (named by string, as above); mode 1 comes from the SMS package list, 4 from the exchange list. */
	public static void startOrder(Context context, FlowratePackage item, int mode) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.aldero.flowhelper.PageNormalSmsFlowratePackageDetail");
		intent.putExtra("flowratePackage", item);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
	}
}
