/*
 * On click, flips the captured game's tag between 1 and 2 and posts the new tag and package name
 * to the adapter's handler as message -926.
 */
package com.aldero.adapter;

import android.os.Message;
import android.view.View;

import com.aldero.model.Game;

final class ToggleClickListener implements View.OnClickListener {
    final ToggleItemAdapter adapter;
    private final Game item;

    ToggleClickListener(ToggleItemAdapter owner, Game game) {
        adapter = owner;
        item = game;
    }

    public final void onClick(View view) {
        // Any tag other than 1 becomes 1, so e.g. 0 turns into 1 and 1 turns into 2.
        if (item.getTag() == 1)
            item.setTag(2);
        else
            item.setTag(1);
        // Pass the new state and the package name on to the adapter's handler
        Message message = new Message();
        message.what = -926;
        message.arg1 = item.getTag();
        message.obj = item.getPackageName();
        adapter.toggleHandler.sendMessage(message);
    }
}
