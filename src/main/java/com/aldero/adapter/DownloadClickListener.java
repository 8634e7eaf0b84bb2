/*
 * On click, starts a download of the captured picture's download URL through DownloadHelper and
 * then reports a "widgetPushDownload" event, both using the owning adapter's context.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.model.Picture;
import com.aldero.traffic.DownloadHelper;
import com.aldero.traffic.EventReporter;

final class DownloadClickListener implements View.OnClickListener {

    private final Picture item;
    final DownloadListAdapter adapter;

    DownloadClickListener(DownloadListAdapter owner, Picture picture) {
        adapter = owner;
        item = picture;
    }

    public final void onClick(View view) {
        DownloadHelper.download(item.getDownLoadUrl(), 0, adapter.context);
        EventReporter.reportEvent(adapter.context, "widgetPushDownload");
    }
}
