package com.aldero.firewall;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldero.bean.AppTrafficInfo;

/**
 * The firewall's iptables rules: chain "flowhelper" in OUTPUT sends the mobile interfaces to
 * "flowhelper-3g" and the Wi-Fi ones to "flowhelper-wifi", which reject the uids whose toggle is
 * set (mobileBlocked, wifiBlocked; the row then shows the "off" switch).
 * The uids are kept in prefs as "uid|uid|".
 */
public final class FirewallRules {

	static final String MOBILE_KEY = "mobile_uids";
	static final String WIFI_KEY = "wifi_uids";
	private static final String[] MOBILE_INTERFACES = { "rmnet+", "pdp+", "ppp+", "uwbr+", "wimax+", "vsnet+", "ccmni+" };
	private static final String[] WIFI_INTERFACES = { "tiwlan+", "wlan+", "eth+" };

	private FirewallRules() {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("firewall", Context.MODE_PRIVATE);
	}

	/**
	 * Called after a toggle of the collected list changed: action 0 when it was set (the app is
	 * blocked on that network), 1 when cleared; net 1 for mobile data, 0 for Wi-Fi. Saves that
	 * network's uids and applies the whole rule set; true when the root shell ran it.
	 */
	public static boolean applyRule(Context context, int action, int net) {
		// Rebuilt from all toggles of the collected list with a trailing '|'. For example, uids
		// 10023 and 10045 give "10023|10045|".
		StringBuilder uids = new StringBuilder();
		for (Object o : ActivityTracker.apps) {
			AppTrafficInfo app = (AppTrafficInfo) o;
			if (net == 1 ? app.mobileBlocked : app.wifiBlocked)
				uids.append(app.uid).append('|');
		}
		// commit stores the value synchronously before refresh reads it back.
		prefs(context).edit().putString(net == 1 ? MOBILE_KEY : WIFI_KEY, uids.toString()).commit();
		return refresh(context);
	}

	/** Applies the saved rules again; false without root. */
	public static boolean refresh(Context context) {
		SharedPreferences prefs = prefs(context);
		// Only exit code 0 from the root shell counts as success.
		return RootShell.run(buildScript(ActivityTracker.iptables(context).getPath(),
				prefs.getString(MOBILE_KEY, ""), prefs.getString(WIFI_KEY, ""))) == 0;
	}

	static String buildScript(String path, String mobileUids, String wifiUids) {
		// The script sets IPT once, and every command refers to it as $IPT.
		String iptables = "$IPT";
		StringBuilder script = new StringBuilder("IPT=").append(path).append('\n');
		// -N fails when the chain already exists, so its stderr is dropped. -F then empties the
		// chain, so each run starts from no rules.
		for (String chain : new String[] { "flowhelper", "flowhelper-3g", "flowhelper-wifi" })
			script.append(iptables).append(" -N ").append(chain).append(" 2>/dev/null\n")
					.append(iptables).append(" -F ").append(chain).append('\n');
		// Deleting the jump first keeps OUTPUT from gaining a duplicate on each refresh. -I then
		// puts the jump at the top.
		script.append(iptables).append(" -D OUTPUT -j flowhelper 2>/dev/null\n")
				.append(iptables).append(" -I OUTPUT -j flowhelper\n");
		// The trailing '+' is the iptables wildcard for any interface with that prefix.
		for (String itf : MOBILE_INTERFACES)
			script.append(iptables).append(" -A flowhelper -o ").append(itf).append(" -j flowhelper-3g\n");
		for (String itf : WIFI_INTERFACES)
			script.append(iptables).append(" -A flowhelper -o ").append(itf).append(" -j flowhelper-wifi\n");
		appendRejects(script, iptables, "flowhelper-3g", mobileUids);
		appendRejects(script, iptables, "flowhelper-wifi", wifiUids);
		return script.toString();
	}

	private static void appendRejects(StringBuilder script, String iptables, String chain, String uids) {
		// Empty pieces from the trailing '|' or an empty string are skipped.
		for (String uid : uids.split("\\|"))
			if (uid.length() > 0)
				script.append(iptables).append(" -A ").append(chain).append(" -m owner --uid-owner ")
						.append(uid).append(" -j REJECT\n");
	}
}
