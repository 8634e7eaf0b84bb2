/*
 * A LinearLayout panel whose click handler reacts to three listed view ids. Any of them starts a
 * download of the held Game's download URL, then sends a message with what -987 and that Game as
 * obj to the held Handler.
 */
package com.aldero.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.aldero.model.Game;
import com.aldero.traffic.DownloadHelper;

import java.io.Serializable;

/**
 * 购买流量包的面板view
 */
public final class FlowrateBuyPanel extends LinearLayout implements android.view.View.OnClickListener, Serializable {

    private static FlowrateBuyPanel instance = null;
    private Game packageInfo;
    private Context context;
    private Handler handler;

    protected FlowrateBuyPanel(final Context context) {
        super(context);
        this.context = context;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case 2131100059:
            case 2131100060:
            case 2131100061:
                // The download starts before the message is sent, and both packageInfo and handler
                // must be non-null by the time a listed view is clicked.
                DownloadHelper.download(packageInfo.getDownloadUrl(), 1, context);
                Message message = new Message();
                message.what = -987;
                message.obj = packageInfo;
                handler.sendMessage(message);

                break;
            default:
                break;
        }
    }

}
