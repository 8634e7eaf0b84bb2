/*
 * Caches the image view of one download row; icon starts null until getView sets it.
 */
package com.aldero.adapter;

import android.widget.ImageView;

final class ImageViewHolder {

    public ImageView icon;
    final DownloadListAdapter adapter;

    ImageViewHolder(DownloadListAdapter owner) {
        adapter = owner;
        icon = null;
    }
}
