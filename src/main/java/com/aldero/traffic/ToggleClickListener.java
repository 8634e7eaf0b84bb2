/*
 * Flips the input popup's shared check flag in Dialogs and swaps the clicked image between the
 * checked and unchecked drawables to match.
 */
package com.aldero.traffic;

import android.view.View;

import com.aldero.flowhelper.R;

final class ToggleClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Dialogs.isChecked = !Dialogs.isChecked;
        if (Dialogs.isChecked) {
            view.setBackgroundResource(R.drawable.flowrateinfo_checked);
        } else {
            view.setBackgroundResource(R.drawable.flowrateinfo_unchecked);
        }
    }
}
