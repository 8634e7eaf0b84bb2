/*
 * Shows a list of CardGroup rows: a group of type 1 fills up to three game slots, any other group
 * fills one larger single-game layout, and a click on a slot opens its Game through ItemLauncher.
 * The adapter also listens for download broadcasts through DownStateNotify, registered in the
 * constructor and released by unregister(). Each broadcast is matched to a Game by URL, first in
 * ListCache's download_list and then in the groups. Its progress and download state are written
 * onto that Game before notifyDataSetChanged redraws the rows. A finished download posts an
 * InstallRunnable that reads selectedPosition and context from this adapter.
 */
package com.aldero.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.broadcast.DownStateNotify;
import com.aldero.cache.db.ListCache;
import com.aldero.bean.CardGroup;
import com.aldero.model.Game;
import com.aldero.image.ImageLoader;
import com.aldero.listener.IntentListener;

import java.util.ArrayList;

public final class GameGroupAdapter extends ListAdapterBase implements IntentListener {

	/**
	 * CardGroup elements, each holding its Games in getItems(); when a broadcast's game is found
	 * here, the updated instance is the one getView draws.
	 */
	private ArrayList groups = null;
	/**
	 * Items of the group bound by the latest getView call; scratch only.
	 */
	private ArrayList currentItems = null;
	/**
	 * Package-private because the click listeners and InstallRunnable read it.
	 */
	Context context = null;
	private ImageLoader imageLoader = null;

	private GroupViewHolder holder = null;
	/**
	 * Set true in the constructor and never changed in this class, so bindItem and the single
	 * layout always colour names by tag.
	 */
	private boolean colorEnabled = false;
	private LayoutInflater inflater = null;

	/**
	 * Non-null from construction until unregister() clears it.
	 */
	private DownStateNotify stateNotify = null;
	/**
	 * download_list as fetched at the last URL change; a success broadcast removes its game from
	 * this list.
	 */
	private ArrayList downloadList = null;
	private ArrayList installList = null;
	private CardGroup group = null;

	/**
	 * Index of the broadcast's game inside its own group's item list, not a row position. It
	 * starts at -1 and keeps its last value when a new URL matches no group. InstallRunnable reads
	 * it when it runs.
	 */
	int selectedPosition = -1;
	private Game matchedGame = null;
	/**
	 * URL whose lookup last ran. Starting as null makes the first broadcast always run the lookup,
	 * since no URL equals null.
	 */
	private String lastUrl = null;

	private String url = null;
	private int progress = 0;
	private int type = -1;
	/**
	 * Game that the latest broadcasts apply to; null when the last new URL matched no game.
	 */
	private Game currentGame = null;

	public GameGroupAdapter(Context context, Handler handler, ArrayList groups) {
		super(context, handler);
		this.context = context;
		this.colorEnabled = true;
		imageLoader = new ImageLoader(context, 1);
		this.groups = groups;
		inflater = LayoutInflater.from(context);

		// Starts listening as soon as the adapter exists; unregister() must be called to stop it.
		stateNotify = new DownStateNotify();
		stateNotify.register(context);
		stateNotify.setListener(this);
	}

	/**
	 * Fills one group slot from a Game. The icon comes from the Game's own drawable if set, else
	 * from its icon URL through imageLoader, else the iconload placeholder. Down states 2 and 1
	 * show the progress bar at the progress index and replace the name with a status text. State 3
	 * restores the name and hides the action icon.
	 */
	private void bindItem(RelativeLayout layout, ProgressBar progress, ImageView icon, TextView name, ImageView action, ImageView status,
			TextView size, Game item) {

		// Progress bar and status icon are hidden first so a recycled slot does not keep them from
		// another game.
		progress.setVisibility(View.GONE);
		status.setVisibility(View.GONE);
		name.setText(item.getGameName());
		size.setText("+" + item.getPoint());
		if (item.getIcon() != null) {
			icon.setImageDrawable(item.getIcon());
		} else {
			if (item.getGameIconUrl() != null && !item.getGameIconUrl().equals("")) {
				imageLoader.DisplayImage(item.getGameIconUrl(), icon);
			} else {
				icon.setImageDrawable(context.getResources().getDrawable(R.drawable.iconload));
			}
		}

		// download state: 2 paused, 1 loading, 3 downloaded
		if (item.getDownState() == 2) {
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(item.getProgressIndex());
			name.setText("暂停");
			action.setVisibility(View.VISIBLE);
		} else if (item.getDownState() == 1) {
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(item.getProgressIndex());
			name.setText("下载中..");
			action.setVisibility(View.VISIBLE);
		} else if (item.getDownState() == 3) {
			progress.setVisibility(View.GONE);
			name.setText(item.getGameName());
			action.setVisibility(View.GONE);
		}

		// Tags 2 and 1 both give the darkest font colour and every other tag gray; onIntent sets
		// tag 2 when a download succeeds.
		if (colorEnabled) {
			if (item.getTag() == 2) {
				name.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
			} else if (item.getTag() == 1) {
				name.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
			} else {
				name.setTextColor(context.getResources().getColor(R.color.gray_color));
			}
		}

		// A new listener per bind captures the Game this slot now shows.
		layout.setOnClickListener(new GroupItemClickListener(this, item));
	}

	@Override
	public final void onIntent(Intent intent) {

		// Everything runs inside a catch-all, so a failure such as a missing action, a missing url
		// extra or no matched game drops the rest of that broadcast silently.
		try {

			if (null == intent)
				return;

			if (!intent.getAction().equals("com.idiantech.flowhelper.action.down")) {
				return;

			}

			/* ====== download state: 0 progress; 1 success; 3 pause; 6 loading */
			type = intent.getIntExtra("type", -1);

			/* ====== get current progress */
			try {
				// The progress arrives as text: "45" gives 45, while a missing or non-numeric
				// extra gives 0.
				progress = Integer.valueOf(intent.getStringExtra("process_progress"));
			} catch (Exception e) {
				progress = 0;
			}

			/* ====== get url */
			url = intent.getStringExtra("url");

			// The game lookup runs only when the URL changes; repeated broadcasts for one URL
			// reuse the cached game.
			if (!url.equals(lastUrl)) {

				// Recorded before the lookup, so a URL that finds no game is not looked up again
				// until a different URL arrives in between.
				lastUrl = url;

				// Fetched anew only on a URL change; case 1 later removes its game from this same
				// list reference.
				downloadList = ListCache.getInstance().getList("download_list");
				// A URL that matches no listed game leaves no current game, so its broadcasts change no game.
				currentGame = null;

				try {
					// A game matches when the broadcast URL contains its download URL, so a URL
					// with extra query text still matches. The loop does not stop at a match: the
					// last matching game wins, and each match triggers a redraw. An exception ends
					// the scan silently.
					for (int i = 0; i < downloadList.size(); i++) {
						Game game = (Game) downloadList.get(i);
						if (url.contains(game.getDownloadUrl())) {
							currentGame = game;
							currentGame.setProgressIndex(progress);
							notifyDataSetChanged();
						}
					}
				} catch (Exception e) {

				}

				// Swaps in the equal Game held by the first group that contains it, so the
				// progress lands on the instance getView draws; contains and indexOf compare with
				// equals. For example, the third game of a group sets selectedPosition to 2. If no
				// group holds it, the download_list instance is kept.
				try {
					Game groupGame = currentGame;
					for (int i = 0; i < groups.size(); i++) {
						group = (CardGroup) groups.get(i);
						installList = group.getItems();
						if (installList.contains(groupGame)) {
							selectedPosition = installList.indexOf(groupGame);
							matchedGame = (Game) installList.get(selectedPosition);
							groupGame = matchedGame;
							break;
						}
					}

					currentGame = groupGame;
					// With no matched game this throws and is printed, leaving currentGame null.
					currentGame.setProgressIndex(progress);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			switch (type) {

			// Progress update: 0 also records the game in ListCache's game table under its id, and
			// 100 adds it once to show_install and marks it downloaded (state 3).
			case 0:
			    currentGame.setProgressIndex(progress);
				if(progress == 0)
					ListCache.getInstance().getGameTable().put(currentGame.getGameId(), currentGame);
				if(progress == 100) {
				  if (!ListCache.getInstance().getList("show_install").contains(currentGame)) {
				    ListCache.getInstance().getList("show_install").add(currentGame);
				  }
				  currentGame.setDownState(3);
				}
				
				break;

			// Success: marks the game downloaded with tag 2 (darkest name colour), drops it from
			// the download list and schedules the install check 500 ms later.
			case 1:
				new StringBuilder("===downLoadList = ").append(downloadList);
				currentGame.setDownState(3);
				currentGame.setTag(2);
				downloadList.remove(currentGame);

				try {
					// new Handler() needs a Looper on the calling thread; without one it throws,
					// and the install check is skipped.
					new Handler().postDelayed(new InstallRunnable(this, currentGame), 500);
				} catch (Exception e) {

				}
				break;

			// Broadcast type 3 maps to state 2, which bindItem shows as 暂停, and type 6 maps to
			// state 1, shown as 下载中..
			case 3:
				currentGame.setDownState(2);
				break;

			case 6:
				currentGame.setDownState(1);
				break;
			}

			// Redraws after every broadcast that reaches the switch, including types it does not
			// handle, such as -1 when the type extra is missing.
			notifyDataSetChanged();

		} catch (Exception e) {
		}

	}

	/**
	 * A second call does nothing, because the first one clears stateNotify.
	 */
	public final void unregister() {

		if (null != stateNotify) {

			stateNotify.unregister(context);
			stateNotify = null;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A new row has the views of both layouts looked up once and kept in a GroupViewHolder
		// tag; both layouts live in item_point_game and are toggled per row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_point_game, null);
			holder = new GroupViewHolder();

			holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.download_main_group_layout);

			holder.item1Layout = (RelativeLayout) convertView.findViewById(R.id.download_main_item_layout1);
			holder.progress1 = (ProgressBar) convertView.findViewById(R.id.download_main_progressbar1);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.download_main_icon1);
			holder.name1 = (TextView) convertView.findViewById(R.id.download_main_name1);
			holder.actionIcon1 = (ImageView) convertView.findViewById(R.id.download_main_action_icon1);
			holder.statusIcon1 = (ImageView) convertView.findViewById(R.id.download_main_status_icon1);
			holder.size1 = (TextView) convertView.findViewById(R.id.download_main_size1);

			holder.item2Layout = (RelativeLayout) convertView.findViewById(R.id.download_main_item_layout2);
			holder.progress2 = (ProgressBar) convertView.findViewById(R.id.download_main_progressbar2);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.download_main_icon2);
			holder.name2 = (TextView) convertView.findViewById(R.id.download_main_name2);
			holder.actionIcon2 = (ImageView) convertView.findViewById(R.id.download_main_action_icon2);
			holder.statusIcon2 = (ImageView) convertView.findViewById(R.id.download_main_status_icon2);
			holder.size2 = (TextView) convertView.findViewById(R.id.download_main_size2);

			holder.item3Layout = (RelativeLayout) convertView.findViewById(R.id.download_main_item_layout3);
			holder.progress3 = (ProgressBar) convertView.findViewById(R.id.download_main_progressbar3);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.download_main_icon3);
			holder.name3 = (TextView) convertView.findViewById(R.id.download_main_name3);
			holder.actionIcon3 = (ImageView) convertView.findViewById(R.id.download_main_action_icon3);
			holder.statusIcon3 = (ImageView) convertView.findViewById(R.id.download_main_status_icon3);
			holder.size3 = (TextView) convertView.findViewById(R.id.download_main_size3);

			holder.singleLayout = (LinearLayout) convertView.findViewById(R.id.download_main_single_layout);
			holder.singleIcon = (ImageView) convertView.findViewById(R.id.download_main_single_icon);
			holder.singleName = (TextView) convertView.findViewById(R.id.download_main_single_name);
			holder.singleExtra1 = (TextView) convertView.findViewById(R.id.download_main_single_extra1);
			holder.singleExtra2 = (TextView) convertView.findViewById(R.id.download_main_single_extra2);
			holder.singleProgress = (ProgressBar) convertView.findViewById(R.id.download_main_single_progress);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final CardGroup cardGroup = (CardGroup) groups.get(position);
		currentItems = cardGroup.getItems();

		// type 1: a group of up to three items; otherwise a single item
		if (cardGroup.getType() == 1) {
			holder.singleLayout.setVisibility(View.GONE);
			holder.groupLayout.setVisibility(View.VISIBLE);
			// Slots are filled in order from the first item. Three or more items fill all three
			// slots and ignore the rest, two hide slot 3, one hides slots 2 and 3, and an empty
			// group binds no slot.
			final int size = currentItems.size();
			if (size > 2) {
				holder.item1Layout.setVisibility(View.VISIBLE);
				holder.item2Layout.setVisibility(View.VISIBLE);
				holder.item3Layout.setVisibility(View.VISIBLE);

				final Game game1 = (Game) currentItems.get(0);
				final Game game2 = (Game) currentItems.get(1);
				final Game game3 = (Game) currentItems.get(2);

				bindItem(holder.item1Layout, holder.progress1, holder.icon1, holder.name1, holder.actionIcon1, holder.statusIcon1,
						holder.size1, game1);
				bindItem(holder.item2Layout, holder.progress2, holder.icon2, holder.name2, holder.actionIcon2, holder.statusIcon2,
						holder.size2, game2);
				bindItem(holder.item3Layout, holder.progress3, holder.icon3, holder.name3, holder.actionIcon3, holder.statusIcon3,
						holder.size3, game3);

			} else if (size > 1) {
				holder.item1Layout.setVisibility(View.VISIBLE);
				holder.item2Layout.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				holder.item3Layout.setVisibility(View.INVISIBLE);

				final Game game1 = (Game) currentItems.get(0);
				final Game game2 = (Game) currentItems.get(1);

				bindItem(holder.item1Layout, holder.progress1, holder.icon1, holder.name1, holder.actionIcon1, holder.statusIcon1,
						holder.size1, game1);
				bindItem(holder.item2Layout, holder.progress2, holder.icon2, holder.name2, holder.actionIcon2, holder.statusIcon2,
						holder.size2, game2);

			} else if (size > 0) {

				holder.item1Layout.setVisibility(View.VISIBLE);
				holder.item2Layout.setVisibility(View.INVISIBLE);
				holder.item3Layout.setVisibility(View.INVISIBLE);

				final Game game1 = (Game) currentItems.get(0);

				bindItem(holder.item1Layout, holder.progress1, holder.icon1, holder.name1, holder.actionIcon1, holder.statusIcon1,
						holder.size1, game1);
			}
		} else {
			holder.singleLayout.setVisibility(View.VISIBLE);
			holder.groupLayout.setVisibility(View.GONE);

			// The single layout needs at least one item; an empty list throws here, outside any
			// catch.
			final Game singleGame = (Game) currentItems.get(0);
			LinearLayout singleLayout = holder.singleLayout;
			ProgressBar progress = holder.singleProgress;
			ImageView icon = holder.singleIcon;
			TextView name = holder.singleName;
			TextView extra1 = holder.singleExtra1;
			TextView extra2 = holder.singleExtra2;

			progress.setVisibility(View.GONE);
			name.setText(singleGame.getGameName());
			extra1.setText("+" + singleGame.getPoint());
			// extra1 shows the game's points and extra2 its share points, each prefixed with +.
			extra2.setText("+" + singleGame.getSharePoint());

			if (singleGame.getIcon() != null) {
				icon.setImageDrawable(singleGame.getIcon());
			} else {
				if (singleGame.getGameIconUrl() != null && !singleGame.getGameIconUrl().equals("")) {
					imageLoader.DisplayImage(singleGame.getImageUrl(), icon);
				} else {
					icon.setImageDrawable(context.getResources().getDrawable(R.drawable.iconload));
				}
			}

			// Unlike bindItem, states 2 and 1 show the progress bar but keep the game's name
			// instead of a status text.
			if (singleGame.getDownState() == 2) {
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(singleGame.getProgressIndex());
			} else if (singleGame.getDownState() == 1) {
				progress.setVisibility(View.VISIBLE);
				progress.setProgress(singleGame.getProgressIndex());
			} else if (singleGame.getDownState() == 3) {
				progress.setVisibility(View.GONE);
				name.setText(singleGame.getGameName());
			}

			if (colorEnabled) {
				if (singleGame.getTag() == 2) {
					name.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
				} else if (singleGame.getTag() == 1) {
					name.setTextColor(context.getResources().getColor(R.color.font_balck_deepest));
				} else {
					name.setTextColor(context.getResources().getColor(R.color.gray_color));
				}
			}

			// A new listener per bind captures the game now shown.
			singleLayout.setOnClickListener(new SingleItemClickListener(this, singleGame));
		}

		return convertView;
	}
}
