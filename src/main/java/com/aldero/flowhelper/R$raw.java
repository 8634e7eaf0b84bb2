/*
 * Ids for three raw resource files, which code reads back as byte streams through openRawResource.
 */
package com.aldero.flowhelper;

public final class R$raw {
    public static final int busybox_g1 = 2131034112;
    public static final int iptables_armv5 = 2131034113;
    public static final int sms = 2131034114;
}
