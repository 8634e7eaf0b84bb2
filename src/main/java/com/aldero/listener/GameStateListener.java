/*
 * Callback that receives an integer option type and the affected Game.
 */
package com.aldero.listener;

import com.aldero.model.Game;

public abstract interface GameStateListener {
	public abstract void onGameStateChanged(int optionType, Game game);
}
