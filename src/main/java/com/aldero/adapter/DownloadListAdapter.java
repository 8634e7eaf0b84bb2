/*
 * Shows a list of pictures as image rows whose taps start a download. getView inflates
 * list_item_download for new rows, keeps the image view in an ImageViewHolder tag, loads each
 * picture's URL into it through ImageLoader and attaches a fresh DownloadClickListener.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldero.R;
import com.aldero.image.ImageLoader;
import com.aldero.model.Picture;

import java.util.LinkedList;

public final class DownloadListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ImageViewHolder holder;
    private LinkedList items;
    private ImageLoader imageLoader;
    /**
     * Package-visible so DownloadClickListener can reach it for its download and event calls.
     */
    Context context;

    public DownloadListAdapter(Context context, LinkedList pictures) {
        items = pictures;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.context);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_download, null);
            holder = new ImageViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.item_img);
            view.setTag(holder);
        } else {
            holder = (ImageViewHolder) view.getTag();
        }
        Picture picture = (Picture) items.get(position);
        imageLoader.DisplayImage(picture.getPicUrl(), holder.icon);
        // A new listener is made on each bind; otherwise a recycled row would keep downloading the
        // picture it showed before.
        holder.icon.setOnClickListener(new DownloadClickListener(this, picture));
        return view;
    }
}
