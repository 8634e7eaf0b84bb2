/*
 * Holds the single menu resource id, which a menu inflater reads to fill an options menu.
 */
package com.aldero.flowhelper;

public final class R$menu {
    public static final int activity_main = 2131492864;
}
