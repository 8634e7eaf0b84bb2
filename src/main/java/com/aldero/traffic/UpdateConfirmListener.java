/*
 * Click handler for the update prompt's update-now button. It passes state 1 and the game to the
 * GameStateListener given at construction and ignores the dialog and which arguments.
 */
package com.aldero.traffic;

import android.content.DialogInterface;

import com.aldero.listener.GameStateListener;
import com.aldero.model.Game;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    private final Game updateInfo;
    private final GameStateListener callback;

    UpdateConfirmListener(GameStateListener callback, Game info) {
        this.callback = callback;
        this.updateInfo = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.onGameStateChanged(1, updateInfo);
    }
}
