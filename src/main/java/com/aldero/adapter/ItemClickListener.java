package com.aldero.adapter;

import android.view.View;

import com.aldero.action.ItemLauncher;
import com.aldero.model.Game;

/**
 * Opens the bound Game when its row is clicked; the stored position is never read.
 */
final class ItemClickListener implements View.OnClickListener {

	final ItemListAdapter owner;
	private final Game task;
	private final int position;

	ItemClickListener(ItemListAdapter adapter, Game gameTask, int viewPosition) {
		owner = adapter;
		task = gameTask;
		position = viewPosition;

	}

	@Override
	public final void onClick(View v) {

		new ItemLauncher(owner.context, task).launch();
	}
}
