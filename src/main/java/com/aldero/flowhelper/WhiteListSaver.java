/*
 * Rewrites the stored white list from page.whiteList: it clears the settings' list, then adds each
 * entry in the page's list order.
 */
package com.aldero.flowhelper;

import java.util.ArrayList;

final class WhiteListSaver implements Runnable {
    final PageSpitefulMonitorWhiteList page;

    WhiteListSaver(final PageSpitefulMonitorWhiteList page) {
        super();
        this.page = page;
    }

    public final void run() {
        page.settings.clearWhiteList();
        for (String s : (ArrayList<String>) page.whiteList) {
            page.settings.addWhiteListEntry(s);
        }
    }
}
