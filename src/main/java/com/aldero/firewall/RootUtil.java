package com.aldero.firewall;

import android.content.Context;

/**
 * Root access for the firewall, through the device's su.
 */
public final class RootUtil {

	private RootUtil() {
	}

	/** Whether the device has an su binary at all. */
	public static boolean isRooted() {
		return RootShell.exists();
	}

	/** Asks su for a root shell, which the user may refuse; true when one ran. */
	public static boolean requestRoot(Context context) {
		// "id" only checks that su grants a shell. Exit code 0 means it was granted.
		return RootShell.run("id") == 0;
	}
}
