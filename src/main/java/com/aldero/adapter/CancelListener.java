package com.aldero.adapter;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener
{
    final DataPackAdapter adapter;

    CancelListener(DataPackAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
