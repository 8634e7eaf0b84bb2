/*
 * Launches the captured Game through ItemLauncher with the owning ItemListAdapter's context when
 * its row is clicked.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.action.ItemLauncher;
import com.aldero.model.Game;

final class ItemClickListener implements View.OnClickListener {

	final ItemListAdapter owner;
	private final Game game;
	private final int position;

	ItemClickListener(ItemListAdapter adapter, Game game, int position) {
		owner = adapter;
		this.game = game;
		this.position = position;

	}

	@Override
	public final void onClick(View v) {

		new ItemLauncher(owner.context, game).launch();
	}
}
