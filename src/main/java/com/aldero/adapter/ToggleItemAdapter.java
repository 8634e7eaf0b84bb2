/*
 * Lists games as rows with an icon, a name and an on/off indicator; tapping a row flips the game's
 * tag through a ToggleClickListener, which messages toggleHandler. getView inflates
 * list_item_toggle for new rows, caches their views in a ListItemHolder tag and rebinds them from
 * the Game at each position.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldero.R;
import com.aldero.holder.ListItemHolder;
import com.aldero.model.Game;

public final class ToggleItemAdapter extends ListAdapterBase {
    private Context context;
    private ListItemHolder holder;
    /**
     * The same handler that is passed to the base adapter; ToggleClickListener sends its -926
     * messages here.
     */
    Handler toggleHandler;

    public ToggleItemAdapter(Context context, Handler handler) {
        super(context, handler);
        this.context = null;
        holder = null;
        toggleHandler = null;
        toggleHandler = handler;
        this.context = context;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_item_toggle, null);
            holder = new ListItemHolder();
            holder.iconView = (ImageView) view
                    .findViewById(R.id.grid_item_icon);
            holder.titleView = (TextView) view
                    .findViewById(R.id.grid_item_name);
            holder.logoView = (ImageView) view
                    .findViewById(R.id.listitem_logo_view);
            view.setTag(holder);
        } else {
            holder = (ListItemHolder) view.getTag();
        }
        Game game = (Game) getItem(position);
        // Tag 1 shows the enabled icon and any other tag shows the disabled one. The listener
        // calls no notifyDataSetChanged, so the icon follows a new tag only when getView runs
        // again for the row.
        if (game.getTag() == 1) {
            holder.logoView
                    .setImageResource(R.drawable.icon_countdownenabled_small);
        } else {
            holder.logoView
                    .setImageResource(R.drawable.icon_countdowndisabled_small);
        }
        holder.titleView.setText(game.getGameName());
        // Games without an icon use the v_logo drawable.
        if (game.getIcon() != null) {
            holder.iconView.setImageDrawable(game.getIcon());
        } else {
            holder.iconView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.v_logo));
        }
        view.setOnClickListener(new ToggleClickListener(this, game));
        return view;
    }
}
