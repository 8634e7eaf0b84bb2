package com.aldero.firewall;

/**
 * Stand-in for the device's root shell: the su binary and the iptables/busybox binaries it runs,
 * which a host machine lacks. Nothing is executed. The setting -Dflowhelper.root says what the
 * device would do: unset = no su (the firewall refuses), "denied" = su refuses root, "granted" =
 * su runs the script; the script is then printed ("su# " lines) and kept in lastScript.
 */
public final class RootShell {

	public static String lastScript = null;

	private RootShell() {
	}

	static boolean exists() {
		return System.getProperty("flowhelper.root") != null;
	}

	/** The script's exit code as su would give it: 0 when it ran as root, 1 when root was refused. */
	static int run(String script) {
		if (!"granted".equals(System.getProperty("flowhelper.root")))
			return 1;
		lastScript = script;
		for (String line : script.split("\n"))
			System.out.println("su# " + line);
		return 0;
	}
}
