/*
 * Launches the game shown in a GameGroupAdapter single-game layout through ItemLauncher, using the
 * adapter's context.
 */
package com.aldero.adapter;

import android.view.View;

import com.aldero.action.ItemLauncher;
import com.aldero.model.Game;

final class SingleItemClickListener implements View.OnClickListener {


	final GameGroupAdapter owner;
	private final Game game;

	SingleItemClickListener(GameGroupAdapter adapter, Game game) {
		owner = adapter;
		this.game = game;
	}

	@Override
	public final void onClick(View v) {
		new ItemLauncher(owner.context, game).launch();

	}

}
