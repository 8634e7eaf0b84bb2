/*
 * Shows a list of Game rows from gridview_item_layout, caching each row's views in a
 * ListItemHolder tag. Each row shows the name and icon and, depending on download state, a
 * progress bar with a status text in place of the name. The item list can be swapped with
 * setItems, which redraws, and a click on a row opens its Game through ItemLauncher.
 */
package com.aldero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.model.Game;
import com.aldero.holder.ListItemHolder;
import com.aldero.image.ImageLoader;

import java.util.ArrayList;

public final class ItemListAdapter extends BaseAdapter {

	private ArrayList items = null;

	/**
	 * Package-private because ItemClickListener reads it.
	 */
	Context context = null;
	private ImageLoader imageLoader = null;

	private ListItemHolder holder = null;
	private boolean colorEnabled = false;
	/**
	 * Private and only ever set false, so getCount never adds its extra trailing row.
	 */
	private boolean loadingMore = false;

	public ItemListAdapter(Context context, ArrayList items, boolean enableColor) {
		this.context = context;
		this.colorEnabled = enableColor;
		this.loadingMore = false;
		imageLoader = new ImageLoader(context, 1);
		this.items = items;
	}
	
	/**
	 * Returns the held list itself, so changes made to it appear at the next redraw.
	 */
	public final ArrayList getItems() {
		return items;
	}
	
	/**
	 * A null list is accepted: getCount then reports no rows.
	 */
	public final void setItems(ArrayList newItems) {
		this.items = newItems;
		notifyDataSetChanged();
	}
	
	/**
	 * Does not redraw; visible rows pick up the change at their next bind.
	 */
	public final void setColorEnabled(boolean enabled) {
		this.colorEnabled = enabled;
	}

	/**
	 * A null or empty list gives 0, otherwise the list size; for example, 5 items give 5 rows.
	 */
	@Override
	public final int getCount() {
		int count = 0;
		if (items != null && items.size() > 0) {
			if (loadingMore)
				count = items.size() + 1;
			else
				count = items.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// The inflater is obtained from the context for each new row instead of being kept in
			// a field.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_layout, null);

			holder = new ListItemHolder();

			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.itemlist_progressbar);
			holder.iconView = (ImageView) convertView.findViewById(R.id.itemlist_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.itemlist_name);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.itemlist_arrow);
			holder.logoView = (ImageView) convertView.findViewById(R.id.itemlist_logo);

			convertView.setTag(holder);

		} else {
			holder = (ListItemHolder) convertView.getTag();
		}

		final Game item = (Game) items.get(position);
		holder.position = position;
		// Progress bar and logo are hidden and the arrow shown first so a recycled row never keeps
		// state from its previous item.
		holder.progressBar.setVisibility(View.GONE);
		holder.logoView.setVisibility(View.GONE);
		holder.arrowView.setVisibility(View.VISIBLE);
		holder.titleView.setText(item.getGameName());

		// The icon falls back from the Game's own drawable, to its icon URL through imageLoader,
		// to the iconload placeholder.
		if (item.getIcon() != null) {
			holder.iconView.setImageDrawable(item.getIcon());
		} else {
			if (item.getGameIconUrl() != null && !item.getGameIconUrl().equals("")) {
				imageLoader.DisplayImage(item.getGameIconUrl(), holder.iconView);
			} else {
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.iconload));
			}
		}

		// download state: 2 paused, 1 loading, 3 downloaded
		if (item.getDownState() == 2) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.getProgressIndex());
			holder.titleView.setText("暂停");
			holder.arrowView.setVisibility(View.VISIBLE);
		} else if (item.getDownState() == 1) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.getProgressIndex());
			holder.titleView.setText("下载中..");
			holder.arrowView.setVisibility(View.VISIBLE);
		} else if (item.getDownState() == 3) {
			holder.progressBar.setVisibility(View.GONE);
			holder.titleView.setText(item.getGameName());
			holder.arrowView.setVisibility(View.GONE);
		}

		// Tags 2 and 1 both get the darkest font colour and every other tag gray; when disabled,
		// the title keeps whatever colour the view already has.
		if (colorEnabled) {
			if (item.getTag() == 2) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
			} else if (item.getTag() == 1) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
			} else {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.gray_color));
			}
		}

		// A new listener per bind, so a recycled row launches the game it now shows.
		convertView.setOnClickListener(new ItemClickListener(this, item, position));
		
		return convertView;
	}

}
