/*
 * Launches the Game captured when a group slot was bound, through ItemLauncher with the adapter's
 * context, whenever that slot is clicked.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.action.ItemLauncher;
import com.aldero.model.Game;

final class GroupItemClickListener implements View.OnClickListener {


	final GameGroupAdapter owner;
	private final Game game;

	GroupItemClickListener(GameGroupAdapter adapter, Game game) {
		owner = adapter;
		this.game = game;
	}

	@Override
	public final void onClick(View v) {
		new ItemLauncher(owner.context, game).launch();

	}

}
