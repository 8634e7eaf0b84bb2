package com.aldero.flowhelper;

import java.util.ArrayList;

/**
 * Replaces the stored white list with the page's current list, clearing it first so removed
 * entries do not stay.
 */
final class WhiteListSaver implements Runnable {
    final PageSpitefulMonitorWhiteList list;

    WhiteListSaver(final PageSpitefulMonitorWhiteList list) {
        super();
        this.list = list;
    }

    public final void run() {
        list.settings.clearWhiteList();
        for (String s : (ArrayList<String>) list.whiteList) {
            list.settings.addWhiteListEntry(s);
        }
    }
}
